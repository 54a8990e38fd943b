package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brivovo.yourtable.http.CacheUtil;
import com.drarerix.lock.StarLockService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsSwitchAndBackgroundPartsStart() {
		loginSeedUser();
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertEquals(DownloadAdPicService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(StarLockService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		waitFor(() -> CacheUtil.hasNewVersion);
		assertEquals(2, CacheUtil.versionNo);
		assertEquals("yourtable_2.apk", CacheUtil.apkUrl);

		assertTrue(a.findViewById(R.id.today_profit).isShown());
		assertFalse(a.findViewById(R.id.setting_btn).isShown());
		click(a, R.id.tab_more);
		assertTrue(a.findViewById(R.id.setting_btn).isShown());
		assertFalse(a.findViewById(R.id.today_profit).isShown());
		// the More tab, shown again, tells of the new version
		assertTrue(a.findViewById(R.id.update_tip).isShown());
		click(a, R.id.tab_center);
		assertTrue(a.findViewById(R.id.today_profit).isShown());
	}

	@Test
	public void centerTabBannersFromServerOpenTheirTarget() {
		loginSeedUser();
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.count_tag);
		waitFor(() -> tags.getChildCount() == 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.ad_play_view)).getChildAt(0);
		// first page: the seller banner (bannertype 1, seller 2)
		pager.getChildAt(0).performClick();
		Intent next = waitForStarted(a);
		assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((com.brivovo.yourtable.bean.BusinessInfo) next.getSerializableExtra("business")).getSellerid());
	}
}
