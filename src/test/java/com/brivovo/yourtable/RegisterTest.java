/*
 * Tests registration, starting with the phone and password checks that refuse before any request.
 * Then comes the code flow: the screen counts down on its code button, watches the SMS store and
 * copies a code from an incoming message into the code field. The nested SmsStore is the content
 * provider the screen reads. Tests add message bodies to its static list and notify the inbox so
 * the screen's observer queries it again.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RegisterTest extends AppTestBase {

	/** The phone's SMS store, newest message last in the list. */
	public static class SmsStore extends ContentProvider {
		/**
		 * Static, so it outlives each registered store and each test; a test clears it when it
		 * needs an empty inbox.
		 */
		static final List<String> bodies = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores every argument and returns all bodies in one column, iterating backwards so the
		 * most recently added message is the first row.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { "body" });
			for (int i = bodies.size() - 1; i >= 0; i--)
				c.addRow(new Object[] { bodies.get(i) });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ActivityController<RegisterActivity> controller;

	/**
	 * Keeps the controller so the test can destroy the screen later. The code request counts as
	 * sent once its toast appears.
	 */
	private RegisterActivity requestCode(String phone) {
		controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity a = controller.get();
		type(a, R.id.phone_txt, phone);
		type(a, R.id.pwd_txt, "abc123");
		type(a, R.id.pwd_confirm, "abc123");
		click(a, R.id.getcodebtn);
		waitForToast("获取注册验证码已发送,请耐心等待短信！");
		return a;
	}

	private void smsArrives(String body) {
		SmsStore.bodies.add(body);
		smsChanged();
	}

	private void smsChanged() {
		// A new store is registered under the sms authority before each notify. Idling the looper
		// lets the screen's observer run and read the store before the caller checks the field.
		ShadowContentResolver.registerProviderInternal("sms", new SmsStore());
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void badPhoneIsRefusedBeforeAnyRequest() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.phone_txt, "2380000000");
		click(a, R.id.go_to_register);
		waitForToast("请输入正确的手机号...");
		click(a, R.id.getcodebtn);
		waitForToast("请填写合法的手机号！");
		// An invalid number starts no countdown, so the code button must stay clickable.
		assertTrue(a.findViewById(R.id.getcodebtn).isClickable());
		type(a, R.id.phone_txt, "13900000003");
		type(a, R.id.pwd_txt, "abc123");
		type(a, R.id.pwd_confirm, "abc124");
		click(a, R.id.go_to_register);
		waitForToast("两次输入的密码不一致...");
	}

	@Test
	public void codeFromSmsRegistersTheUser() {
		String phone = "13900000002";
		RegisterActivity a = requestCode(phone);
		TextView codeBtn = (TextView) a.findViewById(R.id.getcodebtn);
		// Two seconds into the countdown, the button is disabled and shows a two-digit count in
		// the fifties.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(codeBtn.isClickable());
		assertTrue(codeBtn.getText().toString().matches("5[0-9]秒"));

		// a wrong code: the server's message is shown
		String code = server.codeFor(phone);
		// Picks a code certain to differ from the real one.
		type(a, R.id.code_text, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.go_to_register);
		waitForToast("验证码错误");

		// an emptied inbox and a message with no text fill nothing
		type(a, R.id.code_text, "");
		SmsStore.bodies.clear();
		smsChanged();
		// A null body must be skipped, leaving the field empty.
		smsArrives(null);
		assertEquals("", text(a, R.id.code_text));

		// the code in the incoming SMS fills the emptied field, and registering works
		smsArrives("【右手锁屏】您的验证码是" + code + "，请勿泄露");
		assertEquals(code, text(a, R.id.code_text));
		click(a, R.id.go_to_register);
		assertEquals(WriteInformationActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
		boolean known = false;
		for (JsonElement u : server.data.getAsJsonArray("users"))
			known |= u.getAsJsonObject().get("phone").getAsString().equals(phone)
					&& u.getAsJsonObject().get("imei").getAsString().equals(IMEI);
		assertTrue(known);

		// After the full minute the countdown ends and the button works again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(codeBtn.isClickable());
		// a second code request watches the SMS store once; leaving the screen stops it
		Uri sms = Uri.parse("content://sms/");
		int toasts = ShadowToast.shownToastCount();
		click(a, R.id.getcodebtn);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(sms).size());
		controller.destroy();
		assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(sms).size());
	}
}
