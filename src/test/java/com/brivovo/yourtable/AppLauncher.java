/*
 * Follows the launch path screen by screen. Each hop takes the intent that the previous activity
 * started, builds that activity with the same intent, and prints its name. The walk waits out the
 * splash delay, presses the guide's start button, logs in with the seed user's credentials, and
 * waits until the main screen shows the seed user's total profit.
 */
package com.brivovo.yourtable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app under Robolectric as a phone would (the back-end stand-in, the device's IMEI and
 * the app's data folder come from AppTestBase and the build) and prints each screen it reaches:
 * splash, guide, login with the seed user, main screen. Not part of the test run; see README.
 */
public class AppLauncher extends AppTestBase {

	private Activity show(Intent intent) throws Exception {
		// The class named in the intent's component is loaded by name, so any started screen can
		// be built from that very intent.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println("screen: " + screen.getSimpleName());
		return a;
	}

	@Test
	public void launch() throws Exception {
		Activity welcome = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Advances the looper clock three seconds so the splash's delayed start fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity guide = show(shadowOf(welcome).getNextStartedActivity());
		click(guide, R.id.guide_start);
		Activity login = show(shadowOf(guide).getNextStartedActivity());
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn);
		Activity first = show(waitForStarted(login));
		// The text changes only once the login answer has arrived.
		waitFor(() -> text(first, R.id.total_profit).equals("50.0元"));
		System.out.println("total profit: " + text(first, R.id.total_profit));
	}
}
