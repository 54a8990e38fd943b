/*
 * Signs a user in by phone number and password and, after a successful check, moves to the main
 * screen. On creation it restores the last saved phone and password into the inputs and starts a
 * background location service. A login click posts a JSON body to the login endpoint. The response
 * handler copies the user record into CacheUtil's static fields, then signals the Handler with
 * what 1. The Handler compares the server's device id with CacheUtil.IMEI before saving the
 * credentials and opening FirstActivity. A failed request or an unreadable response signals what
 * 0, which only shows a toast.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.baidulocate.LocateService;
import com.brivovo.yourtable.bean.BannerPicInfo;
import com.brivovo.yourtable.database.BannerPicDB;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private TextView loginBtn;
    private TextView registerBtn;

    private EditText loginPhone;
    private EditText loginPwd;

    /**
     * Opened under the name yourtable_config; initData reads the saved credentials from it and the
     * handler writes them back after a successful login.
     */
    private SharedPreferences sp;
    /**
     * Filled by initData and copied into the inputs by initUI, so initData must run first.
     */
    private String phoneStr;
    private String pwdStr = "";
    /**
     * Device id returned by the server for this user. It stays empty until a response with msgFlag
     * 1 is parsed, and the handler compares it with CacheUtil.IMEI.
     */
    private String imei = "";
    /**
     * Receives what 1 after a fully parsed successful login and what 0 after a failed request or a
     * JSON error. It is built in onCreate without a Looper argument, so it handles messages on the
     * main thread.
     */
    private Handler handler;

    private LocateService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created before initUI wires the login button, so every response callback already has a
        // handler to post to.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what 1 is sent only after onSuccess has filled CacheUtil and imei, so both hold
                // the fresh response here.
                if (msg.what == 1) {
                    // A server device id that differs from CacheUtil.IMEI cancels the login:
                    // LOGIN_STATE, which onSuccess set to true, goes back to false, and nothing is
                    // saved or opened.
                    if (!imei.equals(CacheUtil.IMEI)) {
                        CacheUtil.LOGIN_STATE = false;
                        Toast.makeText(getBaseContext(), "您的账号只能在绑定设备中使用...", Toast.LENGTH_LONG).show();
                    } else {
                        // Credentials are saved only after the device check passes, so initData
                        // offers them on the next launch. commit writes synchronously, so they are
                        // stored before the activity finishes.
                        sp = getSharedPreferences("yourtable_config", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor
                                .putString("phone", loginPhone.getText()
                                        .toString());
                        editor.putString("pwd", loginPwd.getText().toString());
                        editor.commit();
                        Intent it = new Intent(LoginActivity.this,
                                FirstActivity.class);
                        startActivity(it);
                        // Finishing removes the login screen from the back stack, so pressing Back
                        // in FirstActivity does not return here.
                        LoginActivity.this.finish();
                    }
                } else if (msg.what == 0) {
                    Toast.makeText(getBaseContext(), "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
                }
                // Returning false lets Handler fall through to its own handleMessage, which is not
                // overridden here, so nothing more happens.
                return false;
            }
        });
        initData();
        initUI();
        //启动后台定位Service
        Intent intent = new Intent(
                "com.brivovo.yourtable.service.locateservice");
        // Setting the package turns the action-only intent into one bound to this app. Android 5.0
        // and later reject startService with an implicit intent.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    private void initData() {
        sp = getSharedPreferences("yourtable_config", MODE_PRIVATE);
        // Empty strings are the defaults, so a first launch shows blank inputs.
        phoneStr = sp.getString("phone", "");
        pwdStr = sp.getString("pwd", "");
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        loginBtn = (TextView) findViewById(R.id.login_btn);
        registerBtn = (TextView) findViewById(R.id.register_btn);

        loginPhone = (EditText) findViewById(R.id.login_phone);
        loginPwd = (EditText) findViewById(R.id.login_pwd);

        loginPhone.setText(phoneStr);
        loginPwd.setText(pwdStr);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();

            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(it);
            }
        });

    }

    /**
     * 登录
     */
    private void goToLogin() {
        // The body looks like {"phone":"…","password":"…","userflag":2}. The fixed userflag value
        // is the same one the account update requests send.
        JSONObject jb = new JSONObject();
        try {
            jb.put("phone", loginPhone.getText().toString());
            jb.put("password", loginPwd.getText().toString());
            jb.put("userflag", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The JSON text is sent as UTF-8 bytes so non-ASCII input survives. Naming the charset
            // by string is what requires the UnsupportedEncodingException catch.
            byte[] bytes = jb.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(LoginActivity.this, HttpUrlConfig.login, entity,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode,

                                              String content) {
                            super.onSuccess(statusCode, content);
                            try {
                                JSONObject jb = new JSONObject(content);
                                // msgFlag 1 means a user record follows, and msgFlag 2 shows the
                                // wrong-credentials toast. Any other value leaves the screen
                                // unchanged and shows no message.
                                if (jb.getInt("msgFlag") == 1) {
                                    JSONObject userjb = jb.getJSONObject("user");
                                    CacheUtil.userid = userjb.getInt("userid");
                                    CacheUtil.phone = userjb.getString("phone");
                                    CacheUtil.password = userjb
                                            .getString("password");
                                    imei = userjb.getString("imei");
                                    // getString renders a JSON null as the text "null". Both a
                                    // null and an empty currentprofit therefore become 0 instead
                                    // of making getDouble throw.
                                    if(userjb.getString("currentprofit").equals("")||userjb.getString("currentprofit").equals("null")){
                                        CacheUtil.totalprofit = 0;
                                    }else{
                                        CacheUtil.totalprofit = userjb.getDouble("currentprofit");
                                    }
                                    CacheUtil.sex = userjb.getInt("sex");
                                    CacheUtil.age = userjb.getInt("age");
                                    // Set before the device check; the handler resets it to false
                                    // if the device id does not match.
                                    CacheUtil.LOGIN_STATE = true;
                                    // A missing or mistyped field above throws JSONException
                                    // first, so what 1 is sent only when the whole record was
                                    // read.
                                    handler.sendEmptyMessage(1);
                                } else if (jb.getInt("msgFlag") == 2) {
                                    Toast.makeText(getBaseContext(),
                                            "用户名或密码错误...", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response is reported with the same network toast as
                                // a failed request.
                                handler.sendEmptyMessage(0);
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,

                                              String content) {
                            super.onFailure(statusCode, error, content);
                            // A failed login request reaches the handler as what 0, which shows
                            // the network toast.
                            handler.sendEmptyMessage(0);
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

    /**
     * Fetches the banner list by posting an empty JSON object, the text {}, to the banner
     * endpoint.
     */
    private void getBannerPidList() {
        JSONObject object = new JSONObject();
        try {
            byte[] bytes = object.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(LoginActivity.this,
                    HttpUrlConfig.queryBannerPicList, entity,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode,

                                              String content) {
                            super.onSuccess(statusCode, content);
                            System.out.println(content);
                            // Stored banners are deleted before the body is parsed, so a response
                            // that fails to parse leaves the table empty.
                            BannerPicDB.delAllPic();
                            try {
                                JSONObject jb = new JSONObject(content);
                                JSONArray datajb = jb.getJSONArray("rows");
                                // Each element of rows must hold picid, picaddress, picdesc, flag,
                                // price and url. A missing key throws, which ends the loop at that
                                // element.
                                for (int i = 0; i < datajb.length(); i++) {
                                    JSONObject pjb = datajb.getJSONObject(i);
                                    BannerPicInfo pic = new BannerPicInfo();
                                    pic.setPicid(pjb.getInt("picid"));
                                    pic.setPicaddress(pjb
                                            .getString("picaddress"));
                                    pic.setPicdesc(pjb.getString("picdesc"));
                                    pic.setFlag(pjb.getInt("flag"));
                                    pic.setPrice(pjb.getString("price"));
                                    pic.setUrl(pjb.getString("url"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,

                                              String content) {
                            super.onFailure(statusCode, error, content);
                            // A failed banner request shows the same network toast as a failed
                            // login.
                            handler.sendEmptyMessage(0);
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

    @Override
    protected void onPause() {
        super.onPause();
    }

}
