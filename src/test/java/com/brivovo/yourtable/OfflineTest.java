/*
 * Tests the offline sellers tab and the locate service it depends on. LocateService reads a faked
 * network fix that carries the city in its extras. It stores latitude, longitude and city in
 * CacheUtil and the preferences, then stops itself. The sellers tab then lists that city's sellers
 * with distances, pages and refreshes them, and searches by a chosen province and city. Finally it
 * opens a seller's detail with its products.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.yourtable.baidulocate.LocateService;
import com.brivovo.yourtable.bean.BusinessInfo;
import com.brivovo.yourtable.http.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OfflineTest extends AppTestBase {

	/** The device's position, as the location provider reports it. */
	static void deviceAt(Context app, double lat, double lng, String city) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		Bundle extras = new Bundle();
		extras.putString("city", city);
		fix.setExtras(extras);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	@Test
	public void locateServiceStoresTheFix() {
		deviceAt(app, 22.55, 114.06, "深圳市");
		LocateService s = Robolectric.buildService(LocateService.class).create().get();
		waitFor(() -> "深圳市".equals(CacheUtil.city));
		assertEquals(22.55, CacheUtil.lat, 1e-9);
		assertEquals(114.06, CacheUtil.lng, 1e-9);
		// The preference keeps latitude as a float, so it is compared with float tolerance.
		assertEquals(22.55f, MyApplication.yourtable_config.getFloat("lat", 0), 1e-6);
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void sellersOfTheCityThenSearchThenSellerDetail() {
		loginSeedUser();
		deviceAt(app, 22.55, 114.06, "深圳市");
		Robolectric.buildService(LocateService.class).create();
		waitFor(() -> "深圳市".equals(CacheUtil.city));

		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		click(a, R.id.tab_offline);
		AbPullListView list = (AbPullListView) a.findViewById(R.id.offline_exchange_listview);
		// Waiting for two rows and then settling lets the first load finish before the pull-down
		// starts a refresh. That refresh must bring the same two rows back.
		waitFor(() -> ShopTest.rows(list) >= 2);
		settle();
		ShopTest.pullDown(list);
		View progress = list.getHeaderView().getChildAt(0);
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(2, ShopTest.rows(list));
		// Adapter position 1 is the second seller. With the unit stripped, its distance from
		// 22.55, 114.06 must come out between 0.7 and 0.9 km.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("店名:  福田便利店", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		String km = ((TextView) row.findViewById(R.id.shop_distance)).getText().toString();
		double d = Double.parseDouble(km.replace("km", ""));
		assertTrue(km, d > 0.7 && d < 0.9);

		// a load more past the last seller, then a manual search: 浙江省, 杭州市
		list.getFooterView().performClick();
		// The footer's progress view hides once the load past the last seller returns.
		View more = list.getFooterView().getChildAt(0);
		waitFor(() -> more.getVisibility() == View.GONE);
		click(a, R.id.open_search_btn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
		Spinner pro = (Spinner) a.findViewById(R.id.spinner_province);
		Spinner city = (Spinner) a.findViewById(R.id.spinner_city);
		// the first province's cities come first; choosing before they arrive lets the answers cross
		waitFor(() -> pro.getCount() == 2 && city.getCount() == 2);
		// Choosing the second province must replace the city list with that province's single city
		// before the search is run.
		pro.setSelection(1);
		waitFor(() -> city.getCount() == 1 && "杭州市".equals(city.getItemAtPosition(0)));
		click(a, R.id.go_to_search);
		waitFor(() -> ShopTest.rows(list) == 1);
		// Position 1 is the first data row because the pull list's header takes position 0.
		BusinessInfo tea = (BusinessInfo) list.getItemAtPosition(1);
		assertEquals("西湖茶庄", tea.getSellername());

		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		BusinessDetailActivity b = Robolectric.buildActivity(BusinessDetailActivity.class, open).setup().get();
		assertEquals("西湖茶庄", text(b, R.id.business_name));
		ListView products = (ListView) b.findViewById(R.id.business_my_product_list_view);
		waitFor(() -> products.getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("龙井茶", ((com.brivovo.yourtable.bean.ProductInfo) products.getItemAtPosition(0)).getName());

		// closing the search empties the list, and the list is told at once
		a.findViewById(R.id.open_search_btn).performClick();
		// A second tap on the search button closes the search, and the row count must read zero at
		// once, with no looper idle in between.
		assertEquals(0, ShopTest.rows(list));
	}
}
