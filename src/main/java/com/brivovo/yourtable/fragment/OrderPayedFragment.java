/*
 * Lists the signed-in buyer's orders with orderflag 2 in a pull-to-refresh list, ten per page, and
 * shows a fixed text when the list is empty. onCreate creates a Handler and sends the first query,
 * and onCreateView builds the list, the adapter, the empty view and the gesture listeners.
 * getAuditOrders posts a UTF-8 JSON query. Its reply callback updates page and list, then posts
 * message 1, or message 0 on failure. The Handler callback redraws the adapter and closes both
 * spinners.
 */
package com.brivovo.yourtable.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.OrderDetailActivity;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.adapter.OrderListAdapter;
import com.brivovo.yourtable.bean.OrderInfo;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayedFragment extends Fragment {

	private Handler handler;
	
	private AbPullListView mListView;

	private OrderListAdapter adapter;

	/**
	 * Handed to the adapter in onCreateView. The reply parser fills or clears it, and
	 * notifyDataSetChanged must follow those changes for the list to redraw.
	 */
	private ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
	private TextView emptyTxt;
	
	/**
	 * Page for the next load-more. It starts at 1, becomes 2 after the first reply and goes up by
	 * one per later load-more reply. A refresh reply sets it back to 2.
	 */
	private int page = 1;
	int pagesize = 10;
	/**
	 * 1 after a refresh gesture, 2 otherwise. Each request keeps the value it was sent with. The
	 * initial 2 makes the first load append and move page from 1 to 2.
	 */
	int type = 2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 1) {
					adapter.notifyDataSetChanged();
				}else if(msg.what == 0){
					
				}
				
				mListView.stopRefresh();
				// Both are stopped because the message does not carry which gesture started the
				// request.
				mListView.stopLoadMore();
				
				return false;
			}
		});
		
		// Sent from onCreate, so the query is under way before onCreateView creates the list.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_list, null);
		mListView = (AbPullListView) view.findViewById(R.id.my_order_list);
		emptyTxt = (TextView) view.findViewById(R.id.empty_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		emptyTxt.setText("没有找到已付款订单信息");
		// The list view shows this text instead of rows while the adapter holds no orders.
		mListView.setEmptyView(emptyTxt);
		
		adapter = new OrderListAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(), OrderDetailActivity.class);
				// position includes the pull header row, so the first order is at position 1 and
				// list index 0.
				it.putExtra("orderdetail", list.get(position-1));
				startActivity(it);
				
			}
		});

		mListView.setAbOnListViewListener(new AbOnListViewListener() {
			
			@Override
			public void onRefresh() {
				type = 1;
				// Always asks for page 1. The reply then clears list and sets page to 2.
				getAuditOrders(1, pagesize);
			}
			
			@Override
			public void onLoadMore() {
				type = 2;
				getAuditOrders(page, pagesize);
			}
		});
		return view;
	}
	
	
	private void initData(){
		getAuditOrders(page,pagesize);
	}

	private void getAuditOrders(final int mypage,final int mypagesize){
		final int mytype = type;
		JSONObject jb = new JSONObject();
		try {
			jb.put("buyerid", CacheUtil.userid);
			// orderflag 2 is the only field that differs from the other order lists' queries.
			jb.put("orderflag", 2);
			jb.put("page", mypage);
			jb.put("pagesize", mypagesize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] data;
			data = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(data);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryOrdersList, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					System.out.println(content);
					try {
						
						// page is updated before parsing, so even an empty or malformed reply
						// moves it. For example, a load-more sent for page 2 leaves page at 3.
						if(mytype == 1){
							list.clear();
							page = 2;
						}else if(mytype == 2){
							page ++;
						}
						
						JSONObject jb = new JSONObject(content);
						// A body with no "rows" array throws here before any row is added, and the
						// catch still posts message 1.
						JSONArray rlist = jb.getJSONArray("rows");
						// Any absent field throws JSONException partway through. Earlier rows
						// remain added and the catch shows them.
						if(rlist.length()!=0){
							for(int i = 0; i<rlist.length();i++){
								JSONObject orderjb = rlist.getJSONObject(i);
								OrderInfo order = new OrderInfo();
								order.setOrderid(orderjb.getInt("orderid"));
								order.setAmount(orderjb.getInt("amount"));
								order.setTotalprice(orderjb.getDouble("totalprice"));
								order.setOrderflag(orderjb.getInt("orderflag"));
								order.setAlipay(orderjb.getDouble("alipay"));
								order.setBalancepay(orderjb.getDouble("balancepay"));
								order.setPayment(orderjb.getDouble("payment"));
								
								JSONObject projb = orderjb.getJSONObject("product");
								ProductInfo product = new ProductInfo();
								product.setProductid(projb.getInt("productid"));
								product.setName(projb.getString("productname"));
								product.setPrice(projb.getString("price"));
								product.setAmount(projb.getInt("amount"));
								product.setProductdetail(projb.getString("productdesc"));
								product.setBigimgaddr(projb.getString("picaddressforbig"));
								product.setSmallimgaddr(projb.getString("picaddressforsmall"));
								product.setProducttype(projb.getInt("typeid"));
								product.setSoldamount(projb.getInt("soldamount"));
								product.setStoreflag(projb.getInt("storeflag"));
								order.setProduct(product);
								list.add(order);
							}
						}
						
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
	
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					super.onFailure(statusCode, error, content);
					// Nothing in list or page changes, so a later load-more requests the same page
					// again.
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
