/*
 * Collects sex and age after registration, checks the age locally, then posts both with the cached
 * user id to updateUser. The HTTP callbacks only send messages to a handler built in onCreate.
 * That handler moves to the main screen on success or shows a toast on failure. It must exist
 * before initUI can trigger a request.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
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
 * 注册后填写性别和年龄，然后进入主界面
 */
public class WriteInformationActivity extends BaseActivity {

	private RadioButton boyBtn;
	private EditText ageEdit;
	private TextView okBtn;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_information);
		// 1：保存成功，进入主界面；0：网络错误
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					startActivity(new Intent(WriteInformationActivity.this, FirstActivity.class));
					finish();
				} else if (msg.what == 0) {
					Toast.makeText(getBaseContext(), "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
		initUI();
	}

	private void initUI() {
		boyBtn = (RadioButton) findViewById(R.id.dialog_sex_boy);
		ageEdit = (EditText) findViewById(R.id.dialog_age);
		okBtn = (TextView) findViewById(R.id.dialog_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is caught before parsing, and the parsed age must then lie between 0
				// and 120 inclusive.
				if (ageEdit.getText().toString().isEmpty()) {
					Toast.makeText(WriteInformationActivity.this, "年龄信息不能为空!", Toast.LENGTH_LONG).show();
				} else {
					int age = Integer.parseInt(ageEdit.getText().toString());
					if (age > 120 || age < 0) {
						Toast.makeText(WriteInformationActivity.this, "请输入正确的年龄信息...", Toast.LENGTH_LONG).show();
					} else {
						// Sex is encoded as 0 when the boy button is checked and 1 otherwise.
						updateInformation(boyBtn.isChecked() ? 0 : 1, age);
					}
				}
			}
		});
	}

	private void updateInformation(final int sex, final int age) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("userid", CacheUtil.userid);
			jb.put("sex", sex);
			jb.put("age", age);
			// userflag is always sent as the fixed value 2 from this screen.
			jb.put("userflag", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes("utf-8"));
			YzyHttpClient.post(this, HttpUrlConfig.updateUser, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						// The cache fields change only after the server confirms, so a refused
						// update leaves them as they were. Any other message sends nothing to the
						// handler, and the screen stays open.
						if (new JSONObject(content).getString("message").equals("update_success")) {
							CacheUtil.sex = sex;
							CacheUtil.age = age;
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					super.onFailure(statusCode, error, content);
					handler.sendEmptyMessage(0);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
