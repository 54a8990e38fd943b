/*
 * Handles the ADD_PROFIT broadcast by posting a profit record for the current user. When the
 * server accepts it, the cached balance and today's profit are refreshed and a short notification
 * may be shown. onReceive keeps the context and builds the notification target before calling
 * addUnlockProfitLog. The reply callback reads the price field, so price must be settled before
 * the post. Today's profit is kept both in CacheUtil and in the shared preferences, where it is
 * stored as a string.
 */
package com.brivovo.yourtable;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.util.TimeUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收益广播接收器
 */
public class AddProfitBroadcast extends BroadcastReceiver{

	private static final String ACTION_NAME = "ADD_PROFIT";
	private NotificationManager nm; 
	private Notification nf;
	private PendingIntent pd;
	private Handler handler;
	/**
	 * Kept from onReceive so the asynchronous reply can show toasts and notifications after
	 * onReceive has returned.
	 */
	private Context context;
	private int picId, addprofitflag;
	private double price;
	
	@Override
	public void onReceive(Context mcontext, Intent intent) {
		
		context = mcontext;
		
		String action = intent.getAction();
		
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = new Intent(context, FirstActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping the notification brings FirstActivity to the front and clears the activities
		// above it.
		pd = PendingIntent.getActivity(context, 0, it, 0);
		
		// Extras are read for any action, but only ADD_PROFIT posts anything. Missing extras
		// default to 0.
		picId = intent.getIntExtra("picid", 0);
		addprofitflag = intent.getIntExtra("addprofitflag", 0); 
		price = intent.getDoubleExtra("price", 0);
		if (action.equals(ACTION_NAME)){
	        addUnlockProfitLog();
		}
	}

	/**
	 * 向服务器添加收益记录
	 */
	private void addUnlockProfitLog(){
		JSONObject jb = new JSONObject();
		try {
			jb.put("userid", CacheUtil.userid);
			jb.put("type", 1);
			// Flag 0 ignores the intent's picid and price and credits a fixed amount with picid 0.
			if (addprofitflag == 0) {
				// the unlock credit: today's profit and the notice show what is credited
				price = 0.01;
				jb.put("profit", 0.01);
				jb.put("picid", 0);
			}
			else {
				jb.put("picid", picId);
				jb.put("profit", price);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(context, HttpUrlConfig.addProfitLog, entity, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					System.out.println(content);
					try {
						JSONObject jb = new JSONObject(content);
						String msg = jb.getString("message"), info = jb.getString("msg");
						// The balance is taken from the reply before message is checked, so it
						// refreshes for a refused record too. A reply without a user object throws
						// here and skips everything below.
						CacheUtil.totalprofit = jb.getJSONObject("user").getDouble("currentprofit");
						if (msg.equals("add_success")) {
							if (CacheUtil.opennotify == 1){
								//弹出提示
								popNoyifyMsg(price);
							}
							
							SharedPreferences.Editor editor = MyApplication.yourtable_config.edit();
							// A missing key reads as 0. When TimeUtil.isToday() holds, price is
							// added: 0.5 stored plus 0.25 gives 0.75. Otherwise currentday is
							// reset and the total restarts at price. The cached copy follows the
							// same rule.
							double todayprofit = Double.parseDouble(MyApplication.yourtable_config.getString("todayprofit", "0"));
							if (TimeUtil.isToday()) {
								editor.putString("todayprofit", (price+todayprofit)+"");
								editor.commit();
								CacheUtil.todayprofit += price;
							}else {
								editor.putString("currentday", TimeUtil.getNowDate());
								editor.putString("todayprofit", price+"");
								editor.commit();
								CacheUtil.todayprofit = price;
							}

						}
						else {
							Toast.makeText(context, info, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					// Status 499 is shown as not logged in; other failures show nothing.
					if (statusCode == 499)
						Toast.makeText(context, "您尚未登录...", Toast.LENGTH_LONG).show();
					super.onFailure(statusCode, error, content);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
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
	private void popNoyifyMsg(double price){
		nf = new Notification();
		nf.icon = R.drawable.centure1;
		nf.flags = Notification.FLAG_AUTO_CANCEL;
		nf.tickerText = "现金收入增加"+price+"元";
		nf.defaults |= Notification.DEFAULT_SOUND;
		nf.defaults |= Notification.DEFAULT_LIGHTS;
		nf.setLatestEventInfo(context, "右手锁屏","现金收入增加"+price+"元", pd);
		// Cancelled right after posting, so no entry is left behind. Id 110 is also used by
		// AddProfitService, so each replaces the other.
		nm.notify(110, nf);
		nm.cancel(110);
	}
}
