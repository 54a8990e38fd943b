/*
 * Covers the shop tab's two pull lists, goods and top-up products. The tests check the first load,
 * load more, pull-to-refresh, opening a product, row recycling, and pulls that end without a page.
 * Other tests also use the static helpers rows and pullDown on any AbPullListView.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.http.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ShopTest extends AppTestBase {

	/**
	 * Counts data rows only. The header and footer are list items too, which is also why the first
	 * data row sits at position 1.
	 */
	static int rows(AbPullListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger pulling the list down from its top. */
	static void pullDown(AbPullListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void goodAndTopUpProductsPageAndOpenTheirDetail() {
		loginSeedUser();
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		click(a, R.id.tab_shop);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AbPullListView good = (AbPullListView) a.findViewById(R.id.online_good_product_list);
		AbPullListView topUp = (AbPullListView) a.findViewById(R.id.product_listview);
		// the first show asks for page 1 once, so the next load more brings page 2
		waitFor(() -> rows(good) >= 10 && rows(topUp) >= 2);
		settle();
		// Ten goods make the first page. Clicking the footer adds the last two, so product 12 sits
		// at position 12.
		assertEquals(10, rows(good));
		assertEquals(2, rows(topUp));
		good.getFooterView().performClick();
		waitFor(() -> rows(good) == 12);
		assertEquals(12, ((ProductInfo) good.getItemAtPosition(12)).getProductid());

		// A pull-down reloads page 1 and replaces the list, so it drops back to ten rows starting
		// at product 1.
		pullDown(good);
		View progress = good.getHeaderView().getChildAt(0);
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(10, rows(good));
		assertEquals(1, ((ProductInfo) good.getItemAtPosition(1)).getProductid());

		good.performItemClick(null, 3, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, ((ProductInfo) detail.getSerializableExtra("product")).getProductid());
		topUp.performItemClick(null, 1, 0);
		// Top-up row 1 holds product 13.
		assertEquals(13, ((ProductInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("product")).getProductid());

		// a recycled row keeps no picture for a product that has none
		ListAdapter rows = good.getAdapter();
		// The row is filled for one product and given a picture, then reused for a product whose
		// picture address is the string null. The adapter must clear the old drawable.
		View row = rows.getView(1, null, good);
		ImageView img = (ImageView) row.findViewById(R.id.good_product_img);
		img.setImageResource(R.drawable.share_image);
		((ProductInfo) good.getItemAtPosition(2)).setBigimgaddr("null");
		rows.getView(2, row, good);
		assertNull(img.getDrawable());
	}

	@Test
	public void pullsThatBringNoPageStillEnd() {
		loginSeedUser();
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		click(a, R.id.tab_shop);
		AbPullListView good = (AbPullListView) a.findViewById(R.id.online_good_product_list);
		waitFor(() -> rows(good) == 10);
		settle();
		View progress = good.getHeaderView().getChildAt(0);

		// no network: nothing is asked, and the pull ends with the network notice
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network nothing is requested: the header progress hides at once and the
		// network notice is toasted. The saved network info is restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullDown(good);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, progress.getVisibility());
		waitForToast("请检查您的网络连接...");
		shadowOf(cm).setActiveNetworkInfo(net);

		// a reply whose rows lack a field
		server.data.getAsJsonArray("products").get(0).getAsJsonObject().remove("soldamount");
		// A first product lacking soldamount makes the refresh end with no rows rather than leave
		// the progress showing.
		pullDown(good);
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(0, rows(good));

		// logged out with a password the server refuses: the login ends the pull
		CacheUtil.LOGIN_STATE = false;
		// With login state off, the pull first logs in again with this password, which the server
		// refuses, and it must still hide its progress.
		CacheUtil.password = "654321";
		pullDown(good);
		waitFor(() -> progress.getVisibility() == View.GONE);
	}
}
