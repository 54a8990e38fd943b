/*
 * On each ACTION_TIME_TICK broadcast, which the system sends once a minute, checks whether
 * StarLockService is among the running services and starts it if it is not; other actions are
 * ignored.
 */
package com.brivovo.yourtable;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarerix.lock.StarLockService;

public class SuopingReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK)){
			boolean isServiceRunning = false;
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
          	 if("com.drarerix.lock.StarLockService".equals(service.service.getClassName())){
          		 isServiceRunning = true;
          		System.out.println("服务正在运行-------");
          	 }
            }
            // The check keeps startService from being called again while the service is already
            // up.
            if(!isServiceRunning){
            	Intent i = new Intent(context, StarLockService.class);  
                context.startService(i);
                System.out.println("启动服务——————————");
            }
        }
	}

}
