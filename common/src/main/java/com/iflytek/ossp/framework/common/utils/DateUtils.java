/*
 * Formats dates by pattern and moves a Calendar forward or back by whole days.
 */
package com.iflytek.ossp.framework.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 按指定格式取得当前时间
	 */
	public static String now(String pattern) {
		return format(new Date(), pattern);
	}

	/**
	 * 在给定日期上增加天数，返回同一个Calendar
	 */
	public static Calendar addDay(Calendar calendar, int days) {
		// Changes the passed Calendar itself; negative days move it backwards.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar;
	}

	public static String format(Date date, String pattern) {
		// A new SimpleDateFormat per call, since one instance must not be used by several threads
		// at once.
		return new SimpleDateFormat(pattern).format(date);
	}
}
