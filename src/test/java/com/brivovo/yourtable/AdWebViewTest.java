/*
 * Checks the ad web view screen in two modes chosen by the flag extra. Flag 1 loads the given HTML
 * and shows a share button, and choosing QQ opens a chooser around a text intent. Flag 3 shows a
 * download button that queues the app's package with the download manager. It offers the finished
 * file for install just once.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brivovo.yourtable.bean.AppInfo;
import com.brivovo.yourtable.http.HttpUrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdWebViewTest extends AppTestBase {

	@Test
	public void articleIsShownAndShared() {
		AdWebViewActivity a = Robolectric.buildActivity(AdWebViewActivity.class, new Intent()
				.putExtra("title", "锁屏赚钱攻略").putExtra("flag", 1).putExtra("fromflag", 1)
				.putExtra("loadstr", "<h1>锁屏赚钱攻略</h1>").putExtra("picid", 5)).setup().get();
		WebView web = (WebView) a.findViewById(R.id.ad_webview);
		// The loadstr extra is loaded as HTML data rather than as a URL.
		assertEquals("<h1>锁屏赚钱攻略</h1>", shadowOf(web).getLastLoadData().data);
		assertEquals("分享", text(a, R.id.webview_click_btn));
		click(a, R.id.webview_click_btn);
		// Picking QQ is expected to end in a system chooser that wraps a text intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, then a space, then the link.
		assertEquals("锁屏赚钱攻略 http://www.baidu.com", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void appAdQueuesItsPackageDownload() throws Exception {
		AppInfo app1 = new AppInfo();
		app1.setAppid(1);
		app1.setApkAddress("app1.apk");
		app1.setAppname("记账本");
		AdWebViewActivity a = Robolectric.buildActivity(AdWebViewActivity.class, new Intent()
				.putExtra("title", "记账应用").putExtra("flag", 3).putExtra("fromflag", 1)
				.putExtra("loadstr", "<p>记账</p>").putExtra("app", app1)).setup().get();
		assertEquals("下载", text(a, R.id.webview_click_btn));
		click(a, R.id.webview_click_btn);
		MoreTest.confirm();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request is queued per button press.
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request r = shadowOf(dm).getRequest(0);
		// The package is fetched from its apk address under the photo directory, and the request
		// is titled yt_apps_ followed by the app id.
		assertEquals(HttpUrlConfig.photoDir + "app1.apk", shadowOf(r).getUri().toString());
		assertEquals("yt_apps_1", shadowOf(r).getTitle().toString());

		// the finished package is offered for install once; later download changes open nothing
		MoreTest.finishDownload(app, "package".getBytes());
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		app.getContentResolver().notifyChange(AdWebViewActivity.CONTENT_URI, null);
		// Idling delivers the observer callback before the check that nothing new was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
