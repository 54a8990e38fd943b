/*
 * Collects feedback text and posts it as a JSON body together with the cached user id. The screen
 * closes only when the server replies with the add_success message. A network failure shows a
 * toast and keeps the text for another try.
 */
package com.brivovo.yourtable;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class GiveAdviceActivity extends BaseActivity {

	private EditText adviceEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_advice);
		adviceEdit = (EditText) findViewById(R.id.give_advice_txt);
		findViewById(R.id.give_advice_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.give_advice_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is refused, but the untrimmed text is what gets sent.
				if (adviceEdit.getText().toString().trim().isEmpty())
					Toast.makeText(GiveAdviceActivity.this, "请输入您的意见...", Toast.LENGTH_SHORT).show();
				else
					sendAdvice(adviceEdit.getText().toString());
			}
		});
	}

	private void sendAdvice(String content) {
		JSONObject jb = new JSONObject();
		try {
			// Uses whatever CacheUtil.userid holds at send time; that field defaults to 0.
			jb.put("userid", CacheUtil.userid);
			jb.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes("utf-8"));
			YzyHttpClient.post(this, HttpUrlConfig.addAdvice, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						// Any other message leaves the screen open with no notice, and a reply
						// that is not JSON is only logged.
						if (new JSONObject(content).getString("message").equals("add_success")) {
							Toast.makeText(GiveAdviceActivity.this, "提交成功，感谢您的意见!", Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
					Toast.makeText(GiveAdviceActivity.this, "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
