/*
 * Base for every app test. Before each test it ensures one shared server is running on the
 * configured port and resets that server's data. It then clears the static CacheUtil fields an
 * earlier test could have set, grants phone-state permission, and reruns the application's
 * onCreate with the test IMEI. The static helpers type into views, click them, read them, and poll
 * the main looper until a condition holds, which the asynchronous network answers require.
 */
package com.brivovo.yourtable;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The host's part for the app's tests: the back-end stand-in on 127.0.0.1, a fresh process state,
 * the device's IMEI, and a wait that runs the main looper until an answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String IMEI = "866000000000001";
	/**
	 * The server is static, so it is shared by every test in the run and started by the first one.
	 */
	protected static StubServer server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		if (server == null) {
			// The port comes from the yourtable.port system property, and is 18089 when that is
			// unset.
			server = new StubServer(Integer.parseInt(System.getProperty("yourtable.port", "18089")));
			server.start();
		}
		// Every test starts from the server's initial data.
		server.reset();
		app = RuntimeEnvironment.getApplication();
		// a new process: what the last test left in memory is gone
		CacheUtil.LOGIN_STATE = false;
		CacheUtil.userid = 0;
		CacheUtil.totalprofit = 0;
		CacheUtil.hasNewVersion = false;
		CacheUtil.randomId = 0;
		CacheUtil.randomGif = "";
		// The permission is granted before restartApp reruns the application's onCreate.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		restartApp(IMEI);
	}

	/** Starts the app's process again on a device with this IMEI. */
	protected void restartApp(String imei) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(imei);
		((MyApplication) app).onCreate();
	}

	/** Logs the seed user in, as LoginActivity leaves it. */
	protected void loginSeedUser() {
		// Writes the phone and password as they would be stored and sets the cached fields the
		// screens read, with no network call.
		MyApplication.yourtable_config.edit().putString("phone", "13800000001").putString("pwd", "123456").commit();
		CacheUtil.phone = "13800000001";
		CacheUtil.password = "123456";
		CacheUtil.userid = 1;
		CacheUtil.totalprofit = 50.0;
		CacheUtil.sex = 0;
		CacheUtil.age = 25;
		CacheUtil.LOGIN_STATE = true;
	}

	protected static void waitFor(BooleanSupplier done) {
		// Polls for up to 15 seconds, idling the main looper before each check so posted callbacks
		// have run. A timeout fails the test with an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				// The pause lets background threads make progress between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without failing it.
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Lets answers still on their way arrive. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 500;
		// Reuses waitFor as a 500 ms loop that keeps idling the looper the whole time.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so a toast with this text that is still the latest
		// from before the action passes at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent waitForStarted(Activity from) {
		// Peeking first means the intent is taken only once one exists.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs the handlers that the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
