/*
 * Shows the signed-in user's sex, age, city and phone, all read from CacheUtil's static fields,
 * and lets the user edit sex and age through dialogs. Each edit posts the user id and the new
 * value to the updateUser endpoint. Only a response whose message is update_success changes both
 * the CacheUtil field and the label, so later screens see the new value too. The dialog widgets
 * are stored in fields each time a dialog opens, and the response callbacks later read those
 * fields to get the choice and close the dialog. The password and address rows open their own
 * activities.
 */
package com.brivovo.yourtable;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.http.YzyHttpClient;
import com.brivovo.yourtable.view.ChangeAgeDialog;
import com.brivovo.yourtable.view.SelectSexDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity {
    private LinearLayout myNickName;
    private LinearLayout myAddress;
    private LinearLayout mySexLayout;
    private LinearLayout myAgeLayout;
    /**
     * Replaced with a new instance on every tap of the sex row. updateMySex and its onFinish read
     * this field, so they act on the most recently opened dialog.
     */
    private SelectSexDialog dialog;
    /**
     * Replaced on every tap of the age row. updateMyAge's onFinish dismisses whatever instance
     * this holds when the response ends.
     */
    private ChangeAgeDialog ageDialog;
    private RelativeLayout backBtn;
    /**
     * Its checked state decides the sex code: checked gives 0, anything else gives 1.
     */
    private RadioButton boyBtn;
    private RadioButton grilBtn;
    private TextView selectSexCancleBtn;
    private TextView selectSexOkBtn;
    private TextView changeAgeCancleBtn;
    private TextView changeAgeOkBtn;

    /**
     * Age input of the current ChangeAgeDialog, read only when that dialog's OK button is clicked.
     */
    private EditText ageEdit;

    private TextView mySex;
    private TextView myAge;
    private LinearLayout myChangePwd;
    private TextView myCity;
    private TextView myPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        backBtn = (RelativeLayout) findViewById(R.id.back_btn);
        myAddress = (LinearLayout) findViewById(R.id.my_address);
        mySexLayout = (LinearLayout) findViewById(R.id.my_sex_layout);
        myAgeLayout = (LinearLayout) findViewById(R.id.my_age_layout);
        mySex = (TextView) findViewById(R.id.my_account_sex);
        myAge = (TextView) findViewById(R.id.my_account_age);
        myChangePwd = (LinearLayout) findViewById(R.id.my_change_pwd);
        myCity = (TextView) findViewById(R.id.my_account_city);
        myPhone = (TextView) findViewById(R.id.my_account_phone);
        // Sex 0 gets the first label and any other value the second, matching the 0/1 codes that
        // updateMySex sends.
        if (CacheUtil.sex == 0) {
            mySex.setText("男");
        } else {
            mySex.setText("女");
        }
        myPhone.setText(CacheUtil.phone);
        // Appending an empty string turns the int into text. setText with a bare int would instead
        // be taken as a string resource id.
        myAge.setText(CacheUtil.age + "");
        myCity.setText(CacheUtil.city);
        mySexLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each click, so the radio buttons and listeners below
                // belong to this instance only.
                dialog = new SelectSexDialog(MyAccountActivity.this);
                boyBtn = (RadioButton) dialog
                        .findViewById(R.id.dialog_sex_boy);
                grilBtn = (RadioButton) dialog
                        .findViewById(R.id.dialog_sex_gril);
                selectSexCancleBtn = (TextView) dialog
                        .findViewById(R.id.dialog_cancle);
                selectSexOkBtn = (TextView) dialog
                        .findViewById(R.id.dialog_ok);
                selectSexCancleBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // OK does not close the dialog at once. The dialog is dismissed in the request's
                // onFinish once the server has answered.
                selectSexOkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateMySex();
                    }
                });

                // Touching outside the dialog closes it without sending any request.
                dialog.setCanceledOnTouchOutside(true);
                // 获取对话框当前的参数值
                Window dialogWindow = dialog.getWindow();
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                // On a 1920x1080 portrait display this gives a height of 576 and a width of 864
                // pixels; the int cast drops any fraction.
                p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
                p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                dialogWindow.setAttributes(p);
                dialog.show();
            }
        });
        myChangePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyAccountActivity.this,
                        ChangePwdActivity.class);
                startActivity(it);
            }
        });
        myAgeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ageDialog = new ChangeAgeDialog(MyAccountActivity.this);
                // This dialog hands out its widgets through getters, whereas the sex dialog's
                // views are looked up by id.
                ageEdit = ageDialog.getAgeTxt();
                changeAgeCancleBtn = ageDialog.getCancleBtn();
                changeAgeOkBtn = ageDialog.getOkBtn();
                changeAgeCancleBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ageDialog.dismiss();
                    }
                });
                changeAgeOkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Empty input is rejected with a toast before parsing; any other text goes
                        // straight to parseInt.
                        if (!ageEdit.getText().toString().isEmpty()) {
                            int age = Integer.parseInt(ageEdit.getText()
                                    .toString());
                            // The accepted range is 0 to 120 inclusive. For example, 120 is sent,
                            // while 121 or -1 shows the error toast and keeps the dialog open.
                            if (age > 120 || age < 0) {
                                Toast.makeText(MyAccountActivity.this, "请输入正确的年龄信息...", Toast.LENGTH_LONG).show();
                            } else {
                                updateMyAge(age);
                            }
                        } else {
                            Toast.makeText(MyAccountActivity.this, "年龄信息不能为空!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                ageDialog.setCanceledOnTouchOutside(true);
                // 获取对话框当前的参数值
                Window dialogWindow = ageDialog.getWindow();
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
                p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                dialogWindow.setAttributes(p);
                ageDialog.show();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back behaves like the system back key and returns to the previous screen.
                MyAccountActivity.this.onBackPressed();
            }
        });
        myAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyAccountActivity.this,
                        ChangeAddrActivity.class);
                startActivity(it);

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 更新年龄
     */
    private void updateMyAge(final int age) {
        // age is final so the anonymous response handler can store it after the server confirms.
        // The body looks like {"userid":12,"age":30,"userflag":2}, with userid taken from
        // CacheUtil.
        JSONObject jb = new JSONObject();
        try {
            jb.put("userid", CacheUtil.userid);
            jb.put("age", age);
            jb.put("userflag", 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            byte[] bytes = jb.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(MyAccountActivity.this,
                    HttpUrlConfig.updateUser, entity,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,

                                              String content) {
                            super.onSuccess(statusCode, content);
                            System.out.println(content);
                            try {
                                JSONObject jb = new JSONObject(content);
                                // Only the exact message update_success counts as success. Any
                                // other message keeps the old age and shows nothing, and a body
                                // without a message key throws and is only logged.
                                if (jb.getString("message").equals(
                                        "update_success")) {
                                    Toast.makeText(MyAccountActivity.this, "修改成功!",Toast.LENGTH_LONG).show();
                                    // CacheUtil is updated together with the label, so screens
                                    // that read CacheUtil.age later see the new value.
                                    CacheUtil.age = age;
                                    myAge.setText(age + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,

                                              String content) {
                            // A failed request shows an error toast, and the cache and label keep
                            // the old age.
                            Toast.makeText(MyAccountActivity.this, "修改失败，请稍后重试!",Toast.LENGTH_LONG).show();
                            super.onFailure(statusCode, error, content);
                        }

                        @Override
                        public void onFinish() {

                            super.onFinish();
                            // onFinish runs after either onSuccess or onFailure, so the age dialog
                            // closes whatever the outcome.
                            ageDialog.dismiss();
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Builds the sex code from the most recently opened dialog: boyBtn checked gives 0, otherwise
     * 1. Leaving both radios unchecked therefore sends 1.
     */
    private void updateMySex() {
        int sexid;
        if (boyBtn.isChecked()) {
            sexid = 0;
        } else {
            sexid = 1;
        }

        // The body has the same shape as in updateMyAge, with sex in place of age, e.g.
        // {"userid":12,"sex":0,"userflag":2}.
        JSONObject jb = new JSONObject();
        try {
            jb.put("userid", CacheUtil.userid);
            jb.put("sex", sexid);
            jb.put("userflag", 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            byte[] bytes = jb.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            YzyHttpClient.post(MyAccountActivity.this,
                    HttpUrlConfig.updateUser, entity,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,

                                              String content) {
                            super.onSuccess(statusCode, content);
                            System.out.println(content);
                            try {
                                JSONObject jb = new JSONObject(content);
                                if (jb.getString("message").equals(
                                        "update_success")) {
                                    Toast.makeText(MyAccountActivity.this, "修改成功!",Toast.LENGTH_LONG).show();
                                    // The label and cache are set from boyBtn as it stands when
                                    // the response arrives, using the same 0/1 mapping as sexid
                                    // above.
                                    if (boyBtn.isChecked()) {
                                        mySex.setText("男");
                                        CacheUtil.sex = 0;
                                    } else {
                                        mySex.setText("女");
                                        CacheUtil.sex = 1;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,

                                              String content) {
                            // A failed request leaves CacheUtil.sex and the label unchanged.
                            Toast.makeText(MyAccountActivity.this, "修改失败，请稍后重试!",Toast.LENGTH_LONG).show();
                            super.onFailure(statusCode, error, content);
                        }

                        @Override
                        public void onFinish() {

                            super.onFinish();
                            // Dismisses the dialog field, which holds the latest SelectSexDialog,
                            // after either success or failure.
                            dialog.dismiss();
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }
}
