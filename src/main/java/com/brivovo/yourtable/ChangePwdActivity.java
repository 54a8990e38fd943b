/*
 * Changes the logged-in user's password. The OK button checks that all three fields are filled,
 * that the two new entries match and that the old entry equals the cached password. Only then does
 * it post the new password to updateUser. On a success reply the new password is written to both
 * the preferences and CacheUtil before the screen closes.
 */
package com.brivovo.yourtable;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class ChangePwdActivity extends BaseActivity{
	private RelativeLayout backBtn;
	private TextView okBtn;
	private TextView forgetPwdBtn;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText newPwdAgain;
	/**
	 * Holds the field values from the last OK click. goToChangePwd and its callback read newPwdTxt
	 * from here.
	 */
	private String oldPwdTxt;
	private String newPwdTxt;
	private String againPwdTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initUI();
	}
	private void initUI(){
		backBtn = (RelativeLayout) findViewById(R.id.change_pwd_back_btn);
		oldPwd = (EditText) findViewById(R.id.old_pwd);
		newPwd = (EditText) findViewById(R.id.new_pwd);
		newPwdAgain = (EditText) findViewById(R.id.new_pwd_again);
		okBtn = (TextView) findViewById(R.id.change_pwd_ok_btn);
		forgetPwdBtn = (TextView) findViewById(R.id.forget_pwd_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPwdTxt = oldPwd.getText().toString();
				newPwdTxt = newPwd.getText().toString();
				againPwdTxt = newPwdAgain.getText().toString();
				// The checks run in order: any empty field, then a mismatch, then a wrong old
				// password. For old "a", new "b" and repeat "c", the mismatch toast shows and no
				// request is sent.
				if(!oldPwdTxt.isEmpty()&&!newPwdTxt.isEmpty()&&!againPwdTxt.isEmpty()){
					if(!newPwdTxt.equals(againPwdTxt)){
						Toast.makeText(ChangePwdActivity.this, "两次密码不一致...", Toast.LENGTH_LONG).show();
					}else if(!CacheUtil.password.equals(oldPwdTxt)){
						Toast.makeText(ChangePwdActivity.this, "当前密码输入错误", Toast.LENGTH_LONG).show();
					}else{
						goToChangePwd();
					}
				}else{
					Toast.makeText(ChangePwdActivity.this, "请输入完整信息...", Toast.LENGTH_LONG).show();
				}
			}
		});
		forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * Sends userid, the new password and userflag 2 as UTF-8 JSON. It runs only after the checks
	 * in the OK handler pass.
	 */
	private void goToChangePwd(){
		JSONObject jb = new JSONObject();
		try {
			jb.put("userid", CacheUtil.userid);
			jb.put("password", newPwdTxt);
			jb.put("userflag", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] bt = jb.toString().getBytes("utf-8");
			ByteArrayEntity bae = new ByteArrayEntity(bt);
			YzyHttpClient.post(ChangePwdActivity.this, HttpUrlConfig.updateUser, bae, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					System.out.println(content);
					try {
						JSONObject jb = new JSONObject(content);
						if(jb.getString("message").equals("update_success")){
							Toast.makeText(ChangePwdActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
							// The preference key pwd and CacheUtil.password are both set to the
							// new value, so the stored copy and the cached copy agree for the next
							// check on this screen.
							SharedPreferences.Editor edit = MyApplication.yourtable_config.edit();
							edit.putString("pwd", newPwdTxt);
							CacheUtil.password = newPwdTxt;
							edit.commit();
							finish();
						}else{
							Toast.makeText(ChangePwdActivity.this, "修改失败，请稍后重试!", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON or lacks message is reported with the
						// same failure toast as a failed request.
						Toast.makeText(ChangePwdActivity.this, "修改失败，请稍后重试!", Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					Toast.makeText(ChangePwdActivity.this, "修改失败，请稍后重试!", Toast.LENGTH_LONG).show();
					super.onFailure(statusCode, error, content);
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
}
