/*
 * A dialog with no title, built from the dialog_change_age layout. Callers take the age field and
 * the cancel and OK views from its getters and attach their own handlers. Each getter looks its
 * view up again, and the layout is set in the constructor, so the getters work straight away.
 */
package com.brivovo.yourtable.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.yourtable.R;

/**
 * 修改年龄对话框
 */
public class ChangeAgeDialog extends Dialog {

	public ChangeAgeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_age);
	}

	public EditText getAgeTxt() {
		return (EditText) findViewById(R.id.dialog_age);
	}

	public TextView getCancleBtn() {
		return (TextView) findViewById(R.id.dialog_cancle);
	}

	public TextView getOkBtn() {
		return (TextView) findViewById(R.id.dialog_ok);
	}
}
