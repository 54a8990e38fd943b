/*
 * Shows the about screen by inflating its detail layout when the activity is created.
 */
package com.brivovo.yourtable;

import android.os.Bundle;

/**
 * 关于详细界面
 *
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_detail);
	}


}
