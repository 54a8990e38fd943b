/*
 * Registers a new account from a phone number, a repeated password and an SMS code, posting each
 * step as a UTF-8 JSON body through YzyHttpClient. Requesting a code starts a 60-second countdown
 * on the code button. Once the server answers "success", an SMSReceiver is put on the SMS provider
 * so that a six-digit code arriving by text is copied into an empty code field through the shared
 * handler as message 101. A successful registration copies the returned user into CacheUtil and
 * sends message 1, which opens WriteInformationActivity and closes this screen. Request failures
 * send message 0.
 */
package com.brivovo.yourtable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText phoneEdit, pwdEdit, pwdConfirm, codeEdit;
	private TextView goToRegister, getCodeBtn;
	/**
	 * Created on the main thread in onCreate, so every message it receives, from the HTTP
	 * callbacks or from SMSReceiver, is handled on the UI thread.
	 */
	private Handler handler;

	private String phoneStr, pwdStr, pwdConfirmStr;
	private TimeCount time;
	/** 监听短信的观察者，离开本页时注销 */
	private ContentObserver co;

	/**
	 * Device id, brand and model are read once in initData and are sent only with the registration
	 * body.
	 */
	private String IMEI;
	private String phoneBrand;
	private String phoneModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// The handler exists before initUI assigns codeEdit, but message 101 can only arrive after
		// a code request made from that UI.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {

					Intent it = new Intent(RegisterActivity.this,
							WriteInformationActivity.class);
					startActivity(it);
					finish();

					Toast.makeText(getBaseContext(), "注册成功!", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 0) {
					Toast.makeText(getBaseContext(), "请检查您的网络连接...",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 101) {
					// An auto-read code never overwrites one the user has already typed.
					if (codeEdit.getText().toString().equals("")) {
						codeEdit.setText(CacheUtil.code);
					}
				}
				return false;
			}
		});
		initData();
		initUI();
	}

	@Override
	protected void onDestroy() {
		if (co != null) {
			// The observer is registered on this activity's content resolver, so it is removed
			// here; otherwise it would keep reading the inbox after the screen is gone.
			getContentResolver().unregisterContentObserver(co);
		}
		super.onDestroy();
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// 唯一标识
		TelephonyManager telephonemanage = (TelephonyManager) getWindow()
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		IMEI = telephonemanage.getDeviceId();

		// 手机品牌、型号
		phoneBrand = Build.BRAND;
		phoneModel = Build.MODEL;
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		phoneEdit = (EditText) findViewById(R.id.phone_txt);
		pwdEdit = (EditText) findViewById(R.id.pwd_txt);
		pwdConfirm = (EditText) findViewById(R.id.pwd_confirm);
		goToRegister = (TextView) findViewById(R.id.go_to_register);
		codeEdit = (EditText) findViewById(R.id.code_text);
		getCodeBtn = (TextView) findViewById(R.id.getcodebtn);

		// 60000 ms in 1000 ms steps: onTick relabels the button about once per second until
		// onFinish re-enables it.
		time = new TimeCount(60000, 1000);

		goToRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phoneStr = phoneEdit.getText().toString();
				pwdStr = pwdEdit.getText().toString();
				pwdConfirmStr = pwdConfirm.getText().toString();

				// The phone format and the repeated password are checked before the registration
				// is posted.
				boolean isTel = isMobileNO(phoneStr);
				if (!isTel) {
					Toast.makeText(getBaseContext(), "请输入正确的手机号...",
							Toast.LENGTH_SHORT).show();
				} else if (!pwdStr.equals(pwdConfirmStr)) {
					Toast.makeText(getBaseContext(), "两次输入的密码不一致...",
							Toast.LENGTH_SHORT).show();
				} else {
					goToRegister();
				}
			}
		});

		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getCode();
			}
		});
	}

	/**
	 * The whole string must match, so only exactly 11 digits starting with 1 pass: "12345678901"
	 * is accepted, while a 10-digit "2345678901" or a number with a leading "+" is rejected.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("1[0-9]{10}");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	@SuppressLint("NewApi")
	private void getCode() {
		if (!phoneEdit.getText().toString().isEmpty()
				&& isMobileNO(phoneEdit.getText().toString())) {
			// The countdown starts and the button is disabled before the request is sent, so a
			// second tap cannot fire a parallel request; a failed request still leaves the button
			// locked until the timer ends.
			time.start();
			getCodeBtn.setClickable(false);

			JSONObject jb = new JSONObject();
			try {
				jb.put("phone", phoneEdit.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			/** post方法 */
			try {
				byte[] bytes = jb.toString().getBytes("utf-8");
				ByteArrayEntity entity = new ByteArrayEntity(bytes);

				YzyHttpClient.post(RegisterActivity.this, HttpUrlConfig.getCode,
						entity, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								System.out.println(content);

								JSONObject jb;
								try {
									jb = new JSONObject(content);
									String msg = jb.getString("msg");

									// Only the literal "success" in the msg field starts SMS
									// listening; any other reply, or a body without msg or not
									// JSON at all, is just logged.
									if (msg.equals("success")) {
										Toast.makeText(getBaseContext(),
												"获取注册验证码已发送,请耐心等待短信！",
												Toast.LENGTH_SHORT).show();
										/** content观察者监听短信，再次获取时换掉上一个 */
										if (co != null) {
											getContentResolver().unregisterContentObserver(co);
										}
										co = new SMSReceiver(
												handler, RegisterActivity.this);
										getContentResolver()
												.registerContentObserver(
														Uri.parse("content://sms/"),
														true, co);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
									String content) {
								handler.sendEmptyMessage(0);
								super.onFailure(statusCode, error, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "请填写合法的手机号！", Toast.LENGTH_SHORT).show();
		}

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setClickable(true);
			getCodeBtn.setBackgroundResource(R.drawable.corners_bg_blue);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			getCodeBtn.setClickable(false);
			// Integer division truncates: 42500 ms left shows as 42.
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
			getCodeBtn.setBackgroundResource(R.drawable.corners_bg_light_gray);
		}
	}

	/**
	 * Uses the phone and password captured by the register button's click handler, so it is called
	 * only after that validation; the code is read live from codeEdit and may be empty.
	 */
	public void goToRegister() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("phone", phoneStr);
			jb.put("password", pwdStr);
			jb.put("userflag", 2);
			jb.put("code", codeEdit.getText().toString());
			jb.put("imei", IMEI);
			jb.put("phonebrand", phoneBrand);
			jb.put("phonemodel", phoneModel);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		/** post方法 */
		try {
			byte[] bytes = jb.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(RegisterActivity.this, HttpUrlConfig.register,
					entity, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							System.out.println(content);

							JSONObject jb;
							try {
								jb = new JSONObject(content);
								// The register reply is keyed by message, unlike the code reply's
								// msg; the error text for add_error is still read from msg.
								String msg = jb.getString("message");

								if (msg.equals("add_success")) {
									JSONObject userjb = jb
											.getJSONObject("user");
									CacheUtil.userid = userjb.getInt("userid");
									CacheUtil.phone = userjb.getString("phone");
									CacheUtil.password = userjb.getString("password");
									// A JSON null comes back from getString as the text "null", so
									// both that and an empty string count as zero profit; any
									// other value must parse as an int, or the JSONException below
									// drops the whole success path.
									if (!userjb.getString("profit").equals("")&&!userjb.getString("profit").equals("null")) {
										CacheUtil.totalprofit = userjb
												.getInt("profit");
									}else{
										CacheUtil.totalprofit = 0;
									}
									handler.sendEmptyMessage(1);
								} else if (msg.equals("add_error")) {
									Toast.makeText(getBaseContext(),
											jb.getString("msg"),
											Toast.LENGTH_SHORT).show();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							System.out.println(content);
							handler.sendEmptyMessage(0);
							super.onFailure(statusCode, error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
