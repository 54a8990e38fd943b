/*
 * Static data access for the product_info table, split by the typeid column into good products (1)
 * and self-service top-up products (2). Each reader builds a new ProductInfo list for one type,
 * and each delete clears one type. addProduct writes a single row whose typeid comes from the
 * object. Replacing one type is a delete followed by inserts, and the other type's rows are left
 * untouched.
 */
package com.brivovo.yourtable.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.yourtable.bean.ProductInfo;

import java.util.ArrayList;

public class ProductDB {

	/**
	 * Opened when the class loads, so the database file must exist by then; DBUtil hands the same
	 * handle to the other DB classes.
	 */
	private static SQLiteDatabase sdb = DBUtil.getDb();
	
	/**
	 * 得到全部的好货产品信息(typeid=1)
	 */
	public static ArrayList<ProductInfo> getGoodProductInfo() {
		ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
		// Returns a new list on every call, empty rather than null when no rows match.
		String sql = "select * from product_info where typeid=1";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// One pass per row after moveToFirst: with 2 rows, passes 0 and 1 read them, and
				// moveToNext leaves the cursor past the end.
				for (int i = 0; i < cursor.getCount(); i++) {
					ProductInfo product = new ProductInfo();
					// Column names differ from field names; imgid and soldamount have no column
					// here and stay 0.
					product.setProductid(cursor.getInt(cursor
							.getColumnIndex("productid")));
					product.setAmount(cursor.getInt(cursor
							.getColumnIndex("amount")));
					product.setBigimgaddr(cursor.getString(cursor
							.getColumnIndex("picaddressforbig")));
					product.setSmallimgaddr(cursor.getString(cursor
							.getColumnIndex("picaddressforsmall")));
					product.setName(cursor.getString(cursor
							.getColumnIndex("productname")));
					product.setPrice(cursor.getString(cursor
							.getColumnIndex("price")));
					product.setProducttype(cursor.getInt(cursor
							.getColumnIndex("typeid")));
					product.setProductdetail(cursor.getString(cursor
							.getColumnIndex("productdesc")));
					product.setStoreflag(cursor.getInt(cursor
							.getColumnIndex("storeflag")));
					list.add(product);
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
	 * 得到全部的自助充值产品信息(typeid=2)
	 */
	public static ArrayList<ProductInfo> getChongZhiProductInfo() {
		ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
		// Same mapping as getGoodProductInfo with only the typeid filter changed, so any mapping
		// change must be made in both.
		String sql = "select * from product_info where typeid=2";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ProductInfo product = new ProductInfo();
					product.setProductid(cursor.getInt(cursor
							.getColumnIndex("productid")));
					product.setAmount(cursor.getInt(cursor
							.getColumnIndex("amount")));
					product.setBigimgaddr(cursor.getString(cursor
							.getColumnIndex("picaddressforbig")));
					product.setSmallimgaddr(cursor.getString(cursor
							.getColumnIndex("picaddressforsmall")));
					product.setName(cursor.getString(cursor
							.getColumnIndex("productname")));
					product.setPrice(cursor.getString(cursor
							.getColumnIndex("price")));
					product.setProducttype(cursor.getInt(cursor
							.getColumnIndex("typeid")));
					product.setProductdetail(cursor.getString(cursor
							.getColumnIndex("productdesc")));
					product.setStoreflag(cursor.getInt(cursor
							.getColumnIndex("storeflag")));
					list.add(product);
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
	 * 删除所有好货产品数据(typeid=1)
	 */
	public static boolean delGoodProduct() {
		boolean flag = true;
		// Only type 1 rows are removed; top-up rows remain.
		String sql = "delete from product_info where typeid=1";
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 删除所有自助充值产品数据(typeid=2)
	 */
	public static boolean delChongZhiProduct() {
		boolean flag = true;
		String sql = "delete from product_info where typeid=2";
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 添加一项产品数据
	 */
	public static boolean addProduct(ProductInfo product) {
		boolean flag = true;
		// The column list and the args must stay in matching order. A product whose typeid is
		// neither 1 nor 2 is stored, but this class never returns or deletes it.
		String sql = "insert INTO product_info(productid,productname,productdesc,price,amount,"
				+ "typeid,picaddressforbig,picaddressforsmall,storeflag) VALUES(?,?,?,?,?,?,?,?,?)";
		// 参数绑定，各值按文本写入
		Object[] args = new Object[] {
				String.valueOf(product.getProductid()),
				String.valueOf(product.getName()),
				String.valueOf(product.getProductdetail()),
				String.valueOf(product.getPrice()),
				String.valueOf(product.getAmount()),
				String.valueOf(product.getProducttype()),
				String.valueOf(product.getBigimgaddr()),
				String.valueOf(product.getSmallimgaddr()),
				String.valueOf(product.getStoreflag()) };
		// Values are bound as text, so a null String field is stored as "null"; an SQLException
		// turns into false.
		try {
			sdb.execSQL(sql, args);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
}
