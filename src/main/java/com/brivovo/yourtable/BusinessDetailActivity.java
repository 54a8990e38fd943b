/*
 * Shows one seller passed in the launching intent: its name, address, phone, distance from the
 * cached location and picture, with the seller's products from the server listed below. onCreate
 * starts the product request before initUI builds the views and the adapter. The response is
 * parsed into the shared list inside the async callback, and a Handler message then tells the
 * adapter to redraw. The back key either closes every activity or goes back normally, depending on
 * the fromflag extra.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.yourtable.adapter.ProductListAdapter;
import com.brivovo.yourtable.bean.BusinessInfo;
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;
import com.brivovo.yourtable.util.DoubleUtil;
import com.brivovo.yourtable.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailActivity extends BaseActivity{

	private ImageView businessImg;
	private TextView businessName;
	private TextView businessDistance;
	private TextView businessAddr;
	private TextView businessTel;
	private TextView businessType;
	private RelativeLayout backBtn;
	private Handler handler;
	private BusinessInfo business;
	private int fromflag;
	private MyListView listview;
	private ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
	private ProductListAdapter adapter;
	private ImageLoadingListener listener = new AnimateFirstDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_detail);
		// The seller must be present in the intent, because it is read without a null check here,
		// in the request below and throughout initUI.
		business = (BusinessInfo) getIntent().getSerializableExtra("business");
		// A missing extra gives 0, which onKeyDown treats as the case that closes all activities.
		fromflag = getIntent().getIntExtra("fromflag", 0);
		// Only what==1 is handled. The failure path sends 0, which falls through and leaves the
		// list unchanged. Returning false passes the message on to the default handling.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==1){
					adapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		// The request starts before initUI runs. Its handler message is processed on this same
		// main thread only after onCreate returns, so adapter is already set when message 1 calls
		// notifyDataSetChanged.
		getProductListByBusinessId(business.getSellerid());
		initUI();
	}
	private void initUI(){
		backBtn = (RelativeLayout) findViewById(R.id.business_detail_back_btn);
		businessName = (TextView) findViewById(R.id.business_name);
		businessAddr = (TextView) findViewById(R.id.business_addr);
		businessDistance = (TextView) findViewById(R.id.business_distance);
		businessTel = (TextView) findViewById(R.id.business_tel);
		businessType = (TextView) findViewById(R.id.business_service_type);
		listview = (MyListView) findViewById(R.id.business_my_product_list_view);
		businessImg = (ImageView) findViewById(R.id.business_img);
		businessName.setText(business.getSellername());
		businessAddr.setText("地址: "+business.getAddress());
		businessType.setText("服务类型: ");
		businessTel.setText("电话: "+business.getTel());
		// A latitude of exactly 0 is taken to mean there is no location fix, and the
		// location-error text is shown instead of a distance.
		if(CacheUtil.lat!=0){
			LatLng here = new LatLng(CacheUtil.lat, CacheUtil.lng);
			LatLng shop = new LatLng(business.getY(), business.getX());
			// getY is used as latitude and getX as longitude. DistanceUtil returns metres, so 2345
			// m becomes 2.345 km before DoubleUtil.getDoubleAfter2 shapes it for display.
			double kilometers = DoubleUtil.getDoubleAfter2(DistanceUtil.getDistance(here, shop)/1000);
			businessDistance.setText("距离:"+kilometers+"km");
		}else{
			businessDistance.setText("定位错误");
		}
		businessImg.setFocusable(true);
		businessImg.setFocusableInTouchMode(true);
		businessImg.requestFocus();
		// The picture URL is photoDir with the seller's picaddr appended. The shared listener from
		// the field handles how the loaded image is first shown.
		ImageLoader.getInstance().displayImage(HttpUrlConfig.photoDir+business.getPicaddr(), businessImg, MyApplication.options, listener);
		// The adapter wraps the same list instance that the response fills, so rows appear once
		// notifyDataSetChanged runs. The list is never cleared.
		adapter = new ProductListAdapter(BusinessDetailActivity.this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(BusinessDetailActivity.this, ProductDetailActivity.class);
				// The position indexes straight into list, which holds products in the order of
				// the server's rows array.
				it.putExtra("product", list.get(position));
				startActivity(it);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkeyDown = false;
		// Back is consumed (returns true) on both paths, while other keys go to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//退出程序
			if(fromflag==0){
				// fromflag 0 means the screen was opened with no fromflag extra, so back shuts
				// down every activity through the application.
				MyApplication.getInstance().finishAllActivity();
			}else{
				onBackPressed();
			}
			onkeyDown = true;
		}else{
			onkeyDown = super.onKeyDown(keyCode, event);
		}
		return onkeyDown;
	}
	
	/**
	 * Posts {"sellerid": id} as a UTF-8 JSON body to queryProductList and appends the returned
	 * rows to list.
	 */
	private void getProductListByBusinessId(int sellerid){
		JSONObject jb =new JSONObject();
		try {
			jb.put("sellerid", sellerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			byte[] bt = jb.toString().getBytes("utf-8");
			ByteArrayEntity bae = new ByteArrayEntity(bt);
			YzyHttpClient.post(BusinessDetailActivity.this, HttpUrlConfig.queryProductList, bae, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					System.out.println(content);
					try {
						JSONObject jb = new JSONObject(content);
						JSONArray datajb = jb.getJSONArray("rows");
						// Every key is read with a required getter, so a row missing any field
						// throws. Rows parsed before that row stay in list, but message 1 is not
						// sent.
						for(int i=0;i<datajb.length();i++){
							JSONObject pjb = datajb.getJSONObject(i);
							ProductInfo product = new ProductInfo();
							product.setProductid(pjb.getInt("productid"));
							product.setName(pjb.getString("productname"));
							product.setPrice(pjb.getString("price"));
							product.setAmount(pjb.getInt("amount"));
							product.setProducttype(pjb.getInt("typeid"));
							product.setBigimgaddr(pjb.getString("picaddressforbig"));
							product.setSmallimgaddr(pjb.getString("picaddressforsmall"));
							product.setProductdetail(pjb.getString("productdesc"));
							product.setSoldamount(pjb.getInt("soldamount"));
							product.setStoreflag(pjb.getInt("storeflag"));
							list.add(product);
						}
						// Sent only after all rows parse, so the adapter refreshes once for the
						// whole batch.
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					super.onFailure(statusCode, error, content);
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
