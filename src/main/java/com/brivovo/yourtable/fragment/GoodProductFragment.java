/*
 * Shows a paged, pull-to-refresh list of products from the server, starting with rows cached by
 * ProductDB. Refresh and load-more post a JSON request; its callbacks fill the shared list and
 * send the handler a message, and the handler updates the adapter and stops the pull indicators.
 * page, type and listFlag together decide whether a response replaces the list or is appended to
 * it. When CacheUtil.LOGIN_STATE is false, autoLogin runs first and, if it succeeds, asks for the
 * page again through message 2. After a successful load on wifi, connectNet passes up to five
 * products to ProductDB on a background thread.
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
import com.brivovo.yourtable.adapter.GoodProductListAdapter;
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

public class GoodProductFragment extends Fragment {

	private GoodProductListAdapter adapter;
	private AbPullListView productListView;
	private Handler handler;
	private ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
	/**
	 * Next page number for load-more. For example, the first load in onResume asks for page 1 with
	 * type 2, which sets page to 2, so the next load-more asks for page 2. A refresh loads page 1
	 * and resets page to 2.
	 */
	private int page = 1;
	int pagesize = 10;
	/**
	 * Tells the next response what to do: 1 means refresh (clear the list, restart paging) and 2
	 * means append (advance page). The listeners set it before each request; autoLogin's retry
	 * uses whatever value was set last.
	 */
	int type = 2;
	/**
	 * Stays 0 until the first successful page. While it is 0, every response clears the list
	 * first, which drops the cached rows, and onResume fetches again. It is also passed to the
	 * detail screen as "listflag".
	 */
	private int listFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The handler is built in onCreate, so it delivers to the thread that runs onCreate. The
		// HTTP callbacks reach the UI only through its messages.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// Message 1 means a page was parsed into list, 0 means the request failed or could
				// not be made, and 2
				// means auto-login succeeded, so fetch again. Every message ends both the refresh
				// and the load-more indicators.
				if (msg.what == 1) {

					adapter.notifyDataSetChanged();
					// From here on, onResume no longer refetches and responses stop clearing the
					// list unless type is 1.
					listFlag = 1;
					if (NetworkUtils.isWifiConnected(getActivity())) {
						new Thread(connectNet).start();
					}
				} else if (msg.what == 0) {

					Toast.makeText(getActivity(), "请检查您的网络连接...",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {

					getGoodProductList(page, pagesize);
				}
				productListView.stopRefresh();
				productListView.stopLoadMore();
				return false;
			}
		});

		initData();
	}

	private void initData() {
		// Runs in onCreate, before onCreateView builds the adapter over list, so the adapter
		// starts with the cached rows. An empty cache is fetched by onResume or autoLogin.
		list = ProductDB.getGoodProductInfo();
	}

	/**
	 * 开启线程将数据添加到数据库
	 */
	private Runnable connectNet = new Runnable() {

		// Looks at no more than the first five products: a list of 12 gives SIZE 5, a list of 3
		// gives SIZE 3. A product is passed to addProduct only when saveBmpToSd returns nonzero.
		// Each product has its own try, so one failure does not stop the rest.
		public void run() {
			ProductDB.delGoodProduct();
			int SIZE = 0;
			if (list.size() > 5) {
				SIZE = 5;
			} else {
				SIZE = list.size();
			}
			for (int i = 0; i < SIZE; i++) {
				try {
					String bigUrl = list.get(i).getBigimgaddr();
					String smallPhotoName = "";
					int result_small = ImageDowloadUtil.saveBmpToSd(
							smallPhotoName, bigUrl);
					if (result_small != 0) {
						ProductDB.addProduct(list.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_good_product, null);
		productListView = (AbPullListView) view
				.findViewById(R.id.online_good_product_list);
		productListView.setPullRefreshEnable(true);
		productListView.setPullLoadEnable(true);
		productListView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		productListView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// With no network the listeners send message 0, which only stops the indicators and shows
		// a toast. When logged out they call autoLogin instead of loading.
		productListView.setAbOnListViewListener(new AbOnListViewListener() {

			public void onRefresh() {
				if (NetworkUtils.isNetConnected(getActivity())) {
					if (CacheUtil.LOGIN_STATE) {
						type = 1;
						getGoodProductList(1, pagesize);
					} else {
						autoLogin();
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}

			public void onLoadMore() {
				if (NetworkUtils.isNetConnected(getActivity())) {
					if (CacheUtil.LOGIN_STATE) {
						type = 2;
						getGoodProductList(page, pagesize);
					} else {
						autoLogin();
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});
		// The adapter is given the same list instance that the callbacks clear and fill. After
		// initData, list is only changed in place and never reassigned, so notifyDataSetChanged is
		// enough to show new rows.
		adapter = new GoodProductListAdapter(getActivity(), list);
		productListView.setAdapter(adapter);
		productListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent it = new Intent(getActivity(),
								ProductDetailActivity.class);
						// Takes one from position to skip the header row that the pull list shows
						// above the items.
						it.putExtra("product", list.get(position - 1));
						it.putExtra("listflag", listFlag);
						startActivity(it);
					}
				});
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (CacheUtil.LOGIN_STATE) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while no page has succeeded yet, so coming back to this fragment after a load
		// keeps the current rows and page.
		if (CacheUtil.LOGIN_STATE) {
			if (listFlag == 0) {
				getGoodProductList(page, pagesize);
			}
		} else {
			autoLogin();
		}
	}

	/**
	 * Builds a JSON body with fixed typeid 1, storeflag 1 and productflag 2 plus the given page
	 * and page size. It sends the body as UTF-8 bytes to queryProductList. The result arrives only
	 * through the handler messages.
	 */
	private void getGoodProductList(int mypage, int mypagesize) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("typeid", 1);
			jb.put("storeflag", 1);
			jb.put("page", mypage);
			jb.put("pagesize", mypagesize);
			jb.put("productflag", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryProductList,
					entity, new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								// Worked example: a refresh (type 1) clears the list and sets page
								// to 2. A load-more (type 2) on page 3 keeps the rows and moves
								// page to 4. While listFlag is 0, a load-more clears the list too.
								if (listFlag == 0) {
									list.clear();
								}
								if (type == 1) {
									list.clear();
									page = 2;
								} else if (type == 2) {
									page++;
								}

								// Every key read below is required. A missing one throws
								// JSONException, which skips the remaining rows; the catch shows what
								// was read and stops the indicators.
								JSONObject jb = new JSONObject(content);
								JSONArray datajb = jb.getJSONArray("rows");
								for (int i = 0; i < datajb.length(); i++) {
									JSONObject pjb = datajb.getJSONObject(i);
									ProductInfo product = new ProductInfo();
									product.setProductid(pjb
											.getInt("productid"));
									product.setName(pjb
											.getString("productname"));
									product.setPrice(pjb.getString("price"));
									product.setAmount(pjb.getInt("amount"));
									product.setProductdetail(pjb
											.getString("productdesc"));
									product.setBigimgaddr(pjb
											.getString("picaddressforbig"));
									product.setSmallimgaddr(pjb
											.getString("picaddressforsmall"));
									product.setProducttype(pjb.getInt("typeid"));
									product.setSoldamount(pjb
											.getInt("soldamount"));
									product.setStoreflag(pjb.getInt("storeflag"));
									list.add(product);
								}
								handler.sendEmptyMessage(1);
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								handler.sendEmptyMessage(0);
							}
						}

						public void onFailure(int statusCode, Throwable error,
								String content) {
							super.onFailure(statusCode, error, content);
							// Transport failures stop the indicators through message 0. They do
							// not change page or the list.
							handler.sendEmptyMessage(0);
						}

						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Posts the stored phone and password with userflag 2. msgFlag 1 copies the returned user into
	 * CacheUtil and sends message 2 to load the list. msgFlag 2 shows a toast, and any other value
	 * does nothing. onFinish stops the indicators in every case.
	 */
	private void autoLogin() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("phone", CacheUtil.phone);
			jb.put("password", CacheUtil.password);
			jb.put("userflag", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.login, entity,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jb = new JSONObject(content);
								if (jb.getInt("msgFlag") == 1) {
									JSONObject userjb = jb
											.getJSONObject("user");
									CacheUtil.userid = userjb.getInt("userid");
									CacheUtil.phone = userjb
											.getString("phone");
									CacheUtil.password = userjb
											.getString("password");

									// org.json returns "null" from getString for a JSON null, so
									// an empty or null profit becomes 0. A value such as "12.5" is
									// read as 12.5.
									if (userjb.getString("currentprofit")
											.equals("")
											|| userjb.getString(
													"currentprofit").equals(
													"null")) {
										CacheUtil.totalprofit = 0;
									} else {
										CacheUtil.totalprofit = userjb
												.getDouble("currentprofit");
									}
									// LOGIN_STATE is set before sex and age are read. If either
									// key is missing, the user counts as logged in but message 2
									// is never sent.
									CacheUtil.LOGIN_STATE = true;
									CacheUtil.sex = userjb.getInt("sex");
									CacheUtil.age = userjb.getInt("age");
									handler.sendEmptyMessage(2);
								} else if (jb.getInt("msgFlag") == 2) {
									Toast.makeText(getActivity(),
											"请检查您的网络连接...",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onFailure(int statusCode, Throwable error,
								String content) {
							super.onFailure(statusCode, error, content);
							Toast.makeText(getActivity(), "请检查您的网络连接...",
									Toast.LENGTH_SHORT).show();
						}

						public void onFinish() {
							super.onFinish();
							// a failed or refused login ends the pull as well
							productListView.stopRefresh();
							productListView.stopLoadMore();
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
