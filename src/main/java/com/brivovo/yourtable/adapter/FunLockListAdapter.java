/*
 * Binds FunLockInfo entries to rows that show an image from the photo directory and a name, and
 * colors each name according to a mode flag. The flag comes from the constructor and can be
 * changed through setAdapterFlag. Rows already on screen keep their colors until getView binds
 * them again. Every call to getView inflates a fresh row.
 */
package com.brivovo.yourtable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.yourtable.MyApplication;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.bean.FunLockInfo;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 
 * @类名称 FunLockListAdapter
 */
public class FunLockListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FunLockInfo> list;
	/**
	 * A value of -1 grays every name; any other value highlights in green only the entry whose
	 * image id equals CacheUtil.funlockid.
	 */
	private int flag;
	private View view;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public FunLockListAdapter(Context context, ArrayList<FunLockInfo> list,
			int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.view = convertView;
		// The row is inflated anew on each call instead of reusing convertView, so each row starts
		// from the layout's own text color.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.fun_lock_list_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.fun_lock_img);
		TextView name = (TextView) view.findViewById(R.id.fun_lock_name);
		ImageLoader.getInstance().displayImage(
				HttpUrlConfig.photoDir + list.get(position).getImgaddr(), img,
				MyApplication.options, animateFirstListener);
		name.setText(list.get(position).getName());
		if (this.flag == -1) {
			name.setTextColor(context.getResources().getColor(
					R.color.radiobutton_text_gray));
		} else {
			// Names that do not match keep the layout color, and because the row is fresh, no
			// highlight from another position can carry over.
			if (list.get(position).getImgid() == CacheUtil.funlockid) {
				name.setTextColor(context.getResources().getColor(
						R.color.radiobutton_green));
			}
		}
		return view;
	}

	/**
	 * Affects only rows bound after the change.
	 */
	public void setAdapterFlag(int flag) {
		this.flag = flag;
	}

}
