/*
 * Binds ProductInfo entries to rows with title, price in yuan, stock and sold counts, and the
 * small image from the server photo directory. Recycled rows are reused through a ViewHolder kept
 * as the view's tag. Every bind rewrites all four child views, so no content from a previous
 * position stays visible.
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
 * @类名称 ProductListAdapter
 */
public class ProductListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProductInfo> list;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ProductListAdapter(Context context, ArrayList<ProductInfo> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when there is no recycled one, so the holder lookups below
			// run once per inflated row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_list_item, null);
			holder = new ViewHolder();
			holder.productImg = (ImageView) convertView
					.findViewById(R.id.product_list_item_img);
			holder.productTitle = (TextView) convertView
					.findViewById(R.id.product_list_title);
			holder.productAmount = (TextView) convertView
					.findViewById(R.id.product_list_amount_store);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.product_list_price);
			convertView.setTag(holder);
		} else {
			// Relies on every row from this adapter having been tagged in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.productTitle.setText(list.get(position).getName());
		// Appends the yuan character as text, so a price of 12.5 shows as 12.5元.
		holder.productPrice.setText(list.get(position).getPrice() + "元");
		// Reads as "stock: N items, sold M items". For example, amount 20 and soldamount 3 give
		// 库存:20件，已销售3件.
		holder.productAmount.setText("库存:" + list.get(position).getAmount()
				+ "件，已销售" + list.get(position).getSoldamount() + "件");
		// The shared loader fetches the image asynchronously with the application-wide display
		// options and the first-display listener.
		ImageLoader.getInstance().displayImage(
				HttpUrlConfig.photoDir + list.get(position).getSmallimgaddr(),
				holder.productImg, MyApplication.options, animateFirstListener);
		return convertView;
	}

	private class ViewHolder {
		TextView productTitle;
		TextView productAmount;
		TextView productPrice;
		ImageView productImg;
	}
}
