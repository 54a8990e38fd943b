package com.brivovo.yourtable.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

/**
 * 以 JSON 实体向服务器发送 POST 请求
 */
public class YzyHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler handler) {
		client.post(context, url, entity, "application/json", handler);
	}
}
