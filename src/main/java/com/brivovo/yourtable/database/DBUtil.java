/*
 * Holds the app's single shared SQLite handle and seeds the database file from the bundled asset.
 * initDB copies the asset to the fixed path while the sqliteState preference is 0. getDb lazily
 * opens that path and caches the handle, so initDB has to finish before the first getDb call,
 * which the DB classes make when they load.
 */
package com.brivovo.yourtable.database;

import android.database.sqlite.SQLiteDatabase;

import com.brivovo.yourtable.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtil {
	
	static final String dbPath ="/data/data/com.brivovo.yourtable/databases/yourtable.sqlite";
	
	private static SQLiteDatabase database = null;

	/**
	 * Synchronized so that concurrent first calls open the file once. If opening fails, the error
	 * is printed and null is returned, and the next call tries again.
	 */
	public static  synchronized SQLiteDatabase getDb(){
		try
		{
			if(database!=null)
			{
				return database;
			}else
			{
				database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				return database;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return database;
	}
	
	/**
	 * 初始化项目中需要的静态数据库文件
	 */
	public static boolean initDB(MyApplication context) {
		String DB_PATH = "/data/data/com.brivovo.yourtable/databases/";
		String DB_NAME = "yourtable.sqlite";
		InputStream is;
		boolean falg = true;
		// Any other stored value skips the copy and leaves the existing file in place.
		if (MyApplication.yourtable_config.getInt("sqliteState", 0) == 0) {
			File f = new File(DB_PATH);
			if (!f.exists()) {
				f.mkdir();
			}
			try {
				is = context.getBaseContext().getAssets().open(DB_NAME);
				OutputStream os = new FileOutputStream(DB_PATH+DB_NAME);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1 KB chunks until read reports end of stream; a 2500-byte asset takes
				// writes of 1024, 1024 and 452 bytes.
				while ((length = is.read(buffer)) > 0){
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();
			} catch (Exception e) {
				falg = false;
				e.printStackTrace();
			}
		}
		return falg;
	}
	
}
