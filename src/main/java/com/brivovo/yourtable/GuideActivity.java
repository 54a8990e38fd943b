/*
 * Shows the guide layout; the start button opens LoginActivity and finishes this screen, so Back
 * from login does not return to the guide.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 首次启动的引导页，进入登录
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
