/*
 * Binds ProductInfo entries to rows that show the product name over a semi-transparent background,
 * plus the product's large image. getView reuses convertView when one is given and keeps the row's
 * child views in a ViewHolder stored as the view tag, so findViewById runs only when a row is
 * first inflated. The shared ImageLoader fetches images asynchronously with the application's
 * display options.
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
import com.brivovo.yourtable.bean.ProductInfo;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 
 * @类名称 GoodProductListAdapter
 */
public class GoodProductListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProductInfo> list;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 构造方法
	 */
	public GoodProductListAdapter(Context context, ArrayList<ProductInfo> list) {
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
		// Starts from the recycled row, and a new one is inflated only when convertView is null.
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.good_product_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.good_product_img);
			holder.productprice = (TextView) view
					.findViewById(R.id.good_product_price);
			holder.productname = (TextView) view
					.findViewById(R.id.good_product_name);
			// The tag is what lets the else branch recover the holder from a recycled row.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.productname.setText(list.get(position).getName());
		// Alpha runs from 0 to 255, so 200 leaves the background about 78 percent opaque. It is
		// set on every bind, including recycled rows.
		holder.productname.getBackground().setAlpha(200);
		holder.productname.setTextColor(this.context.getResources().getColor(
				R.color.white));
		// the server sends the text "null" when there is no big image
		if (!list.get(position).getBigimgaddr().equals("null")) {
			System.out.println("imgaddr"
					+ HttpUrlConfig.photoDir
					+ list.get(position).getBigimgaddr());
			ImageLoader.getInstance().displayImage(
					HttpUrlConfig.photoDir + list.get(position).getBigimgaddr(),
					holder.img, MyApplication.options, animateFirstListener);
		} else {
			// a recycled row must not keep the previous product's picture
			ImageLoader.getInstance().displayImage(null, holder.img, MyApplication.options);
		}
		return view;
	}

	/**
	 * Holds the looked-up child views of one inflated row and is stored as that row's tag.
	 */
	private class ViewHolder {
		public TextView productname;
		public TextView productprice;
		public ImageView img;
	}

}
