/*
 * Exercises the update check on the More tab. An equal version only toasts, while a newer one asks
 * for confirmation and hands the package to the download manager. On completion, a downloaded file
 * that is not a valid package is dropped. The two static helpers stand in for the user's confirm
 * tap and for the download manager finishing.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class MoreTest extends AppTestBase {

	/**
	 * Taps the positive button of the latest dialog and runs the main looper, so the click's work
	 * is done before the caller's next check.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The download manager finishes the last download with these bytes. */
	static DownloadManager.Request finishDownload(Context app, byte[] bytes) throws Exception {
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request r = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
		File file = new File(shadowOf(r).getDestination().getPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	@Test
	public void checkForUpdateDownloadsAndRejectsAnUnsignedPackage() throws Exception {
		loginSeedUser();
		// Version 1 matches the installed version shown as v1.0, so the check must report it is
		// already current.
		server.data.getAsJsonObject("version").addProperty("versionNo", 1);
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		waitFor(() -> CacheUtil.versionNo == 1);
		click(a, R.id.tab_more);
		assertEquals("v1.0", text(a, R.id.version_info));
		click(a, R.id.check_update_btn);
		waitForToast("已是最新版本！");

		server.data.getAsJsonObject("version").addProperty("versionNo", 2);
		FirstActivity b = Robolectric.buildActivity(FirstActivity.class).setup().get();
		waitFor(() -> CacheUtil.hasNewVersion);
		click(b, R.id.tab_more);
		assertTrue(b.findViewById(R.id.update_tip).isShown());
		click(b, R.id.check_update_btn);
		confirm();
		DownloadManager.Request r = finishDownload(app, "not a package".getBytes());
		assertEquals(HttpUrlConfig.photoDir + "yourtable_2.apk", shadowOf(r).getUri().toString());
		assertTrue(shadowOf(r).getDestination().getPath().endsWith("/yourtable_2"));
		// The written bytes are not a package, so the file is deleted and no install screen
		// starts.
		assertFalse(new File(shadowOf(r).getDestination().getPath()).exists());
		assertNull(shadowOf(b).getNextStartedActivity());
		// the ended download is no longer watched
		assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(AdWebViewActivity.CONTENT_URI).size());
	}
}
