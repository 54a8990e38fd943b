/*
 * Formats today's date as yyyy-MM-dd in the default time zone, and compares it with the date
 * stored under currentday in the app's config.
 */
package com.brivovo.yourtable.util;

import com.brivovo.yourtable.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 当前日期，如 2014-06-01
	 */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 存储的 currentday 是否为今天
	 */
	public static boolean isToday() {
		return getNowDate().equals(MyApplication.yourtable_config.getString("currentday", ""));
	}
}
