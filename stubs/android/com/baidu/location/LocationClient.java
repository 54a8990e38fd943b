/*
 * Stand-in for the Baidu location SDK's LocationClient (a device service that can't be had here).
 * It hands on fixes from Android's own LocationManager: the last known fix when a location is
 * requested, then each new fix while started. The city comes from the fix's "city" extra when the
 * provider gives one, else from Android's Geocoder, else "". Coordinates are passed on as given.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		for (String provider : providers()) {
			try {
				manager.requestLocationUpdates(provider, 0, 0, androidListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(androidListener);
	}

	/** Answers later on the main thread, so a listener registered right after still hears it. */
	public void requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				for (String provider : providers()) {
					try {
						Location last = manager.getLastKnownLocation(provider);
						if (last != null) {
							deliver(last);
							return;
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private List<String> providers() {
		List<String> list = new ArrayList<String>();
		if (option.openGps)
			list.add(LocationManager.GPS_PROVIDER);
		list.add(LocationManager.NETWORK_PROVIDER);
		return list;
	}

	private void deliver(Location location) {
		if (!started)
			return;
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), city(location));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	private String city(Location location) {
		if (location.getExtras() != null && location.getExtras().getString("city") != null)
			return location.getExtras().getString("city");
		try {
			List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getLocality() != null)
				return list.get(0).getLocality();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
