/*
 * Drives the Welcome screen and GuideActivity under Robolectric and checks which activity each one
 * starts next.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class WelcomeTest extends AppTestBase {

	/**
	 * Builds and shows a new Welcome, lets the main looper run 3 seconds of posted work, then
	 * returns the class name of the activity Welcome started. It throws if none was started by
	 * then.
	 */
	private String nextScreen() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchGuideThenLoginOrMainScreen() {
		// Successive Welcomes go first to the guide, then to login, so the first launch stores
		// something the second one reads. A stored phone then leads to FirstActivity.
		assertEquals(GuideActivity.class.getName(), nextScreen());
		assertEquals(LoginActivity.class.getName(), nextScreen());
		MyApplication.yourtable_config.edit().putString("phone", "13800000001").commit();
		assertEquals(FirstActivity.class.getName(), nextScreen());
	}

	@Test
	public void guideLeadsToLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
