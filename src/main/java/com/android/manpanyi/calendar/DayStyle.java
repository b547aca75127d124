/*
 * Maps a calendar column index to its weekday value.
 */
package com.android.manpanyi.calendar;

/**
 * 日历星期列的计算
 */
public class DayStyle {

	/**
	 * 第index列(0..6)对应的Calendar.DAY_OF_WEEK值，iFirstDayOfWeek为一周的第一天
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		// For example, with Monday (2) as the first day, column 6 gives (2-1+6)%7+1 = 1, which is
		// Sunday.
		return (iFirstDayOfWeek - 1 + index) % 7 + 1;
	}
}
