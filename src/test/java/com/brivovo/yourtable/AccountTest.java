/*
 * Drives the account screens against the test server. Each test logs the seed user in, fills
 * fields, clicks, and waits for the toast it expects. It then checks both the server's stored user
 * and the app's cached values. Together the tests fix the order of validation for the age,
 * password and address forms, and what each save writes.
 */
package com.brivovo.yourtable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.brivovo.yourtable.http.CacheUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

	/**
	 * Reads the first user from the server data on every call, so assertions see the values just
	 * saved.
	 */
	private JsonObject seedUser() {
		return server.data.getAsJsonArray("users").get(0).getAsJsonObject();
	}

	@Test
	public void writeInformationChecksAgeThenOpensMainScreen() {
		loginSeedUser();
		WriteInformationActivity a = Robolectric.buildActivity(WriteInformationActivity.class).setup().get();
		// An empty age must be refused before any range check runs.
		click(a, R.id.dialog_ok);
		waitForToast("年龄信息不能为空!");
		// 121 is expected to be refused as out of range, and 30 then passes.
		type(a, R.id.dialog_age, "121");
		click(a, R.id.dialog_ok);
		waitForToast("请输入正确的年龄信息...");
		type(a, R.id.dialog_age, "30");
		((RadioButton) a.findViewById(R.id.dialog_sex_gril)).setChecked(true);
		// With the girl button checked, the server expects sex 1, as asserted below.
		click(a, R.id.dialog_ok);
		assertEquals(FirstActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
		assertEquals(30, seedUser().get("age").getAsInt());
		assertEquals(1, seedUser().get("sex").getAsInt());
	}

	@Test
	public void myAccountSexAndAge() {
		loginSeedUser();
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		click(a, R.id.my_sex_layout);
		// The latest dialog is the sex picker that the row click just opened.
		Dialog sex = ShadowDialog.getLatestDialog();
		((RadioButton) sex.findViewById(R.id.dialog_sex_gril)).setChecked(true);
		sex.findViewById(R.id.dialog_ok).performClick();
		// The label changes to 女 only after the server has accepted sex 1.
		waitFor(() -> "女".equals(text(a, R.id.my_account_sex)));
		assertEquals(1, seedUser().get("sex").getAsInt());

		click(a, R.id.my_age_layout);
		Dialog age = ShadowDialog.getLatestDialog();
		EditText ageTxt = (EditText) age.findViewById(R.id.dialog_age);
		age.findViewById(R.id.dialog_ok).performClick();
		waitForToast("年龄信息不能为空!");
		// 130 is refused just as 121 was; 40 is then saved to both the server and CacheUtil.age.
		ageTxt.setText("130");
		age.findViewById(R.id.dialog_ok).performClick();
		waitForToast("请输入正确的年龄信息...");
		ageTxt.setText("40");
		age.findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "40".equals(text(a, R.id.my_account_age)));
		assertEquals(40, seedUser().get("age").getAsInt());
		assertEquals(40, CacheUtil.age);
	}

	@Test
	public void changePasswordRules() {
		loginSeedUser();
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The expected order of checks is: all fields filled, then the two new passwords equal,
		// then the old password verified by the server.
		click(a, R.id.change_pwd_ok_btn);
		waitForToast("请输入完整信息...");
		type(a, R.id.old_pwd, "123456");
		type(a, R.id.new_pwd, "abcdef");
		type(a, R.id.new_pwd_again, "abcdeg");
		click(a, R.id.change_pwd_ok_btn);
		waitForToast("两次密码不一致...");
		// A wrong old password fails only after the two new passwords match.
		type(a, R.id.old_pwd, "000000");
		type(a, R.id.new_pwd_again, "abcdef");
		click(a, R.id.change_pwd_ok_btn);
		waitForToast("当前密码输入错误");
		type(a, R.id.old_pwd, "123456");
		click(a, R.id.change_pwd_ok_btn);
		waitForToast("修改成功!");
		// A successful change updates the stored config, the cache and the server record alike.
		assertEquals("abcdef", MyApplication.yourtable_config.getString("pwd", ""));
		assertEquals("abcdef", CacheUtil.password);
		assertEquals("abcdef", seedUser().get("password").getAsString());
	}

	@Test
	public void changeAddressFillsSpinnersAndSaves() {
		loginSeedUser();
		ChangeAddrActivity a = Robolectric.buildActivity(ChangeAddrActivity.class).setup().get();
		Spinner pro = (Spinner) a.findViewById(R.id.change_addr_spinner_province);
		Spinner city = (Spinner) a.findViewById(R.id.change_addr_spinner_city);
		// Both spinners fill from the server: two provinces, and two cities for the first
		// province.
		waitFor(() -> pro.getCount() == 2 && city.getCount() == 2);
		assertEquals("深圳市", city.getItemAtPosition(0));
		// Choosing the second province refills the city spinner with its single city.
		pro.setSelection(1);
		waitFor(() -> city.getCount() == 1 && "杭州市".equals(city.getItemAtPosition(0)));
		type(a, R.id.change_addr_name, "张三");
		type(a, R.id.change_addr_detail, "龙井路5号");
		type(a, R.id.change_addr_phone, "13800000001");
		type(a, R.id.change_addr_code, "310000");
		click(a, R.id.change_addr_save);
		waitForToast("保存成功!");
		assertEquals("龙井路5号", seedUser().get("address").getAsString());
		// What is saved is the chosen province and city ids (2 and 3), not their positions in the
		// spinners.
		assertEquals(3, seedUser().get("cityid").getAsInt());
		assertEquals(2, seedUser().get("provinceid").getAsInt());
		// Runs the work posted after the save so that the screen's finish can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, a.isFinishing());
	}
}
