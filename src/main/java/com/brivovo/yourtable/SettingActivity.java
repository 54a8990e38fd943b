/*
 * Settings screen with four on/off switches whose state lives in static CacheUtil ints and is
 * mirrored into MyApplication.yourtable_config under the same key names. initUI paints each switch
 * from CacheUtil; each click then flips the value, swaps the drawable and commits at once. It also
 * shows exactly one of two lock-screen entries: a shortcut into the system lock-type chooser, or a
 * link to MiuiSettingActivity when isMIUI finds its permission-editor activity.
 */
package com.brivovo.yourtable;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivovo.yourtable.http.CacheUtil;

import java.util.List;

public class SettingActivity extends BaseActivity{
	private RelativeLayout backBtn;
	private ImageView wifi3gBtn,openLockBtn,openNotifyBtn,openLockSound;
	/**
	 * One editor is shared by all four switches and is created with the activity instance, so
	 * MyApplication.yourtable_config must already be set up by then; each click commits only its
	 * own key.
	 */
	private SharedPreferences.Editor edit = MyApplication.yourtable_config.edit();
	private LinearLayout closeSystemLock,MiUISettingBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initUI();
	}

	/**
	 * 初始化UI
	 */
	@SuppressLint("NewApi")
	private void initUI() {
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		wifi3gBtn = (ImageView) findViewById(R.id.img_3g_wifi);
		openLockBtn = (ImageView) findViewById(R.id.open_lock);
		openNotifyBtn = (ImageView) findViewById(R.id.open_noyify);
		openLockSound = (ImageView) findViewById(R.id.open_lock_sound);
		closeSystemLock = (LinearLayout) findViewById(R.id.close_system_lock_btn);
		MiUISettingBtn = (LinearLayout) findViewById(R.id.setting_miui_btn);
		
		// Only 1 counts as on; any other stored value paints the switch off, and a click on it
		// then turns it on.
		if(CacheUtil.wifi3gstate==1){
			wifi3gBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
		}else{
			wifi3gBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
		}
		if(CacheUtil.opennotify==1){
			openNotifyBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
		}else{
			openNotifyBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
		}
		if(CacheUtil.openlock==1){
			openLockBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
		}else{
			openLockBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
		}
		if(CacheUtil.openlocksound==1){
			openLockSound.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
		}else{
			openLockSound.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
		}
			
		if(isMIUI(getApplicationContext())){
			closeSystemLock.setVisibility(View.GONE);
			MiUISettingBtn.setVisibility(View.VISIBLE);
		}else{
			closeSystemLock.setVisibility(View.VISIBLE);
			MiUISettingBtn.setVisibility(View.GONE);
		}

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		wifi3gBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// commit writes synchronously, so the preference is saved before the click
				// returns; the static value changes too, so code reading CacheUtil sees it without
				// reloading preferences.
				if(CacheUtil.wifi3gstate==1){
					wifi3gBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
					CacheUtil.wifi3gstate = 0;
					edit.putInt("wifi3gstate", 0);
					edit.commit();
				}else{
					wifi3gBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
					CacheUtil.wifi3gstate = 1;
					edit.putInt("wifi3gstate", 1);
					edit.commit();
				}
			}
		});
		
		openLockBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if(CacheUtil.openlock==1){
					openLockBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
					CacheUtil.openlock = 0;
					edit.putInt("openlock", 0);
					edit.commit();
				}else{
					openLockBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
					CacheUtil.openlock = 1;
					edit.putInt("openlock", 1);
					edit.commit();
				}
			}
		});
		
		openNotifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if(CacheUtil.opennotify==1){
					openNotifyBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
					CacheUtil.opennotify = 0;
					edit.putInt("opennotify", 0);
					edit.commit();
				}else{
					openNotifyBtn.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
					CacheUtil.opennotify = 1;
					edit.putInt("opennotify", 1);
					edit.commit();
				}
			}
		});
		openLockSound.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if(CacheUtil.openlocksound==1){
					openLockSound.setBackground(getResources().getDrawable(R.drawable.radiobtn_off));
					CacheUtil.openlocksound = 0;
					edit.putInt("openlocksound", 0);
					edit.commit();
				}else{
					openLockSound.setBackground(getResources().getDrawable(R.drawable.radiobtn_on));
					CacheUtil.openlocksound = 1;
					edit.putInt("openlocksound", 1);
					edit.commit();
				}
			}
		});
		
		closeSystemLock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The explicit ComponentName alone picks the target, so the "/" action plays no
				// part in resolution; 0 is the request code handed back with any result.
				Intent intent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings",
						"com.android.settings.ChooseLockGeneric");
				intent.setComponent(cm);
				startActivityForResult(intent, 0);
			}
		});
		
		MiUISettingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(SettingActivity.this,MiuiSettingActivity.class);
				it.putExtra("flag", 2);
				startActivity(it);
			}
		});
	}
	
	/**
	 * Returns true only when an explicit intent to the permission-editor activity inside the
	 * settings package resolves, so the answer depends on what is installed, not on build
	 * properties.
	 */
	public static boolean isMIUI(Context context){
	    boolean result = false;
	    Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
	    i.setClassName("com.android.settings","com.miui.securitycenter.permission.AppPermissionsEditor");
	    
	    if(isIntentAvailable(context,i)){
	        result = true;
	    }
	    return result;
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
	    final PackageManager packageManager = context.getPackageManager();
	    List<ResolveInfo> list =
	            packageManager.queryIntentActivities(intent,
	                    PackageManager.GET_ACTIVITIES);
	    // Any matching activity counts; an empty list from queryIntentActivities means the intent
	    // cannot be started.
	    return list.size() > 0;
	}
}
