/*
 * While the service runs, each screen-off broadcast starts the lock screen activity in a new task
 * if CacheUtil.openlock is 1. The receiver is registered in onCreate and removed in onDestroy, so
 * it lives exactly as long as the service. START_STICKY asks the system to recreate the service if
 * it is killed.
 */
package com.drarerix.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brivovo.yourtable.http.CacheUtil;

/**
 * 锁屏服务：运行期间每次灭屏，若锁屏开关打开，就弹出锁屏界面
 */
public class StarLockService extends Service {

	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (CacheUtil.openlock == 1) {
				Intent lock = new Intent(context, MainActivity.class);
				// The flag is required when an activity is started from a service context.
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 灭屏广播只发给运行时注册的接收器
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}
}
