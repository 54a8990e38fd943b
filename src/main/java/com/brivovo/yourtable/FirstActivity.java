/*
 * Hosts the four tab fragments in one container and switches between them by hiding and showing,
 * never replacing, so each fragment keeps its state. onCreate builds the UI, starts the
 * ad-download and lock services, and fires an asynchronous version query. That query writes its
 * result into CacheUtil fields for other screens to read. The two arrays are index-aligned:
 * fragment i belongs to tab view i, and current tracks the shown index.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.fragment.CenterFragment;
import com.brivovo.yourtable.fragment.MoreFragment;
import com.brivovo.yourtable.fragment.OfflineExchangeFragment;
import com.brivovo.yourtable.fragment.ShopFragment;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.drarerix.lock.StarLockService;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：中心、商城、线下兑换、更多四个标签。启动广告下载、锁屏服务和版本检查。
 */
public class FirstActivity extends BaseActivity implements View.OnClickListener {

	private Fragment[] fragments;
	private TextView[] tabs;
	/**
	 * -1 means no tab is shown yet, so the first showTab(0) has nothing to hide and is not skipped
	 * as a repeat.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		initUI();
		startService(new Intent(this, DownloadAdPicService.class));
		startService(new Intent(this, StarLockService.class));
		checkVersion();
	}

	private void initUI() {
		fragments = new Fragment[] { new CenterFragment(), new ShopFragment(), new OfflineExchangeFragment(),
				new MoreFragment() };
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_center), (TextView) findViewById(R.id.tab_shop),
				(TextView) findViewById(R.id.tab_offline), (TextView) findViewById(R.id.tab_more) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// All fragments are added once and start hidden, and showTab(0) right after reveals the
		// first; fragments and tabs must therefore have the same length.
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.first_content, fragments[i]);
			ft.hide(fragments[i]);
			tabs[i].setOnClickListener(this);
		}
		ft.commit();
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Maps the clicked view back to its index by identity; clicks on other views do
			// nothing.
			if (tabs[i] == v)
				showTab(i);
		}
	}

	/**
	 * 显示第 index 个标签，其余隐藏（各标签在 onHiddenChanged 中刷新）
	 */
	private void showTab(int index) {
		// Re-selecting the visible tab returns early, so its fragment is not shown again and its
		// colour is not reset.
		if (index == current)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			tabs[current].setTextColor(getResources().getColor(R.color.radiobutton_text_gray));
		}
		ft.show(fragments[index]);
		ft.commit();
		tabs[index].setTextColor(getResources().getColor(R.color.radiobutton_green));
		current = index;
	}

	/**
	 * 向服务器查询最新版本，结果写入 CacheUtil 供“更多”页使用
	 */
	private void checkVersion() {
		// Stays 0 if the package lookup fails, which makes any positive server version count as
		// newer.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final int code = versionCode;
		JSONObject jb = new JSONObject();
		try {
			jb.put("versioncode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes("utf-8"));
			YzyHttpClient.post(this, HttpUrlConfig.queryNewVersion, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject vjb = new JSONObject(content);
						CacheUtil.versionNo = vjb.getInt("versionNo");
						CacheUtil.versionDesc = vjb.getString("versionDesc");
						CacheUtil.apkUrl = vjb.getString("apkUrl");
						// Example: installed code 5 and server versionNo 6 give true, while an
						// equal or lower number gives false. A reply missing a key throws before
						// this line, leaving hasNewVersion unchanged and only the fields read
						// before that key written.
						CacheUtil.hasNewVersion = CacheUtil.versionNo > code;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
