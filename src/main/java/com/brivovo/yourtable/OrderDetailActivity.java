/*
 * Fills the detail layout from the OrderInfo passed as the orderdetail extra: product name and
 * image, order number, quantity and total, the split of payment between balance, cash and Alipay,
 * and the status text.
 */
package com.brivovo.yourtable;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.yourtable.bean.OrderInfo;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		OrderInfo order = (OrderInfo) getIntent().getSerializableExtra("orderdetail");
		// Indexed by orderflag, where 1, 2 and 3 pick the three status labels; slot 0 is empty so
		// flag values map straight to indexes.
		String[] states = { "", "待审核", "已通过", "未通过" };
		((TextView) findViewById(R.id.order_detail_name)).setText(order.getProduct().getName());
		((TextView) findViewById(R.id.order_detail_info)).setText("订单号:" + order.getOrderid() + "   数量:"
				+ order.getAmount() + "   总价:" + order.getTotalprice());
		((TextView) findViewById(R.id.order_detail_pay)).setText("余额支付:" + order.getBalancepay() + "   现金:"
				+ order.getPayment() + "   支付宝:" + order.getAlipay());
		// Flags outside 1..3 leave the state view with its layout text instead of indexing past
		// the array.
		if (order.getOrderflag() >= 1 && order.getOrderflag() <= 3)
			((TextView) findViewById(R.id.order_detail_state)).setText(states[order.getOrderflag()]);
		// The product's small-image path is appended to the server file directory.
		ImageLoader.getInstance().displayImage(HttpUrlConfig.photoDir + order.getProduct().getSmallimgaddr(),
				(ImageView) findViewById(R.id.order_detail_img), MyApplication.options,
				new AnimateFirstDisplayListener());
		findViewById(R.id.order_detail_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
