/*
 * Shows three order fragments in one container, adding all of them at creation and toggling
 * visibility on tab clicks so each list keeps its state. Tab view i and fragment i are
 * index-aligned, and current holds the visible index, starting at 0.
 */
package com.brivovo.yourtable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brivovo.yourtable.fragment.OrderNoPayFragment;
import com.brivovo.yourtable.fragment.OrderPayedFragment;
import com.brivovo.yourtable.fragment.OrderSucFragment;

/**
 * 我的订单：待审核、已通过、未通过三个标签
 */
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener {

	private Fragment[] fragments = { new OrderNoPayFragment(), new OrderPayedFragment(), new OrderSucFragment() };
	private TextView[] tabs;
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		tabs = new TextView[] { (TextView) findViewById(R.id.orders_tab_nopay),
				(TextView) findViewById(R.id.orders_tab_payed), (TextView) findViewById(R.id.orders_tab_suc) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.my_orders_content, fragments[i]);
			// Only the initial tab stays visible; the others are added hidden in the same
			// transaction.
			if (i != current)
				ft.hide(fragments[i]);
			tabs[i].setOnClickListener(this);
		}
		ft.commit();
		tabs[current].setTextColor(getResources().getColor(R.color.radiobutton_green));
		findViewById(R.id.my_orders_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// A click on the tab that is already visible matches but is skipped, so nothing is
			// committed again.
			if (tabs[i] == v && i != current) {
				getSupportFragmentManager().beginTransaction().hide(fragments[current]).show(fragments[i]).commit();
				tabs[current].setTextColor(getResources().getColor(R.color.radiobutton_text_gray));
				tabs[i].setTextColor(getResources().getColor(R.color.radiobutton_green));
				current = i;
			}
		}
	}
}
