/*
 * Shows a pull-to-refresh list of sellers, with a manual province, city and address search and a
 * button for location settings. onCreate builds a main-thread Handler and loads cached sellers
 * from SellerDB. If none are cached it requests the first page, and it always requests provinces.
 * Each async HTTP callback only changes the shared lists and counters and then posts a message
 * code. The Handler turns that code into view work: refreshing the adapter, filling a spinner or
 * retrying after auto-login. Every message also stops the pull animations. The fields searchflag,
 * type, page and searchpage must be set before a list request, because the response handler reads
 * them when the reply arrives, not when the request is sent.
 */
package com.brivovo.yourtable.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.BusinessDetailActivity;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.adapter.OfflineExchangeListAdapter;
import com.brivovo.yourtable.bean.BusinessInfo;
import com.brivovo.yourtable.bean.CityInfo;
import com.brivovo.yourtable.bean.ProvinceInfo;
import com.brivovo.yourtable.database.SellerDB;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.util.ImageDowloadUtil;
import com.brivovo.yourtable.util.NetworkUtils;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list view, spinners and adapter are built in onCreateView, which runs after onCreate, so the
 * Handler callbacks rely on the view already existing by the time replies arrive.
 */
public class OfflineExchangeFragment extends Fragment{
	private AbPullListView listview;
	private EditText otherInfo;
	private OfflineExchangeListAdapter adapter;
	/**
	 * The adapter wraps this same instance, so the code changes it with clear/add and then calls
	 * notifyDataSetChanged; assigning a new list after onCreateView would leave the adapter
	 * showing the old one.
	 */
	private ArrayList<BusinessInfo> list = new ArrayList<BusinessInfo>();
	private ArrayList<BusinessInfo> searchList = new ArrayList<BusinessInfo>();
	private ArrayList<ProvinceInfo> provinceList = new ArrayList<ProvinceInfo>();
	private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	/**
	 * provinceid, cityid and otherinfo hold the search criteria captured when the search button is
	 * pressed, and they are sent only while searchflag is 1.
	 */
	private int provinceid = 0;
	private int cityid = 0;
	private String otherinfo = "";
	private Handler handler;
	private Spinner proSpinner,citySpinner;
	private ArrayAdapter<String> proAdapter,cityAdapter;
	private TextView goToSearch;
	private LinearLayout searchLayout;
	/**
	 * 0 means browsing by the cached city, and 1 means manual search mode; the value picks both
	 * the request fields and whether page or searchpage advances.
	 */
	private int searchflag = 0;
	private LinearLayout openSearchBtn;
	private LinearLayout openGPSBtn;
	private TextView searchStatusTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built without an explicit Looper, this Handler is bound to the thread running onCreate
		// (the main thread), so its callback may touch views even though it is fed from HTTP
		// callbacks.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==1){
					adapter.notifyDataSetChanged();
					// Marks that one server page has arrived; until then, every successful reply
					// first clears the list of DB-cached rows.
					listFlag = 1;
					// The first five sellers and their images are cached only on Wi-Fi and only
					// while browsing, so search results never replace the offline cache.
					if(NetworkUtils.isWifiConnected(getActivity())&&searchflag == 0){
						new Thread(connectNet).start();
					}
				}else if(msg.what==2){
					// Posted after a successful auto-login, so the list request interrupted by the
					// missing login is retried with the current browsing page.
					getBusinessInfoList(page,pagesize);
				}else if(msg.what==0){
					
				}else if(msg.what==5){
					// The names array keeps the order of provinceList, so a spinner position can
					// index provinceList directly in the selection and search listeners.
					String[] pros = new String[provinceList.size()];
						for(int i=0;i<provinceList.size();i++){
							pros[i] = provinceList.get(i).getProvincename();
						}
						 proAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,pros);
						 proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						 proSpinner.setAdapter(proAdapter);
				}else if(msg.what==6){
					String[] citys = new String[cityList.size()];
					for(int i=0;i<cityList.size();i++){
						citys[i] = cityList.get(i).getCityname();
					}
					 cityAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,citys);
					 cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					 citySpinner.setAdapter(cityAdapter);
				}
				//请求返回结束就关闭加载动画
				listview.stopRefresh();
				listview.stopLoadMore();
				return false;
			}
		});
		initData();
	}

	private void initData(){
		// Assigned here, before onCreateView constructs the adapter, so the adapter picks up the
		// DB rows as its backing list.
		list = SellerDB.getAllSellerInfo();
		if(list.size()<=0){
			// With no cached sellers, page 1 is requested at once; the reply arrives later through
			// message 1.
			getBusinessInfoList(page,pagesize);
		}
		
		getProvinceList();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_offline_exchange, null);
		listview = (AbPullListView) view.findViewById(R.id.offline_exchange_listview);
		
		proSpinner = (Spinner) view.findViewById(R.id.spinner_province);
		citySpinner = (Spinner) view.findViewById(R.id.spinner_city);
		goToSearch = (TextView) view.findViewById(R.id.go_to_search);
		otherInfo = (EditText) view.findViewById(R.id.search_addr);
		
		searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
		openSearchBtn = (LinearLayout) view.findViewById(R.id.open_search_btn);
		openGPSBtn = (LinearLayout) view.findViewById(R.id.open_gps_btn);
		searchStatusTxt = (TextView) view.findViewById(R.id.search_status_txt);
		
		openSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When opening, this shows the panel and asks for provinces again only if the
				// earlier fetch produced none, because getProvinceList appends without clearing.
				// When closing, it empties the list and resets page to 1, so the next load-more
				// starts browsing from the first page.
				if(searchflag==0){
					searchLayout.setVisibility(View.VISIBLE);
					searchflag=1;
					searchStatusTxt.setText("关闭搜索");
					if(provinceList.size()<=0){
						getProvinceList();
					}
					
				}else{
					searchLayout.setVisibility(View.GONE);
					searchflag=0;
					searchStatusTxt.setText("手动搜索商家");
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
				}
				
			}
		});
		openGPSBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openGPSSettings();
				
			}
		});
		// Android also reports the initial selection after an adapter is set, so the first
		// province's cities are loaded as soon as the province spinner is filled.
		proSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int pro_id = provinceList.get(position).getProvinceid();
				getCityByProvinceId(pro_id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		goToSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no cities are loaded, cityid keeps whatever value it held before instead of
				// being read from the city spinner.
				provinceid = provinceList.get(proSpinner.getSelectedItemPosition()).getProvinceid();
				if(cityList.size()>0){
					
					cityid = cityList.get(citySpinner.getSelectedItemPosition()).getCityid();
				}
				otherinfo = otherInfo.getText().toString();
				searchflag = 1;
				searchpage = 1;
				// type 1 makes the reply clear the list and set searchpage to 2. For example, the
				// search asks for page 1, the next load-more asks for page 2, and after that reply
				// searchpage becomes 3.
				type = 1;
				getBusinessInfoList(searchpage,pagesize);
			}
		});
		// 设置下拉刷新和加载更多
				listview.setPullRefreshEnable(true);
				listview.setPullLoadEnable(true);
				// 设置加载进度圈的样式
				listview.getHeaderView().setHeaderProgressBarDrawable(
						this.getResources().getDrawable(R.drawable.progress_circular));
				listview.getFooterView().setFooterProgressBarDrawable(
						this.getResources().getDrawable(R.drawable.progress_circular));

				// 使用自定义的Adapter
				adapter = new OfflineExchangeListAdapter(getActivity(), list);

				listview.setAdapter(adapter);
				listview.setAbOnListViewListener(new AbOnListViewListener() {

					@Override
					public void onRefresh() {
						// When logged in, a refresh always asks for page 1 with type 1. When not
						// logged in, autoLogin runs instead, and its success posts message 2,
						// which reloads the browsing page.
						if(NetworkUtils.isNetConnected(getActivity())){
							if(CacheUtil.LOGIN_STATE){
								type=1;
								getBusinessInfoList(1,pagesize);
							}else{
								autoLogin();
							}
							// A latitude of 0 is treated as no location yet. The location service
							// is then started by action name, limited to this package.
							if(CacheUtil.lat == 0&&(NetworkUtils.isNetConnected(getActivity())||NetworkUtils.isGpsEnabled(getActivity()))){
								getActivity().startService(
										new Intent(
												"com.brivovo.yourtable.service.locateservice").setPackage(getActivity().getPackageName()));
							}
						}else{
							// With no network no reply will arrive to stop the animation, so it is
							// stopped here.
							listview.stopRefresh();
						}
					}

					@Override
					public void onLoadMore() {
						if(NetworkUtils.isNetConnected(getActivity())){
							if(CacheUtil.LOGIN_STATE){
								// type 2 makes a successful reply advance whichever counter
								// matches searchflag, so each load-more asks for the next page.
								type=2;
								if(searchflag == 0){
									getBusinessInfoList(page,pagesize);
								}else{
									getBusinessInfoList(searchpage,pagesize);
								}
							}else{
								autoLogin();
							}
						}else{
							listview.stopLoadMore();
						}
					}

				});
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent it = new Intent(getActivity(),BusinessDetailActivity.class);
						// 列表带有下拉头部，位置需减一
						it.putExtra("business", list.get(position-1));
						startActivity(it);
					}
				});
		
		return view;
	}
	/**
	 * Runs on a background thread started from the Handler. It wipes the seller table and then
	 * stores at most the first five sellers: a list of 12 stores up to 5, and a list of 3 stores
	 * up to 3. A seller is stored only when saveBmpToSd returns a non-zero code, and an exception
	 * on one seller skips just that seller.
	 */
	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			SellerDB.delSellerInfo();
			int SIZE = 0;
			if(list.size()>5){
				SIZE = 5;
			}else{
				SIZE = list.size();
			}
			for (int i = 0; i < SIZE; i++) {
				try {
					String addr = list.get(i).getPicaddr();
					int code = ImageDowloadUtil.saveBmpToSd("", addr);
					if (code != 0) {
						SellerDB.addSeller(list.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(CacheUtil.LOGIN_STATE){
				if(listFlag == 0){
					getBusinessInfoList(page,pagesize);
				}
			}else{
				autoLogin();
			}
		}
	}
	
	/**
	 * page and searchpage hold the next page number to request, for browsing and for search.
	 */
	private int page = 1;
	private int searchpage = 1;
	int pagesize = 10;
	int type = 2;//1-刷新;2-加载更多
	private int listFlag = 0;
	/**
	 * While browsing, the request sends cityname when a city is cached and otherwise sends flag 1.
	 * In search mode it sends flag 1 with the ids and the address text. The reply is appended or
	 * replaces the list depending on type, and the outcome is reported through Handler messages 1
	 * or 0.
	 */
	private void getBusinessInfoList(int mypage,int pagesize){
		JSONObject jb = new JSONObject();
		try {
			jb.put("page", mypage);
			jb.put("pagesize", pagesize);
			jb.put("userid", CacheUtil.userid);
			if(searchflag == 0){
				if(!CacheUtil.city.equals("")){
					jb.put("cityname", CacheUtil.city);
				}else{
					jb.put("flag", 1);
				}
			}else{
				jb.put("flag", 1);
				jb.put("cityid", cityid);
				jb.put("provinceid", provinceid);
				jb.put("address", otherinfo);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte []bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.querySellerList, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								if(listFlag == 0){
									list.clear();
								}
								// The counter moves before the rows are parsed, so it advances
								// even when the reply holds no rows: type 1 sets it to 2 because
								// page 1 has just been loaded, and type 2 increments it.
								if(type==1){
									list.clear();
									if(searchflag == 0){
										page = 2;
									}else{
										searchpage = 2;
									}
								}else if(type==2){
									if(searchflag == 0){
										page++;
									}else{
										searchpage++;
									}
								}
								JSONObject jb = new JSONObject(content);
								JSONArray rlist = jb.getJSONArray("rows");
								if(rlist.length()!=0){
									for(int i=0;i<rlist.length();i++){
										JSONObject sjb = rlist.getJSONObject(i);
										BusinessInfo seller = new BusinessInfo();
										seller.setSellerid(sjb.getInt("sellerid"));
										seller.setSellername(sjb.getString("sellername"));
										seller.setAddress(sjb.getString("address"));
										seller.setMapadress(sjb.getString("mapaddress"));
										seller.setSellerdesc(sjb.getString("sellerdesc"));
										seller.setPicaddr(sjb.getString("picaddress"));
										seller.setServicetype(sjb.getString("servicetype"));
										
										// org.json's getString returns the text "null" for a JSON
										// null, so serviceid is set only when a real value is
										// present.
										if(!sjb.getString("serviceid").equals("null")){
											seller.setServiceid(sjb.getInt("serviceid"));
										}
										
										// Only x is checked for null; when it is present, y is
										// read as well, and when it is absent both coordinates
										// fall back to 0.0.
										if(!sjb.getString("x").equals("null")){
											seller.setX(sjb.getDouble("x"));
											seller.setY(sjb.getDouble("y"));
										}else{
											seller.setX(0.0);
											seller.setY(0.0);
										}
										seller.setTel(sjb.getString("tel"));
										list.add(seller);
									}
									
								}
								// Message 1 is posted even for an empty rows array, so the
								// animations stop and listFlag is still set.
								handler.sendEmptyMessage(1);
							} catch (JSONException e) {
								e.printStackTrace();
								// Rows parsed before the bad field remain in the list. The adapter
								// is refreshed with them, and message 0 only stops the animations.
								adapter.notifyDataSetChanged();
								handler.sendEmptyMessage(0);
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
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the cached phone and password with userflag 2. If msgFlag is 1, the returned user
	 * fields are copied into CacheUtil, LOGIN_STATE is set and message 2 triggers the list reload.
	 * If msgFlag is 2, or the request fails, a toast asks the user to check the network.
	 */
	private void autoLogin(){
		JSONObject jb = new JSONObject();
		try {
			jb.put("phone", CacheUtil.phone);
			jb.put("password", CacheUtil.password);
			jb.put("userflag", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			byte []bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.login, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jb = new JSONObject(content);
								if(jb.getInt("msgFlag")==1){
									JSONObject userjb = jb.getJSONObject("user");
									CacheUtil.userid = userjb.getInt("userid");
									CacheUtil.phone = userjb.getString("phone");
									CacheUtil.password = userjb.getString("password");
									// A currentprofit that is empty or the text "null" is stored
									// as 0 instead of being parsed.
									if (!userjb.getString("currentprofit").equals("")&&!userjb.getString("currentprofit").equals("null")) {
										CacheUtil.totalprofit = userjb.getDouble("currentprofit");
									} else {
										CacheUtil.totalprofit = 0;
									}
									CacheUtil.LOGIN_STATE = true;
									CacheUtil.sex=userjb.getInt("sex");
									CacheUtil.age=userjb.getInt("age");
									
									
									
									handler.sendEmptyMessage(2);
								}else if(jb.getInt("msgFlag")==2){
									Toast.makeText(getActivity(), "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							super.onFailure(statusCode, error, content);
							Toast.makeText(getActivity(), "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
						}
						
							
						@Override
						public void onFinish() {
							super.onFinish();
							// a failed or refused login ends the pull as well
							listview.stopRefresh();
							listview.stopLoadMore();
						}
						
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends an empty JSON object and appends each returned province to provinceList. Message 5 is
	 * posted even when the reply's msg differs from the expected success text, and the spinner is
	 * then rebuilt from the unchanged list.
	 */
	private void getProvinceList(){
		JSONObject object = new JSONObject();
		try {
			byte []bytes = object.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryAllProvinceByParam, entity,
					new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jb = new JSONObject(content);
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
							// Message 0 carries no data; it exists so that the Handler stops the
							// pull animations.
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
	 * The city list is cleared as soon as a reply parses, so the cities of a newly chosen province
	 * replace the old ones, and message 6 rebuilds the city spinner from them.
	 */
	private void getCityByProvinceId(int proid){
		JSONObject jb = new JSONObject();
		try {
			jb.put("provinceid", proid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte []bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryAllCityByParam, entity,
					new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								cityList.clear();
								JSONObject jb = new JSONObject(content);
								if(jb.getString("msg").equals("查询城市信息成功")){
									JSONArray citylist = jb.getJSONArray("cityList");
									for(int i=0;i<citylist.length();i++){
										JSONObject cityjb = citylist.getJSONObject(i);
										CityInfo city = new CityInfo();
										city.setCityid(cityjb.getInt("cityid"));
										city.setCityname(cityjb.getString("cityname"));
										city.setProvinceid(cityjb.getInt("provinceid"));
										cityList.add(city);
									}
									
								}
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
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * If GPS is already on, this only shows a toast. Otherwise it runs chmod 644 on this app's
	 * package path through su, and only if that succeeds does it switch the GPS provider on
	 * directly. If su fails, it opens the location source settings, falls back to the general
	 * settings screen, and ignores a failure of both.
	 */
	private void openGPSSettings() {  
        boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(getActivity().getContentResolver(),  
                LocationManager.GPS_PROVIDER);  
        if (gpsEnabled) {  
        	Toast.makeText(getActivity(),"gps已开启...",Toast.LENGTH_LONG).show(); 
        } else {  
             
            String apkRoot="chmod 644 "+getActivity().getPackageCodePath();  
            boolean root= rootCommand(apkRoot);  
            if(root){  
                Settings.Secure.setLocationProviderEnabled(getActivity().getContentResolver(),LocationManager.GPS_PROVIDER, true);  
            }else{ 
            	Toast.makeText(getActivity(),"您的手机尚未获取root权限",Toast.LENGTH_LONG).show(); 
                Intent intent = new Intent();   
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);   
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
                try {     
                    getActivity().startActivity(intent);     
                } catch(ActivityNotFoundException ex) {    
                    intent.setAction(Settings.ACTION_SETTINGS);  
                    try {  
                        getActivity().startActivity(intent);     
                    } catch (Exception e) {                 
                  
                    }                
                }
            }
        }
	}
	
	/**
	 * Starts su, writes the command followed by exit to its standard input, and waits. It returns
	 * true only when su exits with code 0 and no exception occurs; for example, a device without
	 * su makes exec throw, so the result is false. The stream is closed and the process destroyed
	 * in every case.
	 */
	private boolean rootCommand(String commomd)  
    {  
          
        Process process = null;  
        DataOutputStream os = null;  
        try    {  
            process = Runtime.getRuntime().exec("su");  
            os = new DataOutputStream(process.getOutputStream());  
            os.writeBytes(commomd + "\n");  
            os.writeBytes("exit\n");  
            os.flush();  
            if (process.waitFor() != 0) {
                return false;
            }
        } catch(Exception e)  
        {  
            Log.d("*** DEBUG ***", "ROOT REE" + e.getMessage());  
            return false;  
        } finally  
        {  
            try {  
                if(os != null)  
                {  
                    os.close();  
                }  
          
                process.destroy();  
            } catch(Exception e) {  
            }  
        }  
        Log.d("*** DEBUG ***", "Root SUC ");  
        return true;  
    }
}
