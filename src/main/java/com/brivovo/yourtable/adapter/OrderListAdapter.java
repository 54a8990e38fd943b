/*
 * Binds OrderInfo entries to rows showing the ordered product's name, quantity and total price, a
 * colored review state and the product's small image. Each call inflates a new row, so nothing set
 * for one order can carry over to another. The image is read from the local cache directory when a
 * file with the small image's name exists there, and otherwise from the server photo directory.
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
import com.brivovo.yourtable.bean.OrderInfo;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * @类名称 OrderListAdapter
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderInfo> list;
	private ImageLoadingListener listener = new AnimateFirstDisplayListener();

	public OrderListAdapter(Context context, ArrayList<OrderInfo> list) {
		this.context = context;
		this.list = list;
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
		View view = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
		TextView name = (TextView) view.findViewById(R.id.order_name);
		TextView info = (TextView) view.findViewById(R.id.order_info);
		TextView state = (TextView) view.findViewById(R.id.order_state);
		ImageView img = (ImageView) view.findViewById(R.id.order_img);
		name.setText(list.get(position).getProduct().getName());
		// Reads as quantity and total price. For example, amount 2 and total 30 give "数量:2
		// 总价:30".
		info.setText("数量:" + list.get(position).getAmount() + "   总价:"
				+ list.get(position).getTotalprice());
		// Flags 1, 2 and 3 mean pending review (gray), approved (green) and rejected (red). Any
		// other flag leaves the layout's default text and color.
		if (list.get(position).getOrderflag() == 1) {
			state.setText("待审核");
			state.setTextColor(context.getResources().getColor(R.color.gray));
		} else if (list.get(position).getOrderflag() == 2) {
			state.setText("已通过");
			state.setTextColor(context.getResources().getColor(R.color.radiobutton_green));
		} else if (list.get(position).getOrderflag() == 3) {
			state.setText("未通过");
			state.setTextColor(context.getResources().getColor(R.color.red));
		}
		// prefer the locally cached image, fall back to the server copy
		String p = HttpUrlConfig.cacheDir + "/" + list.get(position).getProduct().getSmallimgaddr();
		// For example, a small image name of a.jpg is checked at cacheDir/a.jpg.
		File file = new File(p);
		if (file.exists()) {
			ImageLoader.getInstance().displayImage(
					"file://" + p , img, MyApplication.options,
					listener);
		}else{
			ImageLoader.getInstance().displayImage(
					HttpUrlConfig.photoDir + list.get(position).getProduct().getSmallimgaddr(), img, MyApplication.options,
					listener);
		}
		return view;
	}

}
