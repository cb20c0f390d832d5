/*
 * Date helpers that go through a Calendar in the default time zone and locale.
 */
package com.mivaro.app.mwbops.biz.common.utils;

import com.mivaro.app.mwbops.biz.common.enums.Week;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 取得日期对应的星期
	 */
	public static Week getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
		// from 0 to 6 into Week's declaration order. Thursday, which is 5, picks index 4.
		return Week.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 是否为当月最后一天
	 */
	public static boolean isLastDayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// getActualMaximum depends on the month and year, so February 28 is true in 2023 and false
		// in 2024.
		return calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
