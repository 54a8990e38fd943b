/*
 * Sends JSON POST bodies through one shared AsyncHttpClient and wraps each caller's handler in a
 * Holder that forwards every library callback unchanged. The caller's handler is also kept in
 * pending from posting until its finish message has been queued. This stops it from being
 * collected while the request is in flight.
 */
package com.brivovo.yourtable.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 以 JSON 实体向服务器发送 POST 请求
 */
public class YzyHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/** 库只弱引用回调对象，请求期间在此保留，回调执行完后释放 */
	private static final Set<AsyncHttpResponseHandler> pending = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler handler) {
		// Added before the request starts, so the handler is held even if the response arrives at
		// once.
		pending.add(handler);
		client.post(context, url, entity, "application/json", new Holder(handler));
	}

	/**
	 * The library sees only this wrapper; the strong reference in pending is what keeps the real
	 * handler alive.
	 */
	private static class Holder implements ResponseHandlerInterface {
		private final AsyncHttpResponseHandler handler;

		Holder(AsyncHttpResponseHandler handler) {
			this.handler = handler;
		}

		public void sendFinishMessage() {
			// Forwarding first lets the handler queue its own finish message before the removal
			// below is posted; finish is the only callback that releases the handler, whether the
			// request succeeded or failed.
			handler.sendFinishMessage();
			// 排在结束消息之后执行
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					pending.remove(handler);
				}
			});
		}

		public void sendResponseMessage(HttpResponse response) throws IOException {
			handler.sendResponseMessage(response);
		}

		public void sendStartMessage() {
			handler.sendStartMessage();
		}

		public void sendProgressMessage(int bytesWritten, int bytesTotal) {
			handler.sendProgressMessage(bytesWritten, bytesTotal);
		}

		public void sendSuccessMessage(int statusCode, Header[] headers, byte[] body) {
			handler.sendSuccessMessage(statusCode, headers, body);
		}

		public void sendFailureMessage(int statusCode, Header[] headers, byte[] body, Throwable error) {
			handler.sendFailureMessage(statusCode, headers, body, error);
		}

		public void sendRetryMessage() {
			handler.sendRetryMessage();
		}

		public URI getRequestURI() {
			return handler.getRequestURI();
		}

		public Header[] getRequestHeaders() {
			return handler.getRequestHeaders();
		}

		public void setRequestURI(URI uri) {
			handler.setRequestURI(uri);
		}

		public void setRequestHeaders(Header[] headers) {
			handler.setRequestHeaders(headers);
		}

		public void setUseSynchronousMode(boolean value) {
			handler.setUseSynchronousMode(value);
		}
	}
}
