/*
 * Stand-in for Baidu Frontia's share content: it keeps the title, text and link that the share
 * sheet gets; the picture and the QQ types are accepted and ignored.
 */
package com.baidu.frontia.api;

import android.graphics.Bitmap;

public class FrontiaSocialShareContent {
	String title;
	String content;
	String linkUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageData(Bitmap image) {
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setQQRequestType(int type) {
	}

	public void setQQFlagType(int type) {
	}
}
