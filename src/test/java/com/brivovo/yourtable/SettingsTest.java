/*
 * Checks the settings screen. Each switch toggles a CacheUtil value that survives an app restart.
 * The system lock and MIUI buttons swap visibility depending on whether the package manager
 * resolves the MIUI permission editor.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brivovo.yourtable.http.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

	@Test
	public void switchesFlipAndSurviveARestart() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.close_system_lock_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.setting_miui_btn).getVisibility());
		// Each tap flips its switch from 1 to 0. The lock sound is tapped twice, so it ends back
		// at 1.
		click(a, R.id.img_3g_wifi);
		click(a, R.id.open_lock);
		click(a, R.id.open_noyify);
		click(a, R.id.open_lock_sound);
		click(a, R.id.open_lock_sound);
		assertEquals(0, CacheUtil.wifi3gstate);
		assertEquals(0, CacheUtil.openlock);
		// Restarting reloads the values, so they must have been persisted and not only held in
		// CacheUtil.
		restartApp(IMEI);
		assertEquals(0, CacheUtil.wifi3gstate);
		assertEquals(0, CacheUtil.openlock);
		assertEquals(0, CacheUtil.opennotify);
		assertEquals(1, CacheUtil.openlocksound);
		click(a, R.id.close_system_lock_btn);
		assertEquals("com.android.settings.ChooseLockGeneric",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void miuiGetsItsPermissionScreen() {
		ComponentName editor = new ComponentName("com.android.settings",
				"com.miui.securitycenter.permission.AppPermissionsEditor");
		// Registering an activity for the MIUI permission action makes the screen treat the device
		// as MIUI and hide the system lock button.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor,
				new IntentFilter("miui.intent.action.APP_PERM_EDITOR"));
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.close_system_lock_btn).getVisibility());
		click(a, R.id.setting_miui_btn);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(2, open.getIntExtra("flag", 0));
		MiuiSettingActivity m = Robolectric.buildActivity(MiuiSettingActivity.class, open).setup().get();
		click(m, R.id.miui_setting_open);
		Intent perm = shadowOf(m).getNextStartedActivity();
		assertEquals(editor, perm.getComponent());
		// The permission editor is opened for this app's own package name.
		assertEquals(app.getPackageName(), perm.getStringExtra("extra_pkgname"));
	}
}
