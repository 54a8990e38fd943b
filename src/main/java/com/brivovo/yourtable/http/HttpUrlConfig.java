/*
 * Builds every endpoint as the server base plus a fixed path, so all requests follow one base
 * address chosen when the class loads. Images and other server files are fetched from photoDir,
 * and local copies live under cacheDir on external storage.
 */
package com.brivovo.yourtable.http;

import android.os.Environment;

/**
 * 服务器接口地址。服务器地址取系统属性 yourtable.server，默认本机。
 */
public class HttpUrlConfig {

	/**
	 * Read once at class load, so changing the system property later does not affect these
	 * constants. The base must end with a slash, because each path is appended directly.
	 */
	public static final String server = System.getProperty("yourtable.server", "http://127.0.0.1:8089/");

	public static final String login = server + "login";
	public static final String getCode = server + "getCode";
	public static final String register = server + "register";
	public static final String updateUser = server + "updateUser";
	public static final String queryAllProvinceByParam = server + "queryAllProvinceByParam";
	public static final String queryAllCityByParam = server + "queryAllCityByParam";
	public static final String queryBannerPicList = server + "queryBannerPicList";
	public static final String queryAnimationList = server + "queryAnimationList";
	public static final String queryProductList = server + "queryProductList";
	public static final String queryProductInfo = server + "queryProductInfo";
	public static final String querySellerList = server + "querySellerList";
	public static final String querySellerInfo = server + "querySellerInfo";
	public static final String queryAppManagerById = server + "queryAppManagerById";
	public static final String addOrders = server + "addOrders";
	public static final String queryOrdersList = server + "queryOrdersList";
	public static final String addProfitLog = server + "addProfitLog";
	public static final String queryNewVersion = server + "queryNewVersion";
	public static final String addAdvice = server + "addAdvice";

	/** 服务器文件（图片、动画、声音、安装包） */
	public static final String photoDir = server + "files/";

	/** 本地缓存目录 */
	public static final String cacheDir = Environment.getExternalStorageDirectory() + "/yourtable";

	// 分享平台应用ID
	public static final String weixinAppKey = "yourtable-weixin";
	public static final String sinaAppKey = "yourtable-sina";
	public static final String qzoneAppKey = "yourtable-qzone";
}
