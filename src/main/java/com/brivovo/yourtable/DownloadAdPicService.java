/*
 * Fetches lock-screen ad, banner and animation lists from the server, then downloads their
 * pictures and stores the entries in a local database. onCreate starts two independent chains. In
 * the first, the lock-screen ad reply is parsed into the shared list and message 1 starts the
 * banner request. The banner reply adds to the same list, and message 2 starts a worker thread
 * that downloads and saves every collected picture. In the second chain, the animation reply fills
 * funlist, and message 5 starts a worker that downloads each still image and GIF.
 */
package com.brivovo.yourtable;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.bean.BannerPicInfo;
import com.brivovo.yourtable.bean.FunLockInfo;
import com.brivovo.yourtable.database.BannerPicDB;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.util.ImageDowloadUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAdPicService extends Service {

	/**
	 * Holds both lock-screen ad entries (picflag 1) and banner entries (picflag 2), because both
	 * callbacks append to it before connectNet reads it.
	 */
	private ArrayList<BannerPicInfo> list = new ArrayList<BannerPicInfo>();
	/**
	 * Filled by the animation callback and read only by funConnectNet.
	 */
	private ArrayList<FunLockInfo> funlist = new ArrayList<FunLockInfo>();

	/**
	 * Created in onCreate with no Looper argument, so it binds to the thread running onCreate and
	 * its callback runs there.
	 */
	private Handler handler;

	/**
	 * Returning null means clients cannot bind; the service only does its work from onCreate when
	 * started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// 1: lock-screen ads loaded, load banners; 2: banners loaded, download pictures; 5: animations loaded, download them
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {

					getBannerImageView();
				} else if (msg.what == 2) {
					new Thread(connectNet).start();

				} else if (msg.what == 5) {
					new Thread(funConnectNet).start();
				}
				// Returning false lets the Handler go on to its own handleMessage, which does
				// nothing here.
				return false;
			}
		});

		// The banner request depends on this call, since it is only made after message 1 from a
		// successful lock-ad parse. The animation request below runs in parallel and does not wait
		// for it.
		getLockAdImageView();
		getFunLockList();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

	}

	/**
	 * Loads the lock-screen ad pictures (picflag 1) into the list.
	 */
	private void getLockAdImageView() {
		JSONObject jb = new JSONObject();

		try {
			// Asks for the first page of up to 10 pictures with picflag 1; the banner request
			// differs only in picflag 2 and pagesize 5.
			jb.put("picflag", 1);
			jb.put("page", 1);
			jb.put("pagesize", 10);
			jb.put("flag", 2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ByteArrayEntity entity;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			byte[] bytes = jb.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.queryBannerPicList, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					try {

						JSONObject jsonObject = new JSONObject(content);

						// A missing "rows" key or field throws JSONException, which ends the loop.
						// Rows already added stay in the list, but message 1 is not sent, so
						// banners are never requested.
						JSONArray datajb = jsonObject.getJSONArray("rows");
						for (int i = 0; i < datajb.length(); i++) {
							JSONObject pjb = datajb.getJSONObject(i);
							BannerPicInfo pic = new BannerPicInfo();
							pic.setPicaddress(pjb.getString("picaddress"));
							pic.setPicdesc(pjb.getString("picdesc"));
							pic.setPicid(pjb.getInt("picid"));
							pic.setFlag(pjb.getInt("flag"));
							pic.setPicflag(pjb.getInt("picflag"));
							pic.setPrice(pjb.getString("price"));
							pic.setUrl(pjb.getString("url"));
							// org.json returns the text "null" for a JSON null. So "appid": null
							// or "" gives -1, while "appid": 42 gives 42 through getInt.
							if (pjb.getString("appid").equals("null") || pjb.getString("appid").isEmpty()) {
								pic.setApkid(-1);
							} else {
								pic.setApkid(pjb.getInt("appid"));
							}
							pic.setAdvertorial(pjb.getString("advertorial"));
							if (pjb.getString("sellerid").equals("null") || pjb.getString("sellerid").isEmpty()) {
								pic.setSellerid(-1);
							} else {
								pic.setSellerid(pjb.getInt("sellerid"));
							}
							pic.setBannername(pjb.getString("bannername"));

							if (pjb.getString("productid").equals("null") || pjb.getString("productid").isEmpty()) {
								pic.setProductid(-1);
							} else {
								pic.setProductid(pjb.getInt("productid"));
							}

							// A missing-value bannertype defaults to 0, unlike the id fields,
							// which default to -1.
							if (pjb.getString("bannertype").equals("null") || pjb.getString("bannertype").isEmpty()) {
								pic.setBannertype(0);
							} else {
								pic.setBannertype(pjb.getInt("bannertype"));
							}
							list.add(pic);

						}
						// Sent only after every row has parsed, which triggers getBannerImageView
						// on the handler's thread.
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			System.out.println("asadadfsf" + e.toString());
		}

	}

	/**
	 * 获取锁屏互动轮播图广告信息
	 */
	private void getBannerImageView() {
		JSONObject jb = new JSONObject();

		try {
			// Page 1, at most 5 banner pictures (picflag 2).
			jb.put("picflag", 2);
			jb.put("page", 1);
			jb.put("pagesize", 5);
			jb.put("flag", 2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ByteArrayEntity entity;
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.queryBannerPicList, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					try {
						JSONObject jsonObject = new JSONObject(content);

						JSONArray datajb = jsonObject.getJSONArray("rows");
						for (int i = 0; i < datajb.length(); i++) {
							JSONObject pjb = datajb.getJSONObject(i);
							BannerPicInfo pic = new BannerPicInfo();
							pic.setPicaddress(pjb.getString("picaddress"));
							pic.setPicdesc(pjb.getString("picdesc"));
							pic.setPicid(pjb.getInt("picid"));
							pic.setFlag(pjb.getInt("flag"));
							pic.setPicflag(pjb.getInt("picflag"));
							pic.setPrice(pjb.getString("price"));
							pic.setUrl(pjb.getString("url"));
							if (pjb.getString("appid").equals("null") || pjb.getString("appid").isEmpty()) {
								pic.setApkid(-1);
							} else {
								pic.setApkid(pjb.getInt("appid"));
							}
							pic.setBannername(pjb.getString("bannername"));
							pic.setAdvertorial(pjb.getString("advertorial"));
							if (pjb.getString("sellerid").equals("null") || pjb.getString("sellerid").isEmpty()) {
								pic.setSellerid(-1);
							} else {
								pic.setSellerid(pjb.getInt("sellerid"));
							}

							if (pjb.getString("productid").equals("null") || pjb.getString("productid").isEmpty()) {
								pic.setProductid(-1);
							} else {
								pic.setProductid(pjb.getInt("productid"));
							}

							if (pjb.getString("bannertype").equals("null") || pjb.getString("bannertype").isEmpty()) {
								pic.setBannertype(0);
							} else {
								pic.setBannertype(pjb.getInt("bannertype"));
							}

							// This appends to the list that already holds the lock-ad entries, so
							// connectNet saves both kinds together.
							list.add(pic);

						}
						// Starts connectNet on a new thread so the downloads run off the handler's
						// thread.
						handler.sendEmptyMessage(2);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			System.out.println("asadadfsf" + e.toString());
		}

	}

	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			// Clears all stored pictures before downloading, so after this run the table holds
			// only entries whose download succeeded.
			BannerPicDB.delAllPic();
			for (int i = 0; i < list.size(); i++) {
				try {
					String filePath = list.get(i).getPicaddress();
					// The picture address serves both as the download source and as the saved file
					// name.
					String mFileName = list.get(i).getPicaddress();

					// A nonzero result is taken as success, and only then is the entry recorded.
					// Any exception skips just this item, and the loop continues.
					if (ImageDowloadUtil.saveBmpToSd(filePath, mFileName) != 0) {

						BannerPicDB.addPic(list.get(i));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	private Runnable funConnectNet = new Runnable() {
		@Override
		public void run() {
			// Removes the stored animations before re-inserting the ones downloaded in this run.
			BannerPicDB.DelFunLock();

			for (int i = 0; i < funlist.size(); i++) {
				try {

					String filePath = funlist.get(i).getImgaddr();
					String mFileName = funlist.get(i).getImgaddr();

					String gifName = funlist.get(i).getBigimg();

					// An animation is inserted only when its still image returns nonzero and its
					// GIF returns exactly 1. If the image fails, the GIF is not downloaded.
					if (ImageDowloadUtil.saveBmpToSd(filePath, mFileName) != 0) {

						if (ImageDowloadUtil.saveGifToSD(gifName, gifName) == 1) {

							BannerPicDB.insertFunLock(funlist.get(i));
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 获取锁屏动画列表
	 */
	private void getFunLockList() {

		// The request body is an empty JSON object, so no paging or filter fields are sent.
		JSONObject jb = new JSONObject();

		ByteArrayEntity entity = null;
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			entity = new ByteArrayEntity(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The entity stays null if encoding failed, and the post is still made.
		YzyHttpClient.post(this, HttpUrlConfig.queryAnimationList, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject jsonObject = new JSONObject(content);

					JSONArray datajb = jsonObject.getJSONArray("rows");
					for (int i = 0; i < datajb.length(); i++) {
						JSONObject ajb = datajb.getJSONObject(i);
						FunLockInfo info = new FunLockInfo();
						// Maps server keys to differently named fields: gifaddress goes to bigimg
						// and picaddress to imgaddr, which funConnectNet downloads.
						info.setImgid(ajb.getInt("animationid"));
						info.setBigimg(ajb.getString("gifaddress"));
						info.setImgaddr(ajb.getString("picaddress"));
						info.setDesc(ajb.getString("animationdesc"));
						info.setName(ajb.getString("animationname"));
						info.setSoundaddr(ajb.getString("audioaddress"));
						funlist.add(info);

					}
					// Sent only after every row has parsed. A JSONException leaves funlist partly
					// filled and skips the download step.
					handler.sendEmptyMessage(5);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}
}
