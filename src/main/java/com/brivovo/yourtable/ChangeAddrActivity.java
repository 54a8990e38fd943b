/*
 * Edits the user's delivery address: name, street detail, phone, post code, and a province and
 * city picked from two spinners whose choices come from the server. onCreate requests the province
 * list, and its callback fills provinceList and sends message 5, which builds the province
 * spinner. Picking a province requests that province's cities, which replace cityList and arrive
 * as message 6 for the city spinner. Save posts the form with the ids at the spinners' selected
 * positions, and message 1 or 0 reports the outcome. All UI work that follows a response goes
 * through the one Handler.
 */
package com.brivovo.yourtable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.bean.CityInfo;
import com.brivovo.yourtable.bean.ProvinceInfo;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddrActivity extends BaseActivity {

	private RelativeLayout backBtn;
	private EditText nameEdit;
	private EditText addrDetailEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Spinner proSpinner;
	private Spinner citySpinner;
	/**
	 * Parallel to the province spinner: entry i is the name shown at position i, so spinner
	 * positions index straight into this list.
	 */
	private ArrayList<ProvinceInfo> provinceList = new ArrayList<ProvinceInfo>();
	/**
	 * Plays the same role for the city spinner and is replaced on each city response.
	 */
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	private ArrayAdapter<String> proAdapter;
	private ArrayAdapter<String> cityAdapter;
	private TextView saveBtn;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_my_address);
		// Message codes are 1 for saved (toast, then close), 0 for the network-failure toast, 5
		// for province list ready and 6 for city list ready. Any other code is ignored.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==1){
					Toast.makeText(ChangeAddrActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
					finish();
				}else if(msg.what==0){
					Toast.makeText(ChangeAddrActivity.this, "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
				}else if(msg.what==5){
					// Names are copied in list order, so spinner position i matches
					// provinceList.get(i). With an empty list the spinner gets no entries.
					String[] pros = new String[provinceList.size()];
					for(int i=0;i<provinceList.size();i++){
						pros[i] = provinceList.get(i).getProvincename();
					}
					proAdapter = new ArrayAdapter<String>(ChangeAddrActivity.this, android.R.layout.simple_spinner_item, pros);
					proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Setting the adapter selects the first province, which fires onItemSelected
					// below and loads that province's cities without user action.
					proSpinner.setAdapter(proAdapter);
				}else if(msg.what==6){
					String[] citys = new String[cityList.size()];
					for(int i=0;i<cityList.size();i++){
						citys[i] = cityList.get(i).getCityname();
					}
					cityAdapter = new ArrayAdapter<String>(ChangeAddrActivity.this, android.R.layout.simple_spinner_item, citys);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// A new adapter is built on every city response, so the spinner always shows
					// the list from the latest response.
					citySpinner.setAdapter(cityAdapter);
				}
				return false;
			}
		});
		// initData runs before initUI, but the province callback is handled on this main thread
		// only after onCreate returns, so proSpinner exists by the time message 5 arrives.
		initData();
		initUI();
	}
	private void initUI(){
		nameEdit = (EditText) findViewById(R.id.change_addr_name);
		addrDetailEdit = (EditText) findViewById(R.id.change_addr_detail);
		phoneEdit = (EditText) findViewById(R.id.change_addr_phone);
		codeEdit = (EditText) findViewById(R.id.change_addr_code);
		proSpinner = (Spinner) findViewById(R.id.change_addr_spinner_province);
		citySpinner = (Spinner) findViewById(R.id.change_addr_spinner_city);
		saveBtn = (TextView) findViewById(R.id.change_addr_save);
		backBtn = (RelativeLayout) findViewById(R.id.change_addr_back_btn);
		proSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each selection starts a new city request, and whichever response arrives last
				// decides cityList.
				int pro_id = provinceList.get(position).getProvinceid();
				getCityByProvinceId(pro_id);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});
	}
	/**
	 * Collects the form into JSON and posts it to updateUser, along with the cached userid and a
	 * fixed userflag of 2.
	 */
	private void saveAddress(){
		JSONObject jb = new JSONObject();
		try {
			jb.put("userid", CacheUtil.userid);
			jb.put("userflag", 2);
			jb.put("receivername", nameEdit.getText().toString());
			jb.put("address", addrDetailEdit.getText().toString());
			jb.put("receiverphone", phoneEdit.getText().toString());
			jb.put("postcode", codeEdit.getText().toString());
			// The ids are added only when a list has loaded, so saving before the spinners fill
			// sends the address without provinceid or cityid.
			if(provinceList.size()>0){
				jb.put("provinceid", provinceList.get(proSpinner.getSelectedItemPosition()).getProvinceid());
			}
			if(cityList.size()>0){
				jb.put("cityid", cityList.get(citySpinner.getSelectedItemPosition()).getCityid());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] bt = jb.toString().getBytes("utf-8");
			ByteArrayEntity bae = new ByteArrayEntity(bt);
			YzyHttpClient.post(ChangeAddrActivity.this, HttpUrlConfig.updateUser, bae, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						// Only the exact message update_success counts. Any other reply sends
						// nothing, so the screen stays open with no toast.
						if(new JSONObject(content).getString("message").equals("update_success")){
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					// Message 0 only shows the network toast, and the form is kept so the user can
					// retry.
					handler.sendEmptyMessage(0);
					super.onFailure(statusCode, error, content);
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	private void initData(){
		getProvinceList();
	}
	
	/**
	 * Posts an empty JSON object, so the request carries no filter parameters.
	 */
	private void getProvinceList(){
		JSONObject object = new JSONObject();
		try {
			byte[] bt = object.toString().getBytes("utf-8");
			ByteArrayEntity bae = new ByteArrayEntity(bt);
			YzyHttpClient.post(ChangeAddrActivity.this, HttpUrlConfig.queryAllProvinceByParam, bae, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject jb = new JSONObject(content);
						// Provinces are added only when msg matches the expected success text.
						// Otherwise provinceList stays empty, yet message 5 is still sent, leaving
						// an empty spinner.
						if(jb.getString("msg").equals("查询省份信息成功")){
							JSONArray prolist = jb.getJSONArray("provinceList");
							for(int i=0;i<prolist.length();i++){
								JSONObject projb = prolist.getJSONObject(i);
								ProvinceInfo pro = new ProvinceInfo();
								pro.setProvinceid(projb.getInt("provinceid"));
								pro.setProvincename(projb.getString("provincename"));
								provinceList.add(pro);
							}
						}
						handler.sendEmptyMessage(5);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					handler.sendEmptyMessage(0);
					super.onFailure(statusCode, error, content);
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
	/**
	 * Posts {"provinceid": id} to queryAllCityByParam and swaps the result into cityList.
	 */
	private void getCityByProvinceId(int proid){
		JSONObject jb =new JSONObject();
		try {
			jb.put("provinceid", proid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] bt = jb.toString().getBytes("utf-8");
			ByteArrayEntity bae = new ByteArrayEntity(bt);
			YzyHttpClient.post(ChangeAddrActivity.this, HttpUrlConfig.queryAllCityByParam, bae, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						// The list is cleared before parsing so that switching provinces replaces
						// the cities rather than appending to them. A JSON error after this point
						// leaves the list empty or partly filled and sends no message 6, so the
						// spinner keeps its previous adapter.
						cityList.clear();
						JSONObject jb = new JSONObject(content);
						if(jb.getString("msg").equals("查询城市信息成功")){
							JSONArray citylist = jb.getJSONArray("cityList");
							for(int i=0;i<citylist.length();i++){
								JSONObject cityjb =citylist.getJSONObject(i);
								CityInfo city = new CityInfo();
								city.setCityid(cityjb.getInt("cityid"));
								city.setCityname(cityjb.getString("cityname"));
								city.setProvinceid(cityjb.getInt("provinceid"));
								cityList.add(city);
							}
						}
						// Sent even when msg does not match, so an unexpected reply empties the
						// city spinner.
						handler.sendEmptyMessage(6);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					handler.sendEmptyMessage(0);
					super.onFailure(statusCode, error, content);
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
