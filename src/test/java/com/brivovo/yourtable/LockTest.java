/*
 * Exercises the lock screen: the service that raises it on screen-off, unlocking by dragging the
 * animation, and browsing stored ads on it. Touches go straight to StarLockView through drag,
 * which always presses at the animation's spot in the middle band. pixel tells the shown ad apart
 * by one sampled colour. Each unlock is expected to credit profit after the activity is destroyed,
 * and the tests check that both in CacheUtil and on the server.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivovo.yourtable.bean.BannerPicInfo;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.database.BannerPicDB;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.util.ImageDowloadUtil;
import com.drarerix.lock.MainActivity;
import com.drarerix.lock.MusicInfo;
import com.drarerix.lock.StarLockService;
import com.drarerix.lock.StarLockView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LockTest extends AppTestBase {

	private double serverProfit() {
		return server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("currentprofit").getAsDouble();
	}

	/** A finger on the animation in the middle band, moved to (x, y) and lifted; a tap with no move at the press point. */
	private static void drag(StarLockView v, float x, float y) {
		// The press point is the horizontal centre, four sevenths of the way down.
		float cx = v.getWidth() / 2f, cy = v.getHeight() * 4 / 7f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
		// The move is skipped when the target is the press point, which turns the gesture into a
		// tap.
		if (x != cx || y != cy)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		// The finger lifts 100 ms after the press, and idling then runs whatever the gesture
		// posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A colour of the picture shown: lock1.png is 0xFF3949AB, lock2.png 0xFF00897B. */
	private static int pixel(ImageView v) {
		// A drawable that is not a bitmap, or no drawable at all, reads as 0. That matches neither
		// colour, so waits keep polling.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5) : 0;
	}

	/**
	 * Builds an ad record priced 0.05 with -1 for the seller and apk ids; only the id, file, type
	 * and product vary.
	 */
	private static BannerPicInfo ad(int picid, String address, int type, int productid) {
		BannerPicInfo pic = new BannerPicInfo();
		pic.setPicid(picid);
		pic.setPicaddress(address);
		pic.setPicflag(1);
		pic.setPrice("0.05");
		pic.setBannertype(type);
		pic.setProductid(productid);
		pic.setSellerid(-1);
		pic.setApkid(-1);
		return pic;
	}

	@Test
	public void screenOffBringsTheLockScreenOnlyWhenSwitchedOn() {
		Robolectric.buildService(StarLockService.class).create();
		// With the switch off, a screen-off broadcast must start nothing.
		CacheUtil.openlock = 0;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		CacheUtil.openlock = 1;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), lock.getComponent().getClassName());

		// the minute tick starts the lock service when it is not running
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// The tick is expected to start StarLockService itself.
		assertEquals(StarLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void unlockWithNoAdStoredStillCredits() {
		loginSeedUser();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		StarLockView v = (StarLockView) c.get().findViewById(R.id.FxView);
		// Drags from the press point down to 5 px above the bottom edge.
		drag(v, v.getWidth() / 2f, v.getHeight() - 5);
		// Advances two seconds of looper time before checking that the screen has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(c.get().isFinishing());
		c.destroy();
		// Profit is checked only after destroy, and with no ad stored the credit is 0.01.
		waitFor(() -> CacheUtil.todayprofit == 0.01);
		assertEquals(50.01, serverProfit(), 1e-9);
	}

	@Test
	public void storedAdShownKeysHeldDoubleTapAndLeftDragOpensTheProduct() {
		loginSeedUser();
		// Caches both ad images first; a return of 0 would mean a download failed.
		assertTrue(ImageDowloadUtil.saveBmpToSd("", "lock2.png") != 0 && ImageDowloadUtil.saveBmpToSd("", "lock1.png") != 0);
		// Ad 2 is a product ad for product 1 and ad 1 has no product; ad 2 is expected to show
		// first.
		BannerPicDB.addPic(ad(2, "lock2.png", 2, 1));
		BannerPicDB.addPic(ad(1, "lock1.png", 1, -1));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity lock = c.get();
		ImageView picture = (ImageView) lock.findViewById(R.id.main_img);
		waitFor(() -> pixel(picture) == 0xFF00897B);

		// Back and volume-up must both be consumed without closing the lock screen.
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(lock.isFinishing());

		StarLockView v = (StarLockView) lock.findViewById(R.id.FxView);
		// Cleared so that the double tap's effect can be seen.
		MusicInfo.setMusic(false);
		// two taps on the animation
		drag(v, v.getWidth() / 2f, v.getHeight() * 4 / 7f);
		drag(v, v.getWidth() / 2f, v.getHeight() * 4 / 7f);
		// The double tap turns the music controls on, opens nothing, and leaves the screen open.
		assertTrue(MusicInfo.isMusic());
		assertNull(shadowOf(lock).peekNextStartedActivity());
		assertFalse(lock.isFinishing());
		assertEquals(View.VISIBLE, v.findViewById(0).getVisibility());

		// a right drag shows the next stored ad, a left drag opens the one shown
		drag(v, v.getWidth() - 5, v.getHeight() * 4 / 7f);
		// With two ads stored, the first right drag shows ad 1 and the second wraps back to ad 2.
		waitFor(() -> pixel(picture) == 0xFF3949AB);
		drag(v, v.getWidth() - 5, v.getHeight() * 4 / 7f);
		waitFor(() -> pixel(picture) == 0xFF00897B);
		// A left drag on product ad 2 starts the product detail screen with product 1 and fromflag
		// 0.
		drag(v, 5, v.getHeight() * 4 / 7f);
		Intent open = waitForStarted(lock);
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, ((ProductInfo) open.getSerializableExtra("product")).getProductid());
		assertEquals(0, open.getIntExtra("fromflag", -1));
		c.destroy();
		// The credit is 0.05, the price set on both ads, rather than the 0.01 credited when no ad
		// is stored.
		waitFor(() -> CacheUtil.totalprofit == 50.05);
		assertEquals(50.05, serverProfit(), 1e-9);
	}
}
