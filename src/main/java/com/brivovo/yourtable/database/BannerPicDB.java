/*
 * Static data access for two tables of the shared app database: pic_info rows become BannerPicInfo
 * objects and funlock rows become FunLockInfo objects. Each table has readers that build a fresh
 * list from a cursor, a delete that empties the table and an insert for one object, so callers
 * replace the data by deleting and then inserting. Readers report failures only through printed
 * stack traces and return what they collected. The write methods return false when SQLite throws
 * SQLException.
 */
package com.brivovo.yourtable.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.yourtable.bean.BannerPicInfo;
import com.brivovo.yourtable.bean.FunLockInfo;

import java.util.ArrayList;

public class BannerPicDB {

	/**
	 * Taken once when the class loads, so the database must be openable by then; every method here
	 * shares this handle.
	 */
	private static SQLiteDatabase sdb = DBUtil.getDb();
	
	/**
	 * 返回picflag为1的图片信息
	 */
	public static ArrayList<BannerPicInfo> getAllPicInfo() {
		// A new list is built on each call; when no rows match it is empty, never null.
		ArrayList<BannerPicInfo> list = new ArrayList<BannerPicInfo>();
		String sql = "select * from pic_info where picflag=1";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// moveToFirst followed by one moveToNext per pass visits each row once: with 3
				// rows, passes 0, 1 and 2 read them, and the loop stops when i reaches the count.
				for (int i = 0; i < cursor.getCount(); i++) {
					BannerPicInfo pic = new BannerPicInfo();
					// Columns are looked up by name; picflag is not copied, so built objects keep
					// 0 there.
					pic.setPicid(cursor.getInt(cursor
							.getColumnIndex("picid")));
					pic.setFlag(cursor.getInt(cursor
							.getColumnIndex("flag")));
					pic.setPicaddress(cursor.getString(cursor
							.getColumnIndex("picaddress")));
					pic.setPicdesc(cursor.getString(cursor
							.getColumnIndex("picdesc")));
					pic.setPrice(cursor.getString(cursor
							.getColumnIndex("price")));
					pic.setUrl(cursor.getString(cursor
							.getColumnIndex("url")));
					pic.setBannertype(cursor.getInt(cursor
							.getColumnIndex("bannertype")));
					pic.setSellerid(cursor.getInt(cursor
							.getColumnIndex("sellerid")));
					pic.setProductid(cursor.getInt(cursor
							.getColumnIndex("productid")));
					pic.setApkid(cursor.getInt(cursor
							.getColumnIndex("apkid")));
					pic.setAdvertorial(cursor.getString(cursor
							.getColumnIndex("advertorial")));
					pic.setBannername(cursor.getString(cursor
							.getColumnIndex("bannername")));
					list.add(pic);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 返回picflag为2的图片信息，按picid倒序
	 */
	public static ArrayList<BannerPicInfo> getBannerPicInfo() {
		ArrayList<BannerPicInfo> list = new ArrayList<BannerPicInfo>();
		// Uses the same row mapping as getAllPicInfo, but only for picflag 2 and newest picid
		// first: ids 5, 9 and 7 come back as 9, 7, 5.
		String sql = "select * from pic_info where picflag=2 order by picid desc";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					BannerPicInfo pic = new BannerPicInfo();
					pic.setPicid(cursor.getInt(cursor
							.getColumnIndex("picid")));
					pic.setFlag(cursor.getInt(cursor
							.getColumnIndex("flag")));
					pic.setPicaddress(cursor.getString(cursor
							.getColumnIndex("picaddress")));
					pic.setPicdesc(cursor.getString(cursor
							.getColumnIndex("picdesc")));
					pic.setPrice(cursor.getString(cursor
							.getColumnIndex("price")));
					pic.setUrl(cursor.getString(cursor
							.getColumnIndex("url")));
					pic.setBannertype(cursor.getInt(cursor
							.getColumnIndex("bannertype")));
					pic.setSellerid(cursor.getInt(cursor
							.getColumnIndex("sellerid")));
					pic.setProductid(cursor.getInt(cursor
							.getColumnIndex("productid")));
					pic.setApkid(cursor.getInt(cursor
							.getColumnIndex("apkid")));
					pic.setAdvertorial(cursor.getString(cursor
							.getColumnIndex("advertorial")));
					pic.setBannername(cursor.getString(cursor
							.getColumnIndex("bannername")));
					list.add(pic);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除全部的图片信息
	 */
	public static boolean delAllPic() {
		boolean flag = true;
		String sql = "delete from pic_info";
		try {
			// Removes every row regardless of picflag, so both picture groups are cleared.
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 添加数据库中的图片信息
	 */
	public static boolean addPic(BannerPicInfo pic) {
		boolean flag = true;
		// The column list and the args array below must stay in the same order, one value per
		// placeholder.
		String sql = "insert INTO pic_info(picid,picaddress,picdesc,flag,price,url,picflag,sellerid,"+
				"productid,bannertype,advertorial,apkid,bannername) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// 参数绑定，各值按文本写入
		Object[] args = new Object[] {
				String.valueOf(pic.getPicid()),
				String.valueOf(pic.getPicaddress()),
				String.valueOf(pic.getPicdesc()),
				String.valueOf(pic.getFlag()),
				String.valueOf(pic.getPrice()),
				String.valueOf(pic.getUrl()),
				String.valueOf(pic.getPicflag()),
				String.valueOf(pic.getSellerid()),
				String.valueOf(pic.getProductid()),
				String.valueOf(pic.getBannertype()),
				String.valueOf(pic.getAdvertorial()),
				String.valueOf(pic.getApkid()),
				String.valueOf(pic.getBannername()) };
		// String.valueOf binds ints as decimal text and a null String field as the text "null"; an
		// SQLException, such as a constraint clash, gives false.
		try {
			sdb.execSQL(sql, args);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Reads every funlock row, mapping the id, gifaddr and imgdesc columns into imgid, bigimg and
	 * desc.
	 */
	public static ArrayList<FunLockInfo> getFunLockList() {
		ArrayList<FunLockInfo> list = new ArrayList<FunLockInfo>();
		String sql = "select * from funlock";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					FunLockInfo fun = new FunLockInfo();
					fun.setImgid(cursor.getInt(cursor
							.getColumnIndex("id")));
					fun.setBigimg(cursor.getString(cursor
							.getColumnIndex("gifaddr")));
					fun.setDesc(cursor.getString(cursor
							.getColumnIndex("imgdesc")));
					fun.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					fun.setImgaddr(cursor.getString(cursor
							.getColumnIndex("imgaddr")));
					fun.setSoundaddr(cursor.getString(cursor
							.getColumnIndex("soundaddr")));

					list.add(fun);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Writes one funlock row, putting imgid into id and bigimg into gifaddr; returns false only
	 * when SQLite raises SQLException.
	 */
	public static boolean insertFunLock(FunLockInfo info){
		boolean flag = true;
		String sql = "insert INTO funlock(id,imgaddr,gifaddr,name,soundaddr,imgdesc) VALUES(?,?,?,?,?,?)";
		// 参数绑定，各值按文本写入
		Object[] args = new Object[] {
				String.valueOf(info.getImgid()),
				String.valueOf(info.getImgaddr()),
				String.valueOf(info.getBigimg()),
				String.valueOf(info.getName()),
				String.valueOf(info.getSoundaddr()),
				String.valueOf(info.getDesc()) };
		try{
			sdb.execSQL(sql, args);
		}catch(SQLException e)
		{
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Empties the funlock table; returns false if SQLite raises SQLException.
	 */
	public static boolean DelFunLock(){
		boolean flag = true;
		String sql = "delete from funlock";
		try
		{
			sdb.execSQL(sql);
		}catch(SQLException e)
		{
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
