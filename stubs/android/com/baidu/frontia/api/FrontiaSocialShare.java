/*
 * Stand-in for Baidu Frontia's social share (a sharing and sign-in service that can't be had
 * here). It hands the content to Android's own share sheet (ACTION_SEND) and reports through the
 * listener: success once the sheet opened, failure when nothing can share. The platforms' client
 * ids and names are accepted and ignored.
 */
package com.baidu.frontia.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class FrontiaSocialShare {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String mediaType, String clientId) {
	}

	public void setClientName(String mediaType, String name) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener,
			boolean isSilent) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		send.putExtra(Intent.EXTRA_TEXT, content.content + " " + content.linkUrl);
		send.putExtra("media_type", mediaType);
		Intent chooser = Intent.createChooser(send, content.title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
			listener.onSuccess();
		} catch (ActivityNotFoundException e) {
			listener.onFailure(-1, e.getMessage());
		}
	}
}
