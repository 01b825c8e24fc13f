package com.bravevik.seller.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean getCurrentNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 密码加密：MD5，小写十六进制
	 */
	public static String encryption(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(plainText.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 时间显示：今天、昨天显示时分，更早的显示日期
	 */
	public static String getTimeShow(String time) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date;
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (!date.before(day.getTime())) {
			return "今天 " + hm;
		}
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (!date.before(day.getTime())) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
