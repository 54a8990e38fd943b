/*
 * Checks the main screen after the seed user logs in. Its two background services start in order,
 * and the server's version reply sets the update flags. The tabs swap which views are shown, and
 * the More links open their screens. The centre tab's banner player opens a seller, product,
 * article or web page according to each banner. Banner rows come from the inherited fake server's
 * data, which a test may edit before the screen is built.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovo.yourtable.bean.ProductInfo;

import com.brivovo.yourtable.http.CacheUtil;
import com.google.gson.JsonArray;
import com.drarerix.lock.StarLockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsSwitchAndBackgroundPartsStart() {
		loginSeedUser();
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// Services are popped from the started queue one at a time, so the picture download
		// service must be started before the lock service.
		assertEquals(DownloadAdPicService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(StarLockService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		// The version reply is handled off the main thread, so the flag is polled before the
		// version number and package name it goes with are read.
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
		// The two arrays pair up by index. Each click pops the next started activity, so a link
		// that opened nothing, or two screens, would shift every later check.
		int[] links = { R.id.setting_btn, R.id.my_account_btn, R.id.my_order_btn, R.id.about_btn, R.id.give_advice_btn };
		Class<?>[] screens = { SettingActivity.class, MyAccountActivity.class, MyOrdersActivity.class,
				AboutActivity.class, GiveAdviceActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(a, links[i]);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The about text is taken as the first child of the content view's first child, so this
		// depends on that layout's nesting.
		ViewGroup about = (ViewGroup) Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(android.R.id.content);
		TextView aboutText = (TextView) ((ViewGroup) about.getChildAt(0)).getChildAt(0);
		assertTrue(aboutText.isShown() && aboutText.getText().toString().contains("解锁赚现金"));
		click(a, R.id.tab_center);
		assertTrue(a.findViewById(R.id.today_profit).isShown());
	}

	@Test
	public void centerTabBannersFromServerOpenTheirTarget() {
		loginSeedUser();
		ActivityController<FirstActivity> screen = Robolectric.buildActivity(FirstActivity.class).setup();
		FirstActivity a = screen.get();
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.count_tag);
		// Four dots mean the four seeded banners have arrived. The short idle lets the pager lay
		// out its pages before any of them is clicked.
		waitFor(() -> tags.getChildCount() == 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.ad_play_view)).getChildAt(0);
		// first page: the seller banner (bannertype 1, seller 2)
		pager.getChildAt(0).performClick();
		Intent next = waitForStarted(a);
		assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((com.brivovo.yourtable.bean.BusinessInfo) next.getSerializableExtra("business")).getSellerid());

		// the product, article and web page banners
		page(a, pager, 1, "雨伞").performClick();
		next = waitForStarted(a);
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((ProductInfo) next.getSerializableExtra("product")).getProductid());
		page(a, pager, 2, "攻略").performClick();
		// Article and web page banners start their screen directly, so the next started activity
		// can be read without waiting. Flag 1 carries the article's HTML and title, and flag 2
		// carries a URL.
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("flag", 0));
		assertEquals("<h1>锁屏赚钱攻略</h1><p>每次解锁都有收益。</p>", next.getStringExtra("loadstr"));
		assertEquals("锁屏赚钱攻略", next.getStringExtra("title"));
		page(a, pager, 3, "活动").performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("flag", 0));
		assertEquals("http://127.0.0.1:18089/files/event.html", next.getStringExtra("url"));

		// the seller banner again, and the screen is left before the seller arrives
		page(a, pager, 0, "水果铺").performClick();
		// Destroying the screen before the seller reply is handled must drop that reply, so
		// settling afterwards finds no started activity.
		screen.pause().stop().destroy();
		settle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void centerTabWithNoBannersShowsNoDots() {
		loginSeedUser();
		// An empty banner array checks the player with zero pages: it shows no dots, and the
		// centre tab still shows its profit.
		server.data.add("banners", new JsonArray());
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		settle();
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.count_tag)).getChildCount());
		assertTrue(a.findViewById(R.id.today_profit).isShown());
	}

	/** The page of the banner player showing this banner name, turned to. */
	private static View page(FirstActivity a, ViewPager pager, int index, String name) {
		pager.setCurrentItem(index);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (name.equals(((TextView) page.findViewById(R.id.mPlayText)).getText().toString()))
				return page;
		}
		throw new AssertionError("no page " + name);
	}
}
