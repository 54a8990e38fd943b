/*
 * A dialog with no title built from the dialog_share layout, with one getter per share target that
 * returns that target's LinearLayout for callers to attach clicks to. Each lookup is made on every
 * call, and it works as soon as the constructor returns.
 */
package com.brivovo.yourtable.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;

import com.brivovo.yourtable.R;

/**
 * 分享对话框：微信朋友圈、微信好友、QQ、QQ空间、新浪微博
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
	}

	public LinearLayout getShareWechatMoments() {
		return (LinearLayout) findViewById(R.id.share_wechat_moments);
	}

	public LinearLayout getShareWechat() {
		return (LinearLayout) findViewById(R.id.share_wechat);
	}

	public LinearLayout getShareQQ() {
		return (LinearLayout) findViewById(R.id.share_qq);
	}

	public LinearLayout getShareQzone() {
		return (LinearLayout) findViewById(R.id.share_qzone);
	}

	public LinearLayout getShareSina() {
		return (LinearLayout) findViewById(R.id.share_sina);
	}
}
