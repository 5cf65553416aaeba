/*
 * Builds the page anchors that paging month and week calendars use, and tests whether a day falls
 * in a span. Both range builders first move start to its anchor, then hand off to collect, which
 * steps a Calendar forward one month or one week at a time. Days are compared by
 * CalendarDay.hashCode, so these methods rely on that value rising with the date.
 */
package com.lordenor.wxrd.widget.new_calendar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the page anchors of the month and week calendars. Weeks start on Sunday.
 */
public class CalendarUtils {

	/**
	 * The first day of every month from start's month to end's month, both included.
	 */
	public static ArrayList<CalendarDay> getMonthsInRange(long start, long end) {
		Calendar calendar = new CalendarDay(start).toCalendar();
		// Moving to the 1st makes every later month step land on a 1st; e.g. start Jan 15 and end
		// Mar 3 give Jan 1, Feb 1, Mar 1.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return collect(calendar, new CalendarDay(end), Calendar.MONTH);
	}

	/**
	 * The Sunday of every week from start's week to end's week, both included.
	 */
	public static ArrayList<CalendarDay> getWeeksInRange(long start, long end) {
		Calendar calendar = new CalendarDay(start).toCalendar();
		// SUNDAY is 1, so a Wednesday (4) moves back 3 days to its Sunday.
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
		return collect(calendar, new CalendarDay(end), Calendar.WEEK_OF_YEAR);
	}

	private static ArrayList<CalendarDay> collect(Calendar calendar, CalendarDay last, int step) {
		ArrayList<CalendarDay> days = new ArrayList<>();
		CalendarDay day = new CalendarDay(calendar);
		// The do-while adds the first anchor even when end lies before it, so the list is never
		// empty.
		do {
			days.add(day);
			calendar.add(step, 1);
			day = new CalendarDay(calendar);
		} while (day.hashCode() <= last.hashCode());
		return days;
	}

	public static boolean isSameMonth(CalendarDay a, CalendarDay b) {
		return a.year == b.year && a.month == b.month;
	}

	/**
	 * Whether day lies in the span that starts at anchor's field unit (Calendar.MONTH: the first of
	 * anchor's month; Calendar.DAY_OF_YEAR: anchor itself) and ends amount units of field later,
	 * that end included.
	 */
	public static boolean isWithinSpan(CalendarDay anchor, int field, int amount, CalendarDay day) {
		Calendar calendar = anchor.toCalendar();
		if (Calendar.MONTH == field) {
			// Only month spans start from the 1st; other fields start at anchor itself.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		CalendarDay first = new CalendarDay(calendar);
		calendar.add(field, amount);
		CalendarDay last = new CalendarDay(calendar);
		return first.hashCode() <= day.hashCode() && day.hashCode() <= last.hashCode();
	}
}
