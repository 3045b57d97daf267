/*
 * Tells whether a millisecond timestamp falls on the current calendar day in the device's default
 * time zone, by comparing year and day of year.
 */
package cn.elrizo.elrizo.utils;

import java.util.Calendar;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * 给定的时间（毫秒）是否是今天
	 */
	public static boolean isToday(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
	}
}
