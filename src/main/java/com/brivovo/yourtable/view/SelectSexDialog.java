/*
 * A dialog with no title showing the dialog_select_sex layout. It has no getters, so callers look
 * its views up by id.
 */
package com.brivovo.yourtable.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brivovo.yourtable.R;

/**
 * 选择性别对话框：dialog_sex_boy、dialog_sex_gril、dialog_ok、dialog_cancle
 */
public class SelectSexDialog extends Dialog {

	public SelectSexDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_sex);
	}
}
