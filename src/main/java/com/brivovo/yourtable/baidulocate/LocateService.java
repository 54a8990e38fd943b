/*
 * Gets one device location fix from the Baidu location client and passes it to the rest of the
 * app. onCreate configures and starts the client and registers a listener. The first non-null
 * location is written to CacheUtil's static fields and to the app preferences, and then the
 * service stops itself. onDestroy then stops the client. The service can only be started, never
 * bound.
 */
package com.brivovo.yourtable.baidulocate;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivovo.yourtable.MyApplication;
import com.brivovo.yourtable.http.CacheUtil;

public class LocateService extends Service {

	private static final String TAG = "MyService";
	private LocationClient mLocationClient;
	private LocationClientOption option;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "oncreate");
		mLocationClient = new LocationClient(this);
		option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
		mLocationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Latitude and longitude go to CacheUtil as doubles, but the preferences keep
					// floats, so a longitude such as 116.404177 is saved only to about five
					// decimal places.
					CacheUtil.lat = location.getLatitude();
					CacheUtil.lng = location.getLongitude();
					CacheUtil.city = location.getCity();
					SharedPreferences.Editor edit = MyApplication.yourtable_config.edit();
					edit.putFloat("lat", (float) location.getLatitude());
					edit.putFloat("lng", (float) location.getLongitude());
					// commit writes synchronously, so the saved values are stored before stopSelf
					// runs.
					edit.commit();
					System.out.println("lat---"+CacheUtil.lat+"-----lng---"+CacheUtil.lng);
					stopSelf();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "onstart" + startId);
	}
}
