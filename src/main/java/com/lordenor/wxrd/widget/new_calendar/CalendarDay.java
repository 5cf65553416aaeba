/*
 * Immutable year, month and day taken from a millisecond instant in the default time zone.
 * Equality compares the three fields, and hashCode packs them consistently with that.
 */
package com.lordenor.wxrd.widget.new_calendar;

import java.util.Calendar;

/**
 * One calendar date. month is zero-based, as in java.util.Calendar.
 */
public class CalendarDay {

	public final int year;
	public final int month;
	public final int day;

	public CalendarDay(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	CalendarDay(Calendar calendar) {
		this(calendar.getTimeInMillis());
	}

	/**
	 * Midnight of this date in the default time zone.
	 */
	Calendar toCalendar() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields first, so the result is exactly midnight rather than
		// keeping the current time of day.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}

	/**
	 * Grows with the date: a later day always has a larger hash.
	 */
	@Override
	public int hashCode() {
		// 372 is 12 * 31, giving each month a slot 31 wide. Month 11, day 31 gives year * 372 +
		// 372, still below the next year's first day at (year + 1) * 372 + 1.
		return year * 372 + month * 31 + day;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CalendarDay)) {
			return false;
		}
		CalendarDay other = (CalendarDay) o;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public String toString() {
		// month is shown plus one, so month 0 prints as 1.
		return year + "年" + (month + 1) + "月" + day + "日";
	}
}
