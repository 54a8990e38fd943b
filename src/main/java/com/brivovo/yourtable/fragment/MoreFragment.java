/*
 * Shows the "more" menu, which opens other screens, and handles app updates. Whether the update
 * mark or the version text shows depends on CacheUtil.hasNewVersion; this is re-checked when the
 * view is created, on resume and when the fragment is shown again. An update asks for
 * confirmation, queues the APK with DownloadManager, and watches the download through both a
 * broadcast receiver and a content observer. Both watchers call queryDownloadStatus, which
 * installs the file once it passes a signature check. apkName ties the download destination to the
 * install path, and lastDownloadId ties the status query to the queued download.
 */
package com.brivovo.yourtable.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.yourtable.AboutActivity;
import com.brivovo.yourtable.GiveAdviceActivity;
import com.brivovo.yourtable.MyAccountActivity;
import com.brivovo.yourtable.MyOrdersActivity;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.SettingActivity;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.NetworkUtils;

import java.io.File;
import java.util.Arrays;

public class MoreFragment extends Fragment {

	private RelativeLayout settingBtn, myAccountBtn, myOrderBtn, aboutBtn,
			giveAdviceBtn, checkUpdateBtn;
	private Handler handler;
	private ImageView updateTip;
	private TextView versionInfo;
	private String currentVersion = "";
	/**
	 * Set from CacheUtil.versionNo when the update starts. The same name serves as the
	 * download destination, the file checked before downloading and the file installed. If
	 * versionNo is 12, the file is Download/yourtable_12.
	 */
	private String apkName = "yourtable_" + CacheUtil.versionNo;
	/**
	 * Set only in downloadApk. queryDownloadStatus is reached only through watchers registered
	 * after that point.
	 */
	private DownloadManager dowanloadmanager = null;

	private static final String downloadPath = "content://downloads/my_downloads";
	/**
	 * Observed with descendants included, so a change to any download under this URI calls
	 * onChange.
	 */
	public static final Uri CONTENT_URI = Uri.parse(downloadPath);
	/**
	 * Id returned by enqueue. The status query filters on it, and a failed download is removed
	 * with it.
	 */
	private long lastDownloadId = 0;
	/**
	 * Not null exactly while the receiver and the observer are registered. stopWatchingDownload
	 * uses it as the flag for both.
	 */
	private DownloadChangeObserver downloadObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				}
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, null);
		settingBtn = (RelativeLayout) view.findViewById(R.id.setting_btn);
		myAccountBtn = (RelativeLayout) view.findViewById(R.id.my_account_btn);
		giveAdviceBtn = (RelativeLayout) view.findViewById(R.id.give_advice_btn);
		checkUpdateBtn = (RelativeLayout) view.findViewById(R.id.check_update_btn);
		aboutBtn = (RelativeLayout) view.findViewById(R.id.about_btn);
		myOrderBtn = (RelativeLayout) view.findViewById(R.id.my_order_btn);
		updateTip = (ImageView) view.findViewById(R.id.update_tip);
		versionInfo = (TextView) view.findViewById(R.id.version_info);
		// A new version shows the update mark and hides the version text. Otherwise the text
		// reads, for example, "v1.2" when currentVersion is "1.2".
		if (CacheUtil.hasNewVersion) {
			updateTip.setVisibility(View.VISIBLE);
			versionInfo.setVisibility(View.INVISIBLE);
		} else {
			updateTip.setVisibility(View.INVISIBLE);
			versionInfo.setVisibility(View.VISIBLE);
			versionInfo.setText("v"+CacheUtil.currentVersion);
		}
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), SettingActivity.class);
				startActivity(it);
			}
		});
		myAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MyAccountActivity.class);
				startActivity(it);
			}
		});

		myOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MyOrdersActivity.class);
				startActivity(it);
			}
		});

		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), AboutActivity.class);
				startActivity(it);
			}
		});

		giveAdviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), GiveAdviceActivity.class);
				startActivity(it);
			}
		});

		checkUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There are three outcomes. With no new version, a toast says the app is current.
				// If the URL has no ".apk", an error toast is shown. Otherwise apkName is rebuilt
				// from the current versionNo, because the field initializer may have used an older
				// value. A confirmation dialog follows, and off wifi it is the data warning.
				if (!CacheUtil.hasNewVersion) {
					Toast.makeText(getActivity(), "已是最新版本！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (CacheUtil.apkUrl.contains(".apk")) {
						apkName = "yourtable_" + CacheUtil.versionNo;
						if (NetworkUtils.isWifiConnected(getActivity())) {
							dowloadShow();
						} else {
							wifeShow();
						}
					} else {
						Toast.makeText(getActivity(), "服务器APK包路径异常！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		initData();
		return view;
	}

	private void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		if (CacheUtil.hasNewVersion) {
			updateTip.setVisibility(View.VISIBLE);
			versionInfo.setVisibility(View.INVISIBLE);
		} else {
			updateTip.setVisibility(View.INVISIBLE);
			versionInfo.setVisibility(View.VISIBLE);
			versionInfo.setText("v"+CacheUtil.currentVersion);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (CacheUtil.hasNewVersion) {
				updateTip.setVisibility(View.VISIBLE);
				versionInfo.setVisibility(View.INVISIBLE);
			} else {
				updateTip.setVisibility(View.INVISIBLE);
				versionInfo.setVisibility(View.VISIBLE);
				versionInfo.setText("v"+CacheUtil.currentVersion);
			}
		}
	}

	private void dowloadShow() {
		new AlertDialog.Builder(getActivity())
				.setTitle("更新版本")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String path = Environment
										.getExternalStoragePublicDirectory(
												Environment.DIRECTORY_DOWNLOADS)
										+ "/" + apkName;
								File file = new File(path);
								// If a file with this name is already in Downloads, it goes
								// straight to installAPK, which still checks its signature, and
								// nothing is downloaded.
								if (file.exists()) {
									installAPK(path);
								} else {
									downloadApk();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setMessage(CacheUtil.versionDesc).show();
	}

	private void wifeShow() {
		new AlertDialog.Builder(getActivity())
				.setTitle("提醒")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// This path always downloads, even if the file already exists.
								downloadApk();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setMessage("当前不是wife网络，是否下载！").show();
	}

	@SuppressLint("NewApi")
	public void downloadApk() {
		
		dowanloadmanager = (DownloadManager) getActivity().getSystemService(
				Context.DOWNLOAD_SERVICE);
		// The download address is photoDir followed by apkUrl, joined as plain strings.
		Uri uri = Uri.parse(HttpUrlConfig.photoDir + CacheUtil.apkUrl);
		
		Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).mkdir();
		// The request allows mobile and wifi but not roaming. It saves to Downloads/apkName and
		// uses apkName as the title that queryDownloadStatus logs.
		lastDownloadId = dowanloadmanager.enqueue(new DownloadManager.Request(uri)
				.setAllowedNetworkTypes(
						DownloadManager.Request.NETWORK_MOBILE
								| DownloadManager.Request.NETWORK_WIFI)
				.setAllowedOverRoaming(false)
				.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS, apkName)
				.setTitle(apkName));

		// Completion broadcasts and provider change notifications both lead to
		// queryDownloadStatus, so the install step can be reached from either. Both are
		// removed when the download ends, a new one starts or the fragment is destroyed.
		stopWatchingDownload();
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		getActivity().registerReceiver(receiver, intentFilter);
		downloadObserver = new DownloadChangeObserver(null);
		getActivity().getContentResolver().registerContentObserver(
				CONTENT_URI, true, downloadObserver);

		Toast.makeText(getActivity(), "正在为您更新应用，请稍侯...", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Calling it twice, or before any download has started, does nothing because of the null
	 * check.
	 */
	private void stopWatchingDownload() {
		if (downloadObserver != null) {
			getActivity().unregisterReceiver(receiver);
			getActivity().getContentResolver().unregisterContentObserver(downloadObserver);
			downloadObserver = null;
		}
	}

	@Override
	public void onDestroy() {
		stopWatchingDownload();
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's id is only logged. The status query always uses lastDownloadId.
			Log.v("tag", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));

			queryDownloadStatus();
		}
	};

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus();
		}
	}

	@SuppressLint("NewApi")
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(lastDownloadId);
		Cursor c = dowanloadmanager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
			int fileSizeIdx = c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDLIdx = c
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			String title = c.getString(titleIdx);
			int fileSize = c.getInt(fileSizeIdx);
			int bytesDL = c.getInt(bytesDLIdx);

			StringBuilder sb = new StringBuilder();
			sb.append(title).append("\n");
			sb.append("Downloaded ").append(bytesDL).append(" / ")
					.append(fileSize);

			Log.d("tag", sb.toString());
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
				stopWatchingDownload();
				String path = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS)
						+ "/" + apkName;
				installAPK(path);
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("tag", "STATUS_FAILED");
				stopWatchingDownload();
				dowanloadmanager.remove(lastDownloadId);
				break;
			}
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Does nothing if the file is missing. Deletes the file without installing if its signature
	 * does not match this app. Otherwise it opens the file with a package-archive view intent,
	 * using a new task flag.
	 */
	private void installAPK(String fileName) {
		File file = new File(fileName);
		if (!file.exists())
			return;
		if (!hasSameSignatureAsApp(fileName)) {
			file.delete();
			return;
		}
		Intent intent = new Intent();
		// 执行动作
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns false when the archive cannot be read, has no signatures, or this app's package
	 * cannot be found. Otherwise Arrays.equals needs both signature arrays to have the same length
	 * and equal entries in the same order.
	 */
	private boolean hasSameSignatureAsApp(String fileName) {
		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(fileName,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getActivity().getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
