/*
 * Stateless static helpers for text, network, display, time, package and location checks; each
 * takes everything it needs as arguments.
 */
package com.belrirex.hzqznkc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具
 */
public class CommonUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty. Null is checked first, so trim is never called
		// on null.
		return str == null || str.trim().length() == 0;
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 手机号码格式 */
	public static boolean isPhoneNumber(String phone) {
		// Requires exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more. For
		// example, "12345" fails on length.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest integer. For
		// example, 48dp at density 1.33 gives 63.84 + 0.5 = 64.34, which becomes 64.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 时间戳（毫秒）转为yyyy-MM-dd HH:mm:ss */
	public static String stampToDate(String stamp) {
		try {
			// Formats in the device's default time zone. A null or non-numeric stamp makes
			// parseLong throw NumberFormatException, and the method returns "".
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(stamp)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** 两个日期（yyyy-MM-dd HH:mm:ss）相差的整天数 */
	public static int daysBetween(String startDate, String endDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Integer division truncates: two times 47 hours apart give 169200000 / 86400000 = 1.
			// An end before the start gives a negative count, and unparsable text gives 0.
			return (int) ((df.parse(endDate).getTime() - df.parse(startDate).getTime()) / (24 * 3600 * 1000L));
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 应用是否已安装 */
	public static boolean isAppinstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 最后已知位置 */
	public static Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only enabled providers are tried, in the order the system lists them, and the first
			// non-null last-known fix is returned.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			// Thrown when location permission is not granted; it is logged and the method falls
			// through to return null.
			e.printStackTrace();
		}
		return null;
	}
}
