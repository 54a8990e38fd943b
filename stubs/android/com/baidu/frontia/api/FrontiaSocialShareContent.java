/*
 * Stand-in for Baidu Frontia's share content: title, text, picture and link.
 */
package com.baidu.frontia.api;

import android.graphics.Bitmap;

public class FrontiaSocialShareContent {
	String title;
	String content;
	String linkUrl;
	Bitmap image;
	int qqRequestType;
	int qqFlagType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageData(Bitmap image) {
		this.image = image;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setQQRequestType(int type) {
		this.qqRequestType = type;
	}

	public void setQQFlagType(int type) {
		this.qqFlagType = type;
	}
}
