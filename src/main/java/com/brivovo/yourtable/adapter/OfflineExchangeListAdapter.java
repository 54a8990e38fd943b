/*
 * Binds BusinessInfo shops to rows showing name, phone, address, service type, a picture and the
 * distance from the device's last known position. Rows are recycled through a ViewHolder kept as
 * the view tag. The distance is read from CacheUtil.lat and CacheUtil.lng on each bind, so rows
 * bound after those values change show the new distance.
 */
package com.brivovo.yourtable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.yourtable.MyApplication;
import com.brivovo.yourtable.R;
import com.brivovo.yourtable.bean.BusinessInfo;
import com.brivovo.yourtable.http.CacheUtil;
import com.brivovo.yourtable.http.HttpUrlConfig;
import com.brivovo.yourtable.util.AnimateFirstDisplayListener;
import com.brivovo.yourtable.util.DoubleUtil;

import java.util.ArrayList;

/**
 * 
 * @类名称 OfflineExchangeListAdapter
 */
public class OfflineExchangeListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This empty list is replaced by the constructor's argument.
	 */
	private ArrayList<BusinessInfo> list = new ArrayList<BusinessInfo>();
	private ImageLoadingListener listener = new AnimateFirstDisplayListener();

	public OfflineExchangeListAdapter(Context context,
			ArrayList<BusinessInfo> list) {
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
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.offline_exchange_lits_item, null);
			holder = new ViewHolder();
			holder.shopname = (TextView) view.findViewById(R.id.shop_name);
			holder.shopimg = (ImageView) view
					.findViewById(R.id.offline_shop_img);
			holder.servicetype = (TextView) view
					.findViewById(R.id.shop_service_type);
			holder.shopaddr = (TextView) view.findViewById(R.id.shop_addr);
			holder.phone = (TextView) view.findViewById(R.id.shop_phone);
			holder.distance = (TextView) view.findViewById(R.id.shop_distance);
			view.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		// The labels are Chinese prefixes for shop name, phone, address and service type.
		holder.shopname.setText("店名:  " + list.get(position).getSellername());
		holder.phone.setText("电话:  " + list.get(position).getTel());
		holder.shopaddr.setText("地址:  " + list.get(position).getAddress());
		ImageLoader.getInstance().displayImage(
				HttpUrlConfig.photoDir + list.get(position).getPicaddr(),
				holder.shopimg, MyApplication.options, listener);
		holder.servicetype.setText("服务类型:"
				+ list.get(position).getServicetype());
		// a latitude of 0 means no location fix yet
		if (CacheUtil.lat != 0) {
			// Only the latitude is checked, so a longitude of 0 paired with a nonzero latitude is
			// still used.
			LatLng here = new LatLng(CacheUtil.lat, CacheUtil.lng);
			// The shop's Y value is taken as latitude and X as longitude, which is the reverse of
			// the getter order.
			LatLng shop = new LatLng(list.get(position).getY(), list.get(position)
					.getX());
			// Baidu's DistanceUtil returns the straight-line distance in meters.
			double meters = DistanceUtil.getDistance(here, shop);
			System.out.println(list.get(position).getSellername() + "dis"
					+ CacheUtil.lat + "----" + CacheUtil.lng + "---"
					+ list.get(position).getX() + "---"
					+ list.get(position).getY());
			// Meters are divided by 1000 before getDoubleAfter2, so 1534 meters becomes 1.534
			// ahead of that call, and the result is shown with a km suffix.
			double kilometers = DoubleUtil.getDoubleAfter2(meters / 1000);
			holder.distance.setText(kilometers + "km");
		} else {
			// This text, reading as a location error, is shown instead of a distance.
			holder.distance.setText("定位错误");
		}
		return view;
	}

	private class ViewHolder {
		public TextView shopname;
		public TextView servicetype;
		public TextView phone;
		public TextView shopaddr;
		public TextView distance;
		public ImageView shopimg;
	}
}
