/*
 * Holds one message body as read by SmsContent.
 */
package com.brivovo.yourtable.bean;

public class SmsInfo {

	private String smsbody;

	public String getSmsbody() {
		return smsbody;
	}

	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}
}
