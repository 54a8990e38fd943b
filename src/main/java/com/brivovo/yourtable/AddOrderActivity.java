/*
 * Lets the user pick how many units to order of the product passed in the launching intent. It
 * shows the running total against the cached account balance and posts the order as JSON. The
 * quantity buttons recompute totalprice and re-set the balance-share field, so that field's
 * watcher refreshes the cash still due. The two check boxes choose which of three payment splits
 * goToAddOrder sends. The reply reaches the UI through handler: on success, the balance share the
 * server reports is taken off CacheUtil.totalprofit before the orders screen opens and this one
 * closes.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.util.DoubleUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseActivity{

	private TextView productPrice,  productTotalPrice,  myBalance, addOrderBtn, needCashAcount;
	private EditText productAmount, useYuEAmount;		
	private ImageView addOneBtn, nimusOneBtn;
	private CheckBox useCash, useAlipay;
	private int buyAmount = 1; //购买数量,默认为1
	/**
	 * Current order total: unit price times buyAmount, passed through DoubleUtil.getDoubleAfter2.
	 * It starts at one unit's price and is both shown and sent as totalprice.
	 */
	private double totalprice;
	private ProductInfo product; //商品对象
	private Handler handler;
	/**
	 * Balance share the server reports for the accepted order. It is written in the reply callback
	 * before message 1 is sent, so the handler reads the new value.
	 */
	private double balancePay = 0;
	private LinearLayout useOtherLayout, useYuELayout, needCashLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_order);
		
		product = (ProductInfo) getIntent().getSerializableExtra("product");		
		// Created on the main thread without a looper argument, so this callback runs on the UI
		// thread. A what of 1 means the order was accepted, 0 means the request failed, and any
		// other value is ignored.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					Toast.makeText(getBaseContext(), "下单成功，请等待审核...", Toast.LENGTH_SHORT).show();
					//扣除相应的现金收入
					CacheUtil.totalprofit -= balancePay;					
					Intent it = new Intent(AddOrderActivity.this, MyOrdersActivity.class);
					startActivity(it);
					AddOrderActivity.this.finish();
				}
				else if (message.what == 0) {
					Toast.makeText(getBaseContext(), "请检查您的网络连接...",Toast.LENGTH_SHORT).show();
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});	
		initUI();
	}
	
	private void initUI(){
        productPrice = (TextView)findViewById(R.id.add_order_price);
        productTotalPrice = (TextView)findViewById(R.id.add_order_total_price);
        productAmount = (EditText)findViewById(R.id.add_order_amount_txt);
        myBalance = (TextView)findViewById(R.id.my_balance);
        addOneBtn = (ImageView)findViewById(R.id.add_one_btn);
        nimusOneBtn = (ImageView)findViewById(R.id.nimus_one_btn);
        addOrderBtn = (TextView)findViewById(R.id.add_order_btn);
        
        useOtherLayout = (LinearLayout)findViewById(R.id.use_cash_or_alipay_layout);
        useYuELayout = (LinearLayout)findViewById(R.id.use_yu_e_layout);
        needCashLayout = (LinearLayout)findViewById(R.id.need_cash_layout);
        useYuEAmount = (EditText)findViewById(R.id.use_yu_e_count);
        needCashAcount = (TextView)findViewById(R.id.need_cash_count);
        useCash = (CheckBox)findViewById(R.id.user_cash);
        useAlipay= (CheckBox)findViewById(R.id.use_alipay);
        
        productPrice.setText(product.getPrice()+"元");
        productTotalPrice.setText(product.getPrice()+"元");
        myBalance.setText(DoubleUtil.getDoubleAfter2(CacheUtil.totalprofit)+"元");
        // Seeded with one unit's price, matching the default buyAmount of 1.
        totalprice= Double.parseDouble(product.getPrice());
        
        // The other payment options stay hidden only while the balance is strictly greater than
        // the amount due. For example, a balance of 20 against a price of 20 shows them, while a
        // balance of 20.5 hides them.
        if (CacheUtil.totalprofit > Double.parseDouble(product.getPrice()))
        	useOtherLayout.setVisibility(View.GONE);
        else 
        	useOtherLayout.setVisibility(View.VISIBLE);
        // For a product with store flag 1 the cash split is not offered, leaving the balance or
        // Alipay.
        if (product.getStoreflag() == 1) {
        	//兑换
        	useCash.setVisibility(View.GONE);
        }
        
        addOneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No upper bound is applied, and the total is recomputed from the unit price each
				// time. For example, a price of 12.5 with buyAmount 3 gives 37.5.
				buyAmount++;
				productAmount.setText(buyAmount+"");
				//根据购买的商品总数更新商品总价格
				totalprice = DoubleUtil.getDoubleAfter2(Double.parseDouble(product.getPrice())*buyAmount);
				productTotalPrice.setText(totalprice+"");
				useYuEAmount.setText(useYuEAmount.getText()); // 需付现金随总价重新计算
				// Same strict-greater rule as on entry, now checked against the new total.
				if (CacheUtil.totalprofit > totalprice)
		        	useOtherLayout.setVisibility(View.GONE);
		        else 
		        	useOtherLayout.setVisibility(View.VISIBLE);
			}
		});
        nimusOneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// buyAmount stops at zero rather than going negative. Zero is accepted here and is
				// rejected only when the order is submitted.
				if (buyAmount == 0)
					return;
				else {
					buyAmount--;
					productAmount.setText(buyAmount+"");
					//根据购买的商品总数更新商品总价格
					totalprice = DoubleUtil.getDoubleAfter2(Double.parseDouble(product.getPrice())*buyAmount);
					productTotalPrice.setText(totalprice+"");	
					useYuEAmount.setText(useYuEAmount.getText()); // 需付现金随总价重新计算
					if (CacheUtil.totalprofit > totalprice)
			        	useOtherLayout.setVisibility(View.GONE);
			        else 
			        	useOtherLayout.setVisibility(View.VISIBLE);
				}
			}
		});
        
        // The two payment boxes exclude each other: checking one clears the other, while
        // unchecking leaves its partner alone.
        useAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					if (useCash.isChecked())
						useCash.setChecked(false);
				}
			}
		});
        
        useCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					if (useAlipay.isChecked())
						useAlipay.setChecked(false);
					// Only the cash split shows the balance-share input and the cash-due line.
					// Unchecking hides both but keeps the typed value, which goToAddOrder then
					// ignores because it reads the field only while cash is checked.
					useYuELayout.setVisibility(View.VISIBLE);
					needCashLayout.setVisibility(View.VISIBLE);
				}
				else {
					useYuELayout.setVisibility(View.GONE);
					needCashLayout.setVisibility(View.GONE);
				}
			}
		});
        
        useYuEAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int yu_e;
				if (!s.toString().isEmpty())
					yu_e = Integer.parseInt(s.toString());
				else 
					yu_e = 0;
				// An empty field counts as 0. Input above the integer part of the balance loses
				// its last digit: with a balance of 50.8, typing 123 becomes 12. That setText
				// fires this watcher again, which then shows the cash due for 12. Otherwise the
				// cash due is totalprice minus the input, e.g. 37.5 - 20 = 17.5.
				if (yu_e > (int)CacheUtil.totalprofit) {
					useYuEAmount.setText(yu_e/10+"");
					Toast.makeText(AddOrderActivity.this, "请输入小于您账户余额的整数...", Toast.LENGTH_LONG).show();
				}
				else
					needCashAcount.setText((totalprice-yu_e)+"");

			}
		});
        
		addOrderBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks only when the full total exceeds the balance and neither alternative
				// payment is checked. With either box checked the order proceeds whatever the
				// balance. A zero quantity is caught next, so a zero total never reaches the
				// server.
				if (DoubleUtil.getDoubleAfter2(Double.parseDouble(product.getPrice())*buyAmount) > CacheUtil.totalprofit 
						&& (!useAlipay.isChecked() && !useCash.isChecked()))
					Toast.makeText(getBaseContext(), "您的账户余额不足...", Toast.LENGTH_SHORT).show();
				else {
					if (buyAmount == 0)
						Toast.makeText(getBaseContext(), "请选择购买或兑换数量...", Toast.LENGTH_SHORT).show();
					else
						goToAddOrder();
				}
			}
		});
	}
	
	/**
	 * 添加订单
	 */
	private void goToAddOrder(){
		// In every branch payment, balancepay and alipay add up to totalprice.
		JSONObject jb = new JSONObject();
		try {
			jb.put("productid", product.getProductid());
			jb.put("amount", buyAmount);
			jb.put("buyerid", CacheUtil.userid);
			jb.put("price", product.getPrice());
			jb.put("totalprice", totalprice);
			if (useCash.isChecked()) {
				// the cash share is worked out from the current total, as the amount field's watcher does
				int yu_e = useYuEAmount.getText().toString().isEmpty() ? 0 : Integer.parseInt(useYuEAmount.getText().toString());
				// Example: a total of 37.5 with 20 typed sends payment 17.5 and balancepay 20.
				jb.put("payment", totalprice - yu_e);
				jb.put("balancepay", yu_e);
				jb.put("alipay", 0);
			}
			else if (useAlipay.isChecked()) {
				// Alipay covers whatever the whole balance does not. For example, a balance of
				// 10.5 after DoubleUtil.getDoubleAfter2 against a total of 37.5 sends balancepay
				// 10.5 and alipay 27.0.
				jb.put("payment", 0);
				jb.put("balancepay", DoubleUtil.getDoubleAfter2(CacheUtil.totalprofit));
				jb.put("alipay", totalprice-DoubleUtil.getDoubleAfter2(CacheUtil.totalprofit));
			}
			else {
				// With no box checked the balance pays everything, which the submit check allows
				// only when the balance covers the total.
				jb.put("payment", 0);
				jb.put("balancepay", totalprice);
				jb.put("alipay", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// UTF-8 keeps any non-ASCII text intact. The encoding name is fixed, so the catch
			// below is not expected to run.
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.addOrders, entity, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					System.out.println(content);
					try {
						JSONObject jb = new JSONObject(content);
						// Only an add_success message counts as accepted. Any other message shows
						// the server's msg text and leaves the user on this screen.
						if (jb.getString("message").equals("add_success")) {
							JSONObject ojb = jb.getJSONObject("orders");
							// Read before the handler message, so the balance is reduced by what
							// the server charged rather than by the local split.
							balancePay = ojb.getDouble("balancepay");
							handler.sendEmptyMessage(1);
							System.out.println("balancepay----"+balancePay);
						} else {
							Toast.makeText(getBaseContext(),	jb.getString("msg"), Toast.LENGTH_SHORT).show();
												}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					super.onFailure(statusCode, error, content);
					// Every failed request, whatever its status, gets the same network message.
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
