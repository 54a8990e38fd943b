/*
 * Checks two background flows against the server. The first creates the ad download service and
 * waits until its database lists are full and their files are cached. It then picks an animation
 * on the main screen's center tab and checks that the choice is saved and highlighted. The second
 * credits profit through the service and through the broadcast, and follows the totals on the
 * server, in CacheUtil and in the config.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivovo.yourtable.bean.BannerPicInfo;
import com.brivovo.yourtable.database.BannerPicDB;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

public class BackgroundTest extends AppTestBase {

	/**
	 * Reads the seed user's profit from the server data on every call.
	 */
	private double serverProfit() {
		return server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("currentprofit").getAsDouble();
	}

	@Test
	public void adsAndAnimationsAreStoredThenAnAnimationIsChosen() {
		Robolectric.buildService(DownloadAdPicService.class).create();
		// Waits until all three lists reach their expected sizes at once: two in the fun-lock
		// list, two in the all-pic list and five in the banner list.
		waitFor(() -> BannerPicDB.getFunLockList().size() == 2 && BannerPicDB.getAllPicInfo().size() == 2
				&& BannerPicDB.getBannerPicInfo().size() == 5);
		assertTrue(new File(HttpUrlConfig.cacheDir + "/lock1.png").exists());
		assertTrue(new File(HttpUrlConfig.cacheDir + "/anim13.gif").exists());
		// The second stored picture has banner type 2, product 1 and seller id -1.
		BannerPicInfo product = BannerPicDB.getAllPicInfo().get(1);
		assertEquals(2, product.getBannertype());
		assertEquals(1, product.getProductid());
		assertEquals(-1, product.getSellerid());

		// the center tab offers the stored animations; choosing one is kept
		loginSeedUser();
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		((RadioButton) a.findViewById(R.id.radio_btn_2)).setChecked(true);
		// Gives the tab switch 100 ms of looper time to build the animation row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		HorizontalListView anims = (HorizontalListView) a.findViewById(R.id.fun_lock_list);
		assertEquals(2, anims.getChildCount());
		// Position 1 is the second animation, whose id is 13 and whose file is anim13.gif.
		anims.performItemClick(anims.getChildAt(1), 1, 1);
		assertEquals(13, MyApplication.yourtable_config.getInt("fun_lock_id", 0));
		assertEquals("anim13.gif", MyApplication.yourtable_config.getString("fun_lock_name", ""));
		assertEquals(1, MyApplication.yourtable_config.getInt("fun_lock_state", 0));
		// The chosen item's name is drawn in the green radio-button colour.
		assertEquals(app.getResources().getColor(R.color.radiobutton_green),
				((TextView) anims.getChildAt(1).findViewById(R.id.fun_lock_name)).getCurrentTextColor());
	}

	@Test
	public void unlockCreditReachesTheServer() {
		loginSeedUser();
		Robolectric.buildService(AddProfitService.class, new Intent().putExtra("picid", 1)).create().startCommand(0, 1);
		// The service credits 0.01, taking the seed user from 50.0 to 50.01.
		waitFor(() -> serverProfit() == 50.01);

		// the broadcast the lock screen sends: the ad's own price, added to today's profit
		CacheUtil.todayprofit = 0;
		new AddProfitBroadcast().onReceive(app, new Intent("ADD_PROFIT").putExtra("picid", 2)
				.putExtra("addprofitflag", 1).putExtra("price", 0.05));
		// 50.01 plus the 0.05 price gives 50.06.
		waitFor(() -> CacheUtil.totalprofit == 50.06);
		assertEquals(50.06, serverProfit(), 1e-9);
		assertEquals(0.05, CacheUtil.todayprofit, 1e-9);
		// Today's profit is also kept in the config, as a string.
		assertEquals("0.05", MyApplication.yourtable_config.getString("todayprofit", ""));

		// a broadcast with no flag is the unlock credit of 0.01, and today's profit says so
		new AddProfitBroadcast().onReceive(app, new Intent("ADD_PROFIT"));
		// This adds another 0.01, for a total of 50.07, and today's profit becomes 0.05 + 0.01 =
		// 0.06.
		waitFor(() -> CacheUtil.totalprofit == 50.07);
		assertEquals(0.06, CacheUtil.todayprofit, 1e-9);

		// an unknown user: the server answers 499
		CacheUtil.userid = 99;
		new AddProfitBroadcast().onReceive(app, new Intent("ADD_PROFIT"));
		// The app is expected to report that reply as not logged in.
		waitForToast("您尚未登录...");
	}
}
