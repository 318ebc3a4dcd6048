/*
 * Static helpers that turn epoch seconds or formatted time strings into other display formats, all
 * using Locale.CHINA and the default time zone.
 */
package com.velvito.stonetmall.chatui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 时间戳(秒)转成 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// Surrounding spaces are trimmed, and a non-numeric string throws NumberFormatException.
		// Seconds are scaled to milliseconds, so " 60 " becomes 60000 ms.
		long lcc_time = Long.valueOf(cc_time.trim());
		return sdf.format(new Date(lcc_time * 1000L));
	}

	/**
	 * 把按fromFormat写的时间改写成toFormat,解析不了时原样返回
	 */
	public static String formatTime(String fromFormat, String toFormat, String time) {
		try {
			Date date = new SimpleDateFormat(fromFormat, Locale.CHINA).parse(time);
			return new SimpleDateFormat(toFormat, Locale.CHINA).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}
}
