/*
 * Splash screen that plays an entry animation and then routes the user. The first launch goes to
 * GuideActivity and records that the guide was shown; later launches go to LoginActivity when no
 * phone is saved and to FirstActivity otherwise. initData reads the saved login and the system's
 * next-alarm text into CacheUtil before initView loads the animation and queues message 1, whose
 * handling starts it.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivovo.yourtable.http.CacheUtil;

/** 欢迎页面 */
public class Welcome extends BaseActivity {
	private ImageView welImg;
	View view;
	SharedPreferences.Editor editor = MyApplication.yourtable_config.edit();
	private SharedPreferences sp;
	private String phone, pwd;
	private Animation start_anima;

	private Handler handler;

	private String imei;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		welImg = (ImageView) findViewById(R.id.wel_img);
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					welImg.startAnimation(start_anima);
				}else if(msg.what == 2){
					if(!imei.equals(CacheUtil.IMEI)){
						Toast.makeText(getBaseContext(), "您的账号只能在绑定设备中使用...", Toast.LENGTH_LONG).show();
					}else{
						Intent it = new Intent(Welcome.this, FirstActivity.class);
						startActivity(it);
						finish();
					}
				}
				return true;
			}
		});
		initData();
		initView();
	}

	private void initData() {
		phone = MyApplication.yourtable_config.getString("phone", "");
		pwd = MyApplication.yourtable_config.getString("pwd", "");
		
		// When this text is null or empty, the check below leaves CacheUtil.alarmtime unchanged.
		String str = Settings.System.getString(getContentResolver(),Settings.System.NEXT_ALARM_FORMATTED); 
		System.out.println("hahaha-----"+str);

		if(str != null && !str.isEmpty()){
			// Keeps the second space-separated token, e.g. "Mon 7:00" gives "7:00".
			CacheUtil.alarmtime = str.split(" ")[1];
		}
	}

	private void initView() {
		start_anima = AnimationUtils.loadAnimation(this, R.anim.wmh);
		start_anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A guideState of 0, or no stored value, marks the first launch; it is set to 1
				// before GuideActivity starts, so the guide is shown only once.
				if (MyApplication.yourtable_config.getInt("guideState", 0) == 0) {
					editor.putInt("guideState", 1);// 存入数据
					editor.commit();

					Intent intent = new Intent(Welcome.this, GuideActivity.class);
					startActivity(intent);
				} else {
					if (phone.equals("")) {
						Intent intent = new Intent(Welcome.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(Welcome.this, FirstActivity.class);
						startActivity(intent);
					}
				}
				// Every branch ends here, so the splash never stays on the back stack.
				finish();
			}
		});

		// Queued rather than started directly, so the animation begins after onCreate returns and
		// the view is attached.
		handler.sendEmptyMessage(1);
	}
}
