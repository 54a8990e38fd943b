/*
 * Shows the signed-in buyer's orders with orderflag 1 in a pull-to-refresh list, ten per page.
 * onCreate builds a Handler and sends the first request at once, and onCreateView then wires the
 * list, the adapter and the refresh and load-more gestures. getAuditOrders posts the page query as
 * a UTF-8 JSON body. Its reply callback moves page, adds the parsed OrderInfo rows to list and
 * sends message 1, or sends message 0 on failure. The Handler callback redraws the adapter and
 * stops both spinners.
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

public class OrderNoPayFragment extends Fragment {

	/**
	 * Built in onCreate without a Looper argument, so it runs on the main thread, and the adapter
	 * and list view are changed only there.
	 */
	private Handler handler;
	
	private AbPullListView mListView;

	private OrderListAdapter adapter;

	private ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
	private TextView emptyTxt;
	
	/**
	 * Next page to request on load-more. It moves only when a reply arrives: 1 at start, 2 after
	 * the first reply, then one more per load-more reply. A refresh reply resets it to 2, because
	 * refresh always fetches page 1.
	 */
	private int page = 1;
	int pagesize = 10;
	/**
	 * 1 after a refresh gesture, 2 otherwise. Each request keeps the value it was sent with, so a
	 * late reply is handled as the gesture that asked for it. Starting at 2 makes the first load
	 * append and advance page.
	 */
	int type = 2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Message 1 follows every onSuccess, even when parsing stopped partway. Message 0
				// follows onFailure and here only stops the spinners.
				if(msg.what == 1) {
					adapter.notifyDataSetChanged();
				}else if(msg.what == 0){
					
				}
				
				mListView.stopRefresh();
				mListView.stopLoadMore();
				
				return false;
			}
		});
		
		// Runs before onCreateView, so the first request is already sent while the list is still
		// being built.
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
		adapter = new OrderListAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(), OrderDetailActivity.class);
				// Subtracting one skips the pull header row ahead of the first order. For example,
				// tapping the first order gives position 1 and list.get(0), which is passed under
				// the key "orderdetail".
				it.putExtra("orderdetail", list.get(position-1));
				startActivity(it);
				
			}
		});

		mListView.setAbOnListViewListener(new AbOnListViewListener() {
			
			@Override
			public void onRefresh() {
				// Set before the call, because getAuditOrders reads type when it builds the
				// request.
				type = 1;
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
		// Example body for the first load: buyerid from CacheUtil.userid, orderflag 1, page 1,
		// pagesize 10.
		JSONObject jb = new JSONObject();
		try {
			jb.put("buyerid", CacheUtil.userid);
			jb.put("orderflag", 1);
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
						
						// page changes before the body is parsed, so an empty or unparsable reply
						// still advances it. For example, a load-more sent with page 3 leaves page
						// at 4.
						if(mytype == 1){
							list.clear();
							page = 2;
						}else if(mytype == 2){
							page ++;
						}
						
						JSONObject jb = new JSONObject(content);
						JSONArray rlist = jb.getJSONArray("rows");
						// A missing key makes a get call throw JSONException, which ends the loop.
						// Rows already added stay in the list and are shown by the catch.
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
					// list and page stay as they were, so the next load-more asks for the same
					// page again.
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
