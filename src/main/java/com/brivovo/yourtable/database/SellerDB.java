/*
 * Static data access for the seller_info table, mapping its rows to BusinessInfo objects.
 * getAllSellerInfo builds a new list from every row, delSellerInfo empties the table, and
 * addSeller writes one row, so a refresh is a delete followed by inserts. Coordinates are stored
 * as text and parsed back into numbers when read.
 */
package com.brivovo.yourtable.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.yourtable.bean.BusinessInfo;

import java.util.ArrayList;

public class SellerDB {

	/**
	 * Shared handle taken from DBUtil when the class loads.
	 */
	private static SQLiteDatabase sdb = DBUtil.getDb();
	
	/**
	 * 查询全部的商家信息
	 */
	public static ArrayList<BusinessInfo> getAllSellerInfo() {
		ArrayList<BusinessInfo> list = new ArrayList<BusinessInfo>();
		String sql = "select * from seller_info";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					BusinessInfo seller = new BusinessInfo();
					seller.setAddress(cursor.getString(cursor
							.getColumnIndex("address")));
					seller.setPicaddr(cursor.getString(cursor
							.getColumnIndex("picaddress")));
					seller.setSellerdesc(cursor.getString(cursor
							.getColumnIndex("sellerdesc")));
					seller.setSellerid(cursor.getInt(cursor
							.getColumnIndex("sellerid")));
					// The servicetype column fills the serviceid field.
					seller.setServiceid(cursor.getInt(cursor
							.getColumnIndex("servicetype")));
					seller.setTel(cursor.getString(cursor
							.getColumnIndex("tel")));
					// x and y must hold numeric text such as "30.5". A null or other text makes
					// parseDouble throw, and the returned list then ends with the sellers read
					// before that row.
					seller.setX(Double.parseDouble(cursor.getString(cursor
							.getColumnIndex("x"))));
					seller.setY(Double.parseDouble(cursor.getString(cursor
							.getColumnIndex("y"))));
					seller.setSellername(cursor.getString(cursor
							.getColumnIndex("sellername")));
					list.add(seller);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除全部的商家数据
	 */
	public static boolean delSellerInfo() {
		boolean flag = true;
		String sql = "delete from seller_info";
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean addSeller(BusinessInfo seller) {
		boolean flag = true;
		// The column list and the args must stay in matching order. x and y go in as the text of
		// their numbers, which parseDouble reads back. An SQLException gives false.
		String sql = "insert INTO seller_info(sellerid,sellername,sellerdesc,picaddress,"
				+ "tel,x,y,servicetype,address) VALUES(?,?,?,?,?,?,?,?,?)";
		// 参数绑定，各值按文本写入
		Object[] args = new Object[] {
				String.valueOf(seller.getSellerid()),
				String.valueOf(seller.getSellername()),
				String.valueOf(seller.getSellerdesc()),
				String.valueOf(seller.getPicaddr()),
				String.valueOf(seller.getTel()),
				String.valueOf(seller.getX()),
				String.valueOf(seller.getY()),
				String.valueOf(seller.getServiceid()),
				String.valueOf(seller.getAddress()) };
		try {
			sdb.execSQL(sql, args);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
}
