/*
 * Shows a pull-to-refresh list of products that starts from rows cached in ProductDB and then
 * fills from paged server requests. Network callbacks update the shared list and page counter,
 * then post codes to a main-thread Handler, which refreshes the adapter and stops the pull
 * indicators. When no login is held, autoLogin runs first and, on success, posts a code that
 * repeats the list request. After a successful load on Wi-Fi, a background Runnable replaces the
 * cached rows with the first few products whose small image could be saved.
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
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.ProductDetailActivity;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.adapter.ProductListAdapter;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.database.ProductDB;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.util.ImageDowloadUtil;
import com.brivovo.yourtable.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment{
	private View view;
	private AbPullListView proListView;
	/**
	 * The adapter is built on this same object, and responses clear and fill it in place, so the
	 * adapter sees every change without being rebuilt.
	 */
	private ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
	private ProductListAdapter adapter;
	private Handler handler;
	/**
	 * Next page to request; it only moves forward inside a successful response.
	 */
	private int page = 1;
	int pagesize = 10;
	/**
	 * Set to 1 by a pull refresh and 2 by load-more, and read in onSuccess; it starts at 2 so the
	 * first load from onResume appends and advances page.
	 */
	int type = 2;
	/**
	 * Stays 0 while the list holds only cached rows; the first successful response then clears
	 * them, and the value is handed to the detail screen.
	 */
	private int listFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Message codes: 1 means a page loaded, 0 means a network failure, and 2 means autoLogin
		// succeeded so the list request is retried with the current page; every code ends both
		// pull indicators.
		handler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 1){
					adapter.notifyDataSetChanged();
					listFlag = 1;
					// The cache is rebuilt only on Wi-Fi, and on its own thread because it saves
					// images and writes the database.
					if(NetworkUtils.isWifiConnected(getActivity())){
						new Thread(connectNet).start();
					}
				}else if(msg.what == 0){
					Toast.makeText(getActivity(), "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 2){
					getChongZhiList(page, pagesize);
				}
				proListView.stopRefresh();
				proListView.stopLoadMore();
				return false;
			}
		});
		initData();
	}
	
	private void initData(){
		// This runs in onCreate, before onCreateView builds the adapter, so the adapter wraps the
		// cached list.
		list = ProductDB.getChongZhiProductInfo();
	}

	/**
	 * Posts a JSON body with fixed typeid, storeflag and productflag filters plus the page. It
	 * returns at once, and list and page only change later in the callback.
	 */
	private void getChongZhiList(int mypage, int mypagesize) {
		JSONObject jb = new JSONObject();
		try{
			jb.put("typeid", 2);
			jb.put("storeflag", 1);
			jb.put("page",mypage);
			jb.put("pagesize", mypagesize);
			jb.put("productflag", 2);
		}catch(JSONException e){
			e.printStackTrace();
		}
		try {
			ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes("utf-8"));
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryProductList, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						// Trace: onResume asks for page 1, the cached rows are cleared and page
						// becomes 2; load-more then asks for 2 and page becomes 3; a refresh asks
						// for 1, clears the list and resets page to 2.
						if (listFlag == 0) {
							list.clear();
						}
						if (type == 1) {
							list.clear();
							page = 2;
						} else if (type == 2) {
							page++;
						}
						
						JSONObject jb = new JSONObject(content);
						JSONArray datajb = jb.getJSONArray("rows");
						// Every row must carry all of these keys; a missing one throws
						// JSONException, keeps the rows already added and shows the error toast.
						for(int i = 0; i < datajb.length(); i++){
							JSONObject pjb = datajb.getJSONObject(i);
							ProductInfo product = new ProductInfo();
							product.setProductid(pjb.getInt("productid"));
							product.setName(pjb.getString("productname"));
							product.setPrice(pjb.getString("price"));
							product.setAmount(pjb.getInt("amount"));
							product.setProductdetail(pjb.getString("productdesc"));
							product.setProducttype(pjb.getInt("typeid"));
							product.setSoldamount(pjb.getInt("soldamount"));
							product.setBigimgaddr(pjb.getString("picaddressforbig"));
							product.setSmallimgaddr(pjb.getString("picaddressforsmall"));
							product.setStoreflag(pjb.getInt("storeflag"));
							list.add(product);
						}
						
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
						// The list may already be cleared or part filled here, so the adapter is
						// refreshed before the error code is posted.
						adapter.notifyDataSetChanged();
						handler.sendEmptyMessage(0);
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_product, null);
		proListView = (AbPullListView) view.findViewById(R.id.product_listview);
		proListView.setPullRefreshEnable(true);
		proListView.setPullLoadEnable(true);
		proListView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		proListView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		
		adapter = new ProductListAdapter(getActivity(), list);
		proListView.setAdapter(adapter);
		
		proListView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// Offline, code 0 shows the toast and stops the indicator. Without a login,
				// autoLogin runs and its success reloads through code 2.
				if (NetworkUtils.isNetConnected(getActivity())) {
					if(CacheUtil.LOGIN_STATE){
						type = 1;
						getChongZhiList(1, pagesize);
					}else{
						autoLogin();
					}
				}else{
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onLoadMore() {
				if (NetworkUtils.isNetConnected(getActivity())) {
					if(CacheUtil.LOGIN_STATE){
						type = 2;
						getChongZhiList(page, pagesize);
					}else{
						autoLogin();
					}
				}else{
					handler.sendEmptyMessage(0);
				}
			}

		});
		proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(getActivity(), ProductDetailActivity.class);
				// ListView positions count the pull header as row 0, so one is subtracted to index
				// the list.
				it.putExtra("product", list.get(position - 1));
				
				it.putExtra("listflag", listFlag);
				startActivity(it);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is only fetched while listFlag is 0, so returning from the detail screen after
		// a successful load does not fetch again.
		if(CacheUtil.LOGIN_STATE){
			if(listFlag == 0){
				getChongZhiList(page, pagesize);
			}
		}else{
			autoLogin();
		}
	}
	
	/**
	 * Posts the stored phone and password. When msgFlag is 1, it copies the returned user into
	 * CacheUtil's static fields and sets LOGIN_STATE, so later pulls skip the login.
	 */
	private void autoLogin() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("phone", CacheUtil.phone);
			jb.put("password", CacheUtil.password);
			jb.put("userflag", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes(
					"utf-8"));

			YzyHttpClient.post(getActivity(), HttpUrlConfig.login, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jb = new JSONObject(content);
								int msgFlag = jb.getInt("msgFlag");
								if (msgFlag == 1) {
									JSONObject userjb = jb
											.getJSONObject("user");
									CacheUtil.userid = userjb.getInt("userid");
									CacheUtil.phone = userjb
											.getString("phone");
									CacheUtil.password = userjb
											.getString("password");
									// An empty or literal "null" currentprofit becomes 0, because
									// getDouble would throw on either string.
									if (!userjb.getString("currentprofit")
											.equals("")
											&& !userjb.getString(
													"currentprofit").equals(
													"null")) {
										CacheUtil.totalprofit = userjb
												.getDouble("currentprofit");
									} else {
										CacheUtil.totalprofit = 0;
									}
									CacheUtil.LOGIN_STATE = true;
									CacheUtil.sex = userjb.getInt("sex");
									CacheUtil.age = userjb.getInt("age");
									handler.sendEmptyMessage(2);
								} else if (msgFlag == 2) {
									Toast.makeText(getActivity(), "请检查您的网络连接...",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							super.onFailure(statusCode, error, content);
							Toast.makeText(getActivity(), "请检查您的网络连接...",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// a failed or refused login ends the pull as well
							proListView.stopRefresh();
							proListView.stopLoadMore();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * SIZE ends up as the smaller of the list size and five. A product is written to the database
	 * only when saving its small image returns nonzero, so the cache keeps only rows whose image
	 * was stored.
	 */
	private Runnable connectNet = new Runnable() {
		@Override
		public void run() {
			ProductDB.delChongZhiProduct();
			int SIZE = 5;
			if(list.size() > 5){
				SIZE = 5;
			}else{
				SIZE = list.size();
			}
			for(int i = 0; i < SIZE; i++){
				try {
					String smallImg = list.get(i).getSmallimgaddr();
					if(ImageDowloadUtil.saveBmpToSd("",smallImg) != 0){
						ProductDB.addProduct(list.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
