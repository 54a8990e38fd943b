/*
 * Places orders through AddOrderActivity against the inherited fake server and checks both the
 * screen's sums and what the server stored. The numbers come from a seed product priced 30 with 20
 * in stock and the seed user's balance of 50. From these follow the balance limits, the cash
 * shares, a stock refusal and the counts per flag on the my-orders tabs. The order list test also
 * checks that paging ends even when a returned row lacks a field.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.yourtable.bean.OrderInfo;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.http.CacheUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class OrderTest extends AppTestBase {

	/**
	 * Builds the product the tests order. Its id 1 is the product whose stock the server lowers,
	 * and callers change the id, price or store flag to pick other cases.
	 */
	private ProductInfo seedProduct() {
		ProductInfo p = new ProductInfo();
		p.setProductid(1);
		p.setName("保温杯");
		p.setPrice("30.00");
		p.setAmount(20);
		p.setSoldamount(3);
		p.setBigimgaddr("good1.png");
		p.setSmallimgaddr("good1.png");
		p.setStoreflag(1);
		return p;
	}

	@Test
	public void orderPastTheStockIsRefusedByTheServer() {
		loginSeedUser();
		ProductInfo apples = seedProduct();
		apples.setProductid(3);
		apples.setPrice("40.00");
		AddOrderActivity a = Robolectric.buildActivity(AddOrderActivity.class,
				new Intent().putExtra("product", apples)).setup().get();
		// The quantity starts at one, so two more taps ask for three of product 3. The server
		// refuses for stock, and neither the balance of 50 nor the four seeded orders change.
		click(a, R.id.add_one_btn);
		click(a, R.id.add_one_btn);
		((android.widget.CheckBox) a.findViewById(R.id.use_alipay)).setChecked(true);
		click(a, R.id.add_order_btn);
		waitForToast("库存不足");
		assertEquals(50.0, server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("currentprofit").getAsDouble(), 0.001);
		assertEquals(4, server.data.getAsJsonArray("orders").size());
	}

	@Test
	public void cashShareFollowsTheBalanceTypedAndTheTotal() {
		loginSeedUser();
		ProductInfo cup = seedProduct();
		// Store flag 2 with the cash box ticked sends orders whose cash part is the total minus
		// the balance typed.
		cup.setStoreflag(2);
		AddOrderActivity a = Robolectric.buildActivity(AddOrderActivity.class,
				new Intent().putExtra("product", cup)).setup().get();
		((android.widget.CheckBox) a.findViewById(R.id.user_cash)).setChecked(true);
		// no balance typed: all of it in cash
		click(a, R.id.add_order_btn);
		waitForToast("下单成功，请等待审核...");
		// Index 4 is the first order after the four seeded ones. With nothing typed, all 30 is
		// cash and the balance share is 0.
		JsonObject order = server.data.getAsJsonArray("orders").get(4).getAsJsonObject();
		assertEquals(30.0, order.get("payment").getAsDouble(), 0.001);
		assertEquals(0.0, order.get("balancepay").getAsDouble(), 0.001);
		// 10 of the balance, then one more: the cash share follows the new total
		type(a, R.id.use_yu_e_count, "10");
		// Two cups make 60, and taking off the 10 of balance leaves 50 in cash. The cash share is
		// recomputed when the quantity changes, not only when the balance is typed.
		click(a, R.id.add_one_btn);
		assertEquals("50.0", text(a, R.id.need_cash_count));
		click(a, R.id.add_order_btn);
		// The second success toast is not awaited, so the test waits on the server's order count
		// instead.
		waitFor(() -> server.data.getAsJsonArray("orders").size() == 6);
		order = server.data.getAsJsonArray("orders").get(5).getAsJsonObject();
		assertEquals(50.0, order.get("payment").getAsDouble(), 0.001);
		assertEquals(10.0, order.get("balancepay").getAsDouble(), 0.001);
	}

	@Test
	public void anOrderRowMissingAFieldStillEndsTheLoadMore() {
		loginSeedUser();
		JsonArray orders = server.data.getAsJsonArray("orders");
		// Ten copies of the first order with new ids fill more than one page of the pending list,
		// and the last copy loses its payment field.
		for (int i = 0; i < 10; i++) {
			JsonObject copy = orders.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("orderid", 10 + i);
			orders.add(copy);
		}
		orders.get(orders.size() - 1).getAsJsonObject().remove("payment");
		MyOrdersActivity m = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		AbPullListView pending = (AbPullListView) m.getSupportFragmentManager().getFragments().get(0)
				.getView().findViewById(R.id.my_order_list);
		waitFor(() -> ShopTest.rows(pending) == 10);
		pending.getFooterView().performClick();
		View more = pending.getFooterView().getChildAt(0);
		waitFor(() -> more.getVisibility() == View.GONE);
		// The footer's progress must hide even though the second page holds a row without payment,
		// and the list then holds 11 rows.
		assertEquals(11, ShopTest.rows(pending));
	}

	@Test
	public void detailToOrderWithinBalanceThenMyOrders() {
		loginSeedUser();
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("product", seedProduct()).putExtra("listflag", 1)).setup().get();
		assertEquals("库存:20件，已销售3件", text(detail, R.id.product_detail_amount));
		click(detail, R.id.product_detail_buy);
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(AddOrderActivity.class.getName(), buy.getComponent().getClassName());

		AddOrderActivity a = Robolectric.buildActivity(AddOrderActivity.class, buy).setup().get();
		// The balance is 50, and two cups at 30 make 60, which exceeds it, so this order is
		// refused for balance.
		assertEquals("50.0元", text(a, R.id.my_balance));
		click(a, R.id.add_one_btn);
		assertEquals("60.0", text(a, R.id.add_order_total_price));
		assertEquals(View.VISIBLE, a.findViewById(R.id.use_cash_or_alipay_layout).getVisibility());
		click(a, R.id.add_order_btn);
		waitForToast("您的账户余额不足...");
		click(a, R.id.nimus_one_btn);
		click(a, R.id.nimus_one_btn);
		// Two taps take the quantity from 2 to 0, and an order for none is refused before any
		// request is sent.
		assertEquals("0", text(a, R.id.add_order_amount_txt));
		click(a, R.id.add_order_btn);
		waitForToast("请选择购买或兑换数量...");
		click(a, R.id.add_one_btn);
		assertEquals("30.0", text(a, R.id.add_order_total_price));
		click(a, R.id.add_order_btn);
		waitForToast("下单成功，请等待审核...");
		// One cup at 30 leaves 50 - 30 = 20, both in CacheUtil and on the server, and the stock of
		// product 1 falls from 20 to 19.
		assertEquals(20.0, CacheUtil.totalprofit, 0.001);
		JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals(20.0, user.get("currentprofit").getAsDouble(), 0.001);
		assertEquals(19, server.data.getAsJsonArray("products").get(0).getAsJsonObject().get("amount").getAsInt());
		Intent orders = shadowOf(a).getNextStartedActivity();
		assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());

		// my orders: each tab lists the orders of its flag; the new order is pending
		MyOrdersActivity m = Robolectric.buildActivity(MyOrdersActivity.class, orders).setup().get();
		List<Fragment> tabs = m.getSupportFragmentManager().getFragments();
		// The three tabs hold 3, 1 and 1 orders. Tab index i lists flag i + 1, and every row's
		// flag is checked.
		int[] expected = { 3, 1, 1 };
		for (int i = 0; i < 3; i++) {
			AbPullListView list = (AbPullListView) tabs.get(i).getView().findViewById(R.id.my_order_list);
			int want = expected[i], flag = i + 1;
			waitFor(() -> ShopTest.rows(list) == want);
			for (int r = 1; r <= want; r++)
				assertEquals(flag, ((OrderInfo) list.getItemAtPosition(r)).getOrderflag());
		}
		click(m, R.id.orders_tab_payed);
		assertEquals(true, tabs.get(1).getView().isShown());
		AbPullListView pending = (AbPullListView) tabs.get(0).getView().findViewById(R.id.my_order_list);
		// Position 3 is the last of the three pending rows, which is the order just placed, and it
		// opens as pending.
		pending.performItemClick(null, 3, 0);
		Intent open = shadowOf(m).getNextStartedActivity();
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		assertEquals("保温杯", text(d, R.id.order_detail_name));
		assertEquals("待审核", text(d, R.id.order_detail_state));
	}
}
