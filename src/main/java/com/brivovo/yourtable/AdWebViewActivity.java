/*
 * Shows a web page chosen by the launching intent's "flag" extra, with one action button: share
 * for flag 1, none for flag 2, and APK download for any other value. Sharing opens a ShareDialog
 * whose entries each dismiss it and send the same prepared content to one Frontia media type, with
 * ShareListener reporting the outcome by toast. Downloading first shows a confirmation dialog
 * chosen by network state, then queues a DownloadManager request into the public Downloads folder.
 * A completion broadcast and a content observer both feed queryDownloadStatus, which installs the
 * file on success or removes the request on failure. stopWatchingDownload must run before each new
 * download and on destroy so the registrations never pile up.
 */
package com.brivovo.yourtable;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.yourtable.bean.AppInfo;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.NetworkUtils;
import com.brivovo.yourtable.view.ShareDialog;

import java.io.File;

public class AdWebViewActivity extends BaseActivity {

	private WebView adWebView;
	private String loadstr;
	private TextView clickBtn;
	private TextView titleView;
	private String title;
	private String url;
	private AppInfo app;
	private int appid;

	private FrontiaSocialShare mSocialShare;
	private int flag;// 用于判断加载方式：0：本地字符串，1：图文评论（分享），网址
	/**
	 * flag=0,表示网页是服务器获取的字符串，下载是下载APK；flag=1，表示网页是图文编辑获得的字符串，点击按钮做分享操作
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	/**
	 * Set on each download click to "yt_apps_" plus the app id. It is both the download's file
	 * name and the path checked and installed, so dowloadShow can find a file left by an earlier
	 * download of the same app.
	 */
	private String apkName = "";
	private int picid;
	/**
	 * Loaded once in onCreate and attached to mImageContent as the share image.
	 */
	private Bitmap bm;

	private ShareDialog dialog;
	private LinearLayout shareQQ;
	private LinearLayout shareQzone;
	private LinearLayout shareSina;
	private LinearLayout shareWechat;
	private LinearLayout shareWechatMoments;
	private PopupWindow popupWindow;
	private int fromflag;// 1表示从详细界面跳转过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_webview);
		adWebView = (WebView) findViewById(R.id.ad_webview);
		titleView = (TextView) findViewById(R.id.ad_title);
		clickBtn = (TextView) findViewById(R.id.webview_click_btn);
		// getExtras() is dereferenced directly, so the launching intent must carry extras; this
		// title becomes the share content text.
		title = getIntent().getExtras().getString("title");
		adWebView.getSettings().setJavaScriptEnabled(true);
		// Without this client, links tapped in the page would leave the activity instead of
		// loading in adWebView.
		adWebView.setWebViewClient(new HelloWebViewClient());
		// A missing extra gives 0, so an intent without "flag" takes the download branch and needs
		// "loadstr" and "app" extras.
		flag = getIntent().getIntExtra("flag", 0);
		fromflag = getIntent().getIntExtra("fromflag", 0);

		// Configured once here so every share method below reuses the same mSocialShare, with
		// client ids registered per media type.
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(AdWebViewActivity.this);
		mSocialShare.setClientName(FrontiaAuthorization.MediaType.BAIDU
				.toString(), "百度");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
				HttpUrlConfig.weixinAppKey);
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN.toString(),
				HttpUrlConfig.weixinAppKey);
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				HttpUrlConfig.sinaAppKey);
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QQFRIEND.toString(),
				HttpUrlConfig.qzoneAppKey);


		mImageContent
				.setTitle("右手锁屏分享");
		mImageContent.setContent(title);
		bm = ImageLoader.getInstance().loadImageSync(
				"drawable://" + R.drawable.share_image);
		mImageContent.setImageData(bm);

		// Only flag 2 loads a remote URL; flags 0 and 1 render HTML handed over in the "loadstr"
		// extra.
		if (flag == 1) {
			loadstr = getIntent().getStringExtra("loadstr");
			picid = getIntent().getIntExtra("picid", 0);
			adWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			// The charset is given in the MIME string, which is why the encoding argument is null.
			adWebView.loadData(loadstr, "text/html; charset=UTF-8", null);
			clickBtn.setVisibility(View.VISIBLE);
			clickBtn.setText("分享");
		} else if (flag == 2) {
			url = getIntent().getStringExtra("url");
			adWebView.loadUrl(url);
			clickBtn.setVisibility(View.GONE);
		}
		else {
			loadstr = getIntent().getStringExtra("loadstr");
			app = (AppInfo) getIntent().getSerializableExtra("app");
			adWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			adWebView.loadData(loadstr, "text/html; charset=UTF-8", null);
			clickBtn.setVisibility(View.VISIBLE);
			clickBtn.setText("下载");
		}
		clickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 1) {
					showShareDialog();
				} else {
					// app is set only in the download branch of onCreate, and the button is hidden
					// for flag 2, so this runs only for that branch. For example "files/a.apk"
					// passes the check, while "files/a.zip" only shows the toast.
					if (app.getApkAddress().contains(".apk")) {
						apkName = "yt_apps_" + app.getAppid();
						// With Wi-Fi, dowloadShow may reuse an already downloaded file; otherwise
						// wifeShow asks first and always starts a fresh download.
						if (NetworkUtils.isWifiConnected(AdWebViewActivity.this))
							dowloadShow();
						else
							wifeShow();
					} else {
						Toast.makeText(AdWebViewActivity.this, "服务器APK包路径异常！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void showShareDialog() {
		// Each call builds a new dialog and overwrites the field, and the share methods dismiss
		// whichever dialog is stored here.
		dialog = new ShareDialog(this);
		shareQQ = dialog.getShareQQ();
		shareQzone = dialog.getShareQzone();
		shareSina = dialog.getShareSina();
		shareWechat = dialog.getShareWechat();
		shareWechatMoments = dialog.getShareWechatMoments();

		shareWechatMoments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatMomentsShare();
			}
		});
		shareWechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatShare();
			}
		});
		shareQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qqShare();
			}
		});
		shareQzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qzoneShare();
			}
		});
		shareSina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sinaShare();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Sized from the screen. For example, a 1080 by 1920 display gives a height of 1056 and a
		// width of 864.
		p.height = (int) (d.getHeight() * 0.55); // 高度设置为屏幕的0.55
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 * Every share method follows the same order: dismiss the dialog, set the link on the shared
	 * mImageContent, then share with a fresh ShareListener.
	 */
	private void wechatMomentsShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
				new ShareListener(), true);
	}

	private void sinaShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				new ShareListener(), true);
	}

	private void qqShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		// QQ and Qzone differ only in the QQ flag type (0 here, 1 there). mImageContent is reused,
		// so these QQ settings stay on the content for later shares to other media.
		mImageContent.setQQRequestType(1);
		mImageContent.setQQFlagType(0);
		mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.QQFRIEND.toString(), new ShareListener(),
					true);
	}

	/**
	 * The back key is always consumed. When fromflag is 0 it closes every activity through
	 * MyApplication, and when fromflag is 1 it does a normal back. Other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromflag == 0)
				MyApplication.getInstance().finishAllActivity();
			else
				onBackPressed();
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * Only reports the share outcome as a toast. The error code and message from onFailure are not
	 * shown.
	 */
	public class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Toast.makeText(AdWebViewActivity.this, "恭喜你分享成功！",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Toast.makeText(AdWebViewActivity.this, "分享失败，请重新分享！",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(AdWebViewActivity.this, "分享取消！",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void wechatShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), new ShareListener(),
					true);
	}

	private void qzoneShare() {
		dialog.dismiss();
		mImageContent.setLinkUrl("http://www.baidu.com");
		mImageContent.setQQRequestType(1);
		mImageContent.setQQFlagType(1);
		mSocialShare.share(mImageContent,
				FrontiaAuthorization.MediaType.QZONE.toString(),
				new ShareListener(), true);
	}

	/**
	 * Builds the same path that downloadApk uses as its destination, so an existing file is
	 * installed directly and the download is skipped.
	 */
	private void dowloadShow() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String path = Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DOWNLOADS)
								+ "/" + apkName;
						File file = new File(path);
						if (file.exists()) {
							installAPK(path);
						} else
							downloadApk();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setMessage("即将为您下载并安装" + app.getAppname()).show();
	}

	/**
	 * Shown when Wi-Fi is not connected. Confirming downloads without checking for an existing
	 * file.
	 */
	private void wifeShow() {
		new AlertDialog.Builder(this).setTitle("提醒")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setMessage("当前不是wife网络，是否下载！").show();
	}

	/**
	 * Created in downloadApk. queryDownloadStatus relies on it and is only reached through
	 * callbacks that downloadApk registers afterwards.
	 */
	private DownloadManager dowanloadmanager = null;
	/**
	 * Holds the id of the most recent enqueue. Status queries filter by it, so only the latest
	 * download is tracked and installed.
	 */
	private long lastDownloadId = 0;
	/**
	 * Observed with descendants included, so a change to any single download row triggers
	 * DownloadChangeObserver.onChange.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	private static final String downloadPath = "content://downloads/my_downloads";

	private DownloadChangeObserver downloadObserver;


    /**
     * 下载apk
     */
	@SuppressLint("NewApi")
	public void downloadApk() {
		dowanloadmanager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(HttpUrlConfig.photoDir + app.getApkAddress());
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();

		// Allows mobile and Wi-Fi but not roaming, and saves to the public Downloads folder under
		// apkName. The same name is used as the request title.
		lastDownloadId = dowanloadmanager.enqueue(new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI)
				.setAllowedOverRoaming(false).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName).setTitle(apkName));

		// Clears any earlier registration before registering again, so a second download does not
		// register the receiver twice.
		stopWatchingDownload();
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// A null handler is passed, so no Handler is supplied for delivering change callbacks.
		downloadObserver = new DownloadChangeObserver(null);
		getContentResolver()
		.registerContentObserver(CONTENT_URI, true, downloadObserver);
		Toast.makeText(this, "正在为您下载应用，请稍侯...",Toast.LENGTH_LONG).show();
	}

	/**
	 * 注销下载完成的广播和下载进度的观察者：下载结束、再次下载或离开本页时
	 */
	private void stopWatchingDownload() {
		// The receiver and observer are registered together in downloadApk, so a non-null observer
		// shows that both need unregistering. Unregistering a receiver that was never registered
		// would throw IllegalArgumentException.
		if (downloadObserver != null) {
			unregisterReceiver(receiver);
			getContentResolver().unregisterContentObserver(downloadObserver);
			downloadObserver = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no callback reaches the destroyed activity.
		stopWatchingDownload();
		super.onDestroy();
	}

	/**
	 * The id in the broadcast is only logged. Status is always re-queried by lastDownloadId, so
	 * completion of any other download also triggers a query.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("tag", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)+"");
			queryDownloadStatus();
		}
	};

	/**
	 * 查询下载状态，下载完成后安装
	 */
	@SuppressLint("NewApi")
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(lastDownloadId);
		Cursor c = dowanloadmanager.query(query);
		// The cursor is empty when the download no longer exists, and then nothing happens apart
		// from closing it.
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
			int fileSizeIdx =
					c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDLIdx =
					c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			String title = c.getString(titleIdx);
			int fileSize = c.getInt(fileSizeIdx);
			int bytesDL = c.getInt(bytesDLIdx);
			StringBuilder sb = new StringBuilder();
			sb.append(title).append("\n");
			sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);
			Log.d("tag", sb.toString());
			// Paused and pending have no break and fall through to running, so those states only
			// log and keep the watchers in place.
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("tag", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("tag", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				Log.v("tag", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Log.v("tag", "下载完成");
				// Stops watching before installing so that later change callbacks cannot start the
				// installer a second time.
				stopWatchingDownload();
				installAPK(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+apkName);
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("tag", "STATUS_FAILED");
				stopWatchingDownload();
				// Removes the failed entry from DownloadManager after the watchers are detached.
				dowanloadmanager.remove(lastDownloadId);
				break;
			}
		}
		if (c != null) {
			c.close();
		}
	}

	class DownloadChangeObserver extends ContentObserver{  
		 
        public DownloadChangeObserver(Handler handler) {  
            super(handler);  
        }  
          
        @Override  
        public void onChange(boolean selfChange) {  
            queryDownloadStatus();  
        }  
          
    }

	/**
	 * 安装APK
	 * @param path
	 */
	private void installAPK(String path) {
		File file = new File(path);
		if (file.exists()) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Loads every requested URL in the same view and returns true to report that the
		 * navigation was handled.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
