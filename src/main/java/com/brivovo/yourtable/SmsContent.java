/*
 * Queries the given content URI for the body column only, sorted by date with the newest first,
 * and wraps each row in an SmsInfo.
 */
package com.brivovo.yourtable;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.brivovo.yourtable.bean.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取短信收件箱，最新的在前
 */
public class SmsContent {
	private Activity activity;
	private Uri uri;

	public SmsContent(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	public List<SmsInfo> getSmsInfo() {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { "body" }, null, null, "date desc");
		// A null cursor yields an empty list; otherwise the cursor is closed after all rows are
		// read.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SmsInfo info = new SmsInfo();
				info.setSmsbody(cursor.getString(cursor.getColumnIndex("body")));
				infos.add(info);
			}
			cursor.close();
		}
		return infos;
	}
}
