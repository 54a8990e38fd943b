/*
 * Registers every activity built on it in the application's list on create and removes it on
 * destroy, so MyApplication.finishAllActivity can close exactly the screens that are still live.
 */
package com.brivovo.yourtable;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类，登记到 MyApplication 以便统一关闭
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
