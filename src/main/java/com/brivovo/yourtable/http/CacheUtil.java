/*
 * Process-wide static fields shared by all screens. Nothing here is persisted, so MyApplication
 * reloads saved values into them at start, and screens such as the version check write results
 * straight into them.
 */
package com.brivovo.yourtable.http;

/**
 * 全局缓存：当前用户、开关设置、收益、定位和版本信息
 */
public class CacheUtil {

	// 用户
	public static int userid;
	public static String phone = "";
	public static String password = "";
	public static int sex;
	public static int age;
	public static boolean LOGIN_STATE = false;
	public static String IMEI = "";
	public static String code = "";

	// 收益
	public static double totalprofit;
	public static double todayprofit;
	public static String currentday = "";

	// 设置开关，1为开启
	public static int wifi3gstate = 1;
	public static int openlock = 1;
	public static int opennotify = 1;
	public static int openlocksound = 1;

	// 锁屏动画：0随机，1选定
	public static int funLockState;
	public static int funlockid;
	public static String funlockname = "";
	public static String randomGif = "";
	public static int randomId;
	public static String alarmtime = "";

	// 定位
	public static double lat;
	public static double lng;
	public static String city = "";

	// 版本
	public static String currentVersion = "";
	/**
	 * Set by FirstActivity's version check, which compares versionNo with the installed version
	 * code.
	 */
	public static boolean hasNewVersion = false;
	public static int versionNo;
	public static String versionDesc = "";
	public static String apkUrl = "";
}
