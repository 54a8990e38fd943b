/*
 * Runs once per process before any activity starts. It opens the shared preference file,
 * configures the image loader, copies the database on first run, loads saved settings into
 * CacheUtil and registers a minute-tick receiver. It also keeps the list of live activities that
 * BaseActivity fills and empties, so finishAllActivity can close every screen at once. getInstance
 * returns the object stored in onCreate, so it is valid only after the application has started.
 */
package com.brivovo.yourtable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brivovo.yourtable.database.DBUtil;
import com.brivovo.yourtable.http.CacheUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：配置文件、图片加载、数据库初始化，把保存的设置读入 CacheUtil
 */
public class MyApplication extends Application {

	public static SharedPreferences yourtable_config;
	public static DisplayImageOptions options;
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		yourtable_config = getSharedPreferences("yourtable_config", MODE_PRIVATE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());

		// 首次启动复制数据库，成功后不再复制
		if (yourtable_config.getInt("sqliteState", 0) == 0 && DBUtil.initDB(this)) {
			// The flag is written only when initDB returns true, so a failed copy is tried again
			// on the next start; commit writes synchronously.
			yourtable_config.edit().putInt("sqliteState", 1).commit();
		}
		// Must follow the preference setup above, since initCache reads everything from
		// yourtable_config.
		initCache();
		// 时间广播只发给运行时注册的接收器，每分钟检查锁屏服务
		registerReceiver(new SuopingReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	private void initCache() {
		CacheUtil.phone = yourtable_config.getString("phone", "");
		CacheUtil.password = yourtable_config.getString("pwd", "");
		CacheUtil.wifi3gstate = yourtable_config.getInt("wifi3gstate", 1);
		CacheUtil.openlock = yourtable_config.getInt("openlock", 1);
		CacheUtil.opennotify = yourtable_config.getInt("opennotify", 1);
		CacheUtil.openlocksound = yourtable_config.getInt("openlocksound", 1);
		CacheUtil.funLockState = yourtable_config.getInt("fun_lock_state", 0);
		CacheUtil.funlockname = yourtable_config.getString("fun_lock_name", "");
		CacheUtil.funlockid = yourtable_config.getInt("fun_lock_id", 0);
		// Stored as a string and parsed to a double; the default "0" yields 0.0.
		CacheUtil.todayprofit = Double.parseDouble(yourtable_config.getString("todayprofit", "0"));
		CacheUtil.currentday = yourtable_config.getString("currentday", "");
		// Stored as floats and widened into the double fields of CacheUtil, so saved coordinates
		// carry only float precision.
		CacheUtil.lat = yourtable_config.getFloat("lat", 0);
		CacheUtil.lng = yourtable_config.getFloat("lng", 0);
		// Without the phone-state permission, getDeviceId throws SecurityException, which is
		// caught here so IMEI keeps its empty-string default.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			CacheUtil.IMEI = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		try {
			CacheUtil.currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void finishAllActivity() {
		// Iterates over a copy, so removals that removeActivity makes while screens are finishing
		// cannot disturb the loop.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
	}
}
