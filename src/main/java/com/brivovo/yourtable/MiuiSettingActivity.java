/*
 * Explains a permission step and opens the MIUI app-permission editor for this package through an
 * explicit settings component; the back button just returns.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * MIUI 权限设置说明：允许本应用显示锁屏，并打开 MIUI 的权限编辑页
 */
public class MiuiSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miui_setting);
		findViewById(R.id.miui_setting_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.miui_setting_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action, component and extra_pkgname key address the MIUI permission editor,
				// and the package name tells it which app to show.
				Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
				i.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
				i.putExtra("extra_pkgname", getPackageName());
				startActivity(i);
			}
		});
	}
}
