/*
 * A started service that posts one fixed 0.01 profit record for the picture id in its start
 * intent, then stops itself when the request ends. onCreate prepares the notification manager and
 * the FirstActivity target that popNoyifyMsg needs. onStart reads picid and posts the record, and
 * the reply may raise a notice when CacheUtil.opennotify is 1. Unlike the broadcast receiver, it
 * leaves the cached balance and today's profit untouched.
 */
package com.brivovo.yourtable;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收益到服务器
 */
public class AddProfitService extends Service{

	private NotificationManager nm; 
	private Notification nf;
	private PendingIntent pd;
	private SharedPreferences sp;
	private Handler handler;
	/**
	 * Overwritten on each start. The body is built synchronously from it, so every post carries
	 * the value from its own start.
	 */
	private int picid = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = new Intent(this, FirstActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pd = PendingIntent.getActivity(this, 0, it, 0);
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent, as when the system restarts the service, posts nothing and does not stop
		// the service from here.
		if (intent != null) {
			picid = intent.getIntExtra("picid", 0);
			addUnlockProfitLog();
		}
		super.onStart(intent, startId);
	}

	private void addUnlockProfitLog(){
		JSONObject jb = new JSONObject();
		try {
			jb.put("userid", CacheUtil.userid);
			jb.put("type", 1);
			jb.put("picid", picid);
			jb.put("profit", 0.01);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(AddProfitService.this, HttpUrlConfig.addProfitLog, entity, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					System.out.println(content);
					try {
						JSONObject jb = new JSONObject(content);
						String msg = jb.getString("message");
						if (msg.equals("add_success")) {
							// Flag 0 makes the notice report 0.01, matching the profit sent.
							if (CacheUtil.opennotify == 1)
							popNoyifyMsg(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					System.out.println(statusCode);
					super.onFailure(statusCode, error, content);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// the credit is done, with or without a notice
					stopSelf();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出消息提示
	 * @Title: popNoyifyMsg
	 */
	private void popNoyifyMsg(int flag){
		// Any flag other than 0 reports 0. The float 0.01f prints as 0.01.
		float price = 0;
		if (flag == 0)
			price = 0.01f;
		nf = new Notification();
		nf.icon = R.drawable.centure1;
		nf.flags = Notification.FLAG_AUTO_CANCEL;
		nf.tickerText = "现金收入增加"+price+"元";
		nf.defaults |= Notification.DEFAULT_SOUND;
		nf.defaults |= Notification.DEFAULT_LIGHTS;
		nf.setLatestEventInfo(this, "右手桌面","现金收入增加"+price+"元", pd);
		// Shown and then cancelled at once under the same id 110 that AddProfitBroadcast uses.
		// stopSelf is called here as well as in onFinish.
		nm.notify(110, nf);
		nm.cancel(110);
		this.stopSelf();
	}
}
