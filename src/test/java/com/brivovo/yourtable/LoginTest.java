/*
 * Drives the login screen against the inherited test server. It covers a bound device's login,
 * which opens the main screen and stores the phone, password and profit. It also covers the
 * refusals for a wrong password and for another device, and the network notice when no server
 * answers.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brivovo.yourtable.http.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/**
	 * Builds a fresh login screen through its whole start-up, fills both fields and presses the
	 * button. Callers then wait on the returned screen for the toast or the activity that follows.
	 */
	private LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_phone, phone);
		type(a, R.id.login_pwd, pwd);
		click(a, R.id.login_btn);
		return a;
	}

	@Test
	public void boundDeviceLogsInAndKeepsCredentials() {
		LoginActivity a = login("13800000001", "123456");
		Intent next = waitForStarted(a);
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", MyApplication.yourtable_config.getString("phone", ""));
		assertEquals("123456", MyApplication.yourtable_config.getString("pwd", ""));
		assertEquals(50.0, CacheUtil.totalprofit, 0.001);
		assertTrue(CacheUtil.LOGIN_STATE);
	}

	@Test
	public void wrongPasswordAndOtherDeviceAreRefused() {
		login("13800000001", "654321");
		waitForToast("用户名或密码错误...");
		// A different IMEI makes the seed account's device binding fail even with the right
		// password, and the refused login must leave the stored phone empty.
		restartApp("111111111111111");
		LoginActivity a = login("13800000001", "123456");
		waitForToast("您的账号只能在绑定设备中使用...");
		assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
		assertEquals("", MyApplication.yourtable_config.getString("phone", ""));
	}

	@Test
	public void noServerSaysCheckTheNetwork() {
		server.stop();
		server = null;
		login("13800000001", "123456");
		waitForToast("请检查您的网络连接...");
	}
}
