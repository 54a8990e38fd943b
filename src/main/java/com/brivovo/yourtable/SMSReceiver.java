/*
 * Watches the SMS provider. On each change it pulls the message list through SmsContent, finds the
 * first run of six digits in the first entry's body, stores it in CacheUtil.code and hands it to
 * the owner's handler as message 101, with the code as obj.
 */
package com.brivovo.yourtable;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.brivovo.yourtable.bean.SmsInfo;
import com.brivovo.yourtable.http.CacheUtil;

import java.util.List;

public class SMSReceiver extends ContentObserver{
	private List<SmsInfo> infos;

	private Activity activity;
	private Handler handler;

	public SMSReceiver(Handler handler, Activity activity) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Uri uri = Uri.parse("content://sms/inbox");
		SmsContent smscontent = new SmsContent(activity, uri);
		infos = smscontent.getSmsInfo();

		// an emptied inbox, or a message with no text, holds no code
		String smsTxt = infos.isEmpty() ? null : infos.get(0).getSmsbody();
		if (smsTxt != null && !smsTxt.isEmpty()) {
			char[] num = smsTxt.toCharArray();
			// 查找连续6位数字作为验证码
			for (int i = 0; i + 5 < num.length; i++) {
				if (Character.isDigit(num[i]) && Character.isDigit(num[i + 1])
						&& Character.isDigit(num[i + 2])
						&& Character.isDigit(num[i + 3])
						&& Character.isDigit(num[i + 4])
						&& Character.isDigit(num[i + 5])) {
					System.out.println("验证码---" + num[i] + num[i + 1]
							+ num[i + 2] + num[i + 3] + num[i + 4] + num[i + 5]);
					char[] codes = { num[i], num[i + 1], num[i + 2],
							num[i + 3], num[i + 4], num[i + 5] };
					CacheUtil.code = String.valueOf(codes);
					System.out.println("code----" + CacheUtil.code);
					handler.obtainMessage(101, CacheUtil.code).sendToTarget();
					break;
				}
			}
		}
		super.onChange(selfChange);
	}
}
