/*
 * Converts epoch timestamps into display strings, local day boundaries and readable spans, all in
 * the device's default time zone. Values that may be in seconds or microseconds first pass through
 * normalizeMillis; format, formatRelativeTime and formatDuration rely on this. The day-boundary
 * helpers build local midnights with Calendar and getDayStartMillis. parseDateTime signals failure
 * with -1, a value isSameDay never matches.
 */
package com.lordenor.wxrd.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static final int MINUTE_MILLIS = 60 * 1000;
	public static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	public static final int DAY_MILLIS = 24 * HOUR_MILLIS;
	/**
	 * The largest constant, 604,800,000, still fits in an int, so these stay int; multiplying them
	 * by large counts needs a long operand to avoid int overflow.
	 */
	public static final int WEEK_MILLIS = 7 * DAY_MILLIS;

	/**
	 * 格式化mm:ss
	 */
	public static String formatMinuteSecond(long millis) {
		return format("mm:ss", millis);
	}

	/**
	 * 格式化中文时间
	 */
	public static String formatChineseDate(long millis) {
		return format("MM天dd日 HH:mm:ss", millis);
	}

	public static String format(String pattern, long millis) {
		// A new SimpleDateFormat per call means no formatter is shared between threads; the
		// normalized value is formatted in the default time zone.
		return new SimpleDateFormat(pattern).format(normalizeMillis(millis));
	}

	public static boolean isAfterToday(long millis) {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		calendar.set(year, month, day, 0, 0, 0);
		// Compares against today's local midnight, so any moment later today counts as after
		// today.
		return millis > calendar.getTimeInMillis();
	}

	/**
	 * 格式化相对时间
	 */
	public static String formatRelativeTime(long millis) {
		// A future timestamp gives a negative span, which is clamped to 0 and so reads as "刚刚".
		millis = System.currentTimeMillis() - normalizeMillis(millis);
		if (0 > millis) {
			millis = 0;
		}

		// Each switch case either returns or divides count into the next unit, so every loop pass
		// moves one step up: minutes, hours, days, months, years. Example: 90 minutes gives count
		// 90, case 0 divides it to 1, and case 1 returns "1小时前". A span of 10 days reaches case 2
		// as 10 and returns 10 / 7 = 1 week.
		long count = millis / DateUtils.MINUTE_MILLIS;
		for (int i = 0; count >= 0; i++) {
			switch (i) {
				case 0:
					if (count < 1) {
						return "刚刚";
					} else if (count >= 1 && count < 60) {
						return count + "分钟前";
					} else {
						count /= 60;
					}
					break;
				case 1:
					if (count < 24) {
						return count + "小时前";
					} else {
						count /= 24;
					}
					break;
				case 2:
					if (count < 4 * 7) {
						if (count < 7) {
							return count + "天前";
						} else if (count / 7 == 0) {
							return "1周前";
						} else {
							return count / 7 + "周前";
						}
					} else if (count >= 4 * 7 && count < 30) {
						return "1月前";
					} else {
						count /= 30;
					}
					break;
				case 3:
					if (count < 12) {
						return count + "月前";
					} else {
						count /= 12;
					}
					break;
				// Reached with count in years; for example 400 days becomes 13 months and then 1
				// year.
				case 4:
					return count + "年前";
			}
		}
		return null;
	}

	public static long parseDateTime(String time) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// -1 is returned when the text does not match "yyyy-MM-dd HH:mm", and isSameDay treats -1
		// as no date.
		long millis = -1;
		try {
			millis = format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	public static boolean isSameDay(final long millis1, final long millis2) {
		if (-1 == millis1 || -1 == millis2) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis1);
		// DAY_OF_YEAR is at most 366, so year * 1000 + dayOfYear is unique per local day; year Y,
		// day 45 becomes Y*1000+45.
		int day1 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(millis2);
		int day2 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

		return day1 == day2;
	}

	/**
	 * 本日起始时间戳
	 */
	public static long getTodayStart() {
		Calendar calendar = Calendar.getInstance();
		return getDayStartMillis(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 本年1月0日（即上一年12月31日）00:00:00
	 */
	public static long getYearStart() {
		return getDayStartMillis(0, 0);
	}

	/**
	 * month is zero-based as in Calendar, and out-of-range values roll over leniently, which
	 * getYearStart relies on with day 0.
	 */
	private static long getDayStartMillis(int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), month, day, 0, 0, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 规范为毫秒级时间戳
	 *
	 * @return 格式化到毫秒
	 */
	public static long normalizeMillis(long millis) {
		// The decimal digit count picks the unit. 1234567890 (10 digits) is taken as seconds and
		// becomes 1234567890000. A 16-digit value is divided by 1000 from microseconds. Any other
		// length is kept as milliseconds.
		int length = String.valueOf(millis).length();
		if (0 < millis) {
			if (length == 10) {
				millis *= 1000L;// 秒级
			} else if (length == 16) {// 微秒
				millis /= 1000L;
			}
		} else {
			// Zero and negative inputs both become 0, the epoch.
			millis = 0;
		}
		return millis;
	}

	/**
	 * 合理化时间
	 */
	public static long normalizeMillisClamped(long millis) {
		int length = String.valueOf(millis).length();
		// Same conversion as normalizeMillis; negatives clamp to 0 and 0 stays 0.
		if (0 > millis) {
			millis = 0L;
		} else if (length == 10) {
			millis *= 1000L;// 秒级
		} else if (length == 16) {// 微秒
			millis /= 1000L;
		}
		return millis;
	}

	/**
	 * 格式化阅读时长
	 */
	public static String formatDuration(long millis) {
		// Every unit is derived from the total minutes and printed modulo the next unit up.
		// Example: 1500 minutes gives day 1 and hour 25, printed as "1天1小时0分钟". Less than one
		// minute gives an empty string, and a 10-digit input is read as seconds by
		// normalizeMillis.
		int metre = (int) (normalizeMillis(millis) / 1000 / 60); // 总分钟数
		int year = metre / 60 / 24 / 365;
		int month = metre / 60 / 24 / 30;
		int day = metre / 60 / 24;
		int hour = metre / 60;

		String duration = new String();
		if (0 != year) {
			duration += year + "年";
		}

		if (0 != month) {
			duration += (month % 12) + "个月";
		}

		if (0 != day) {
			duration += (day % 30) + "天";
		}

		if (0 != hour) {
			duration += (hour % 24) + "小时";
		}

		if (0 != metre) {
			duration += (metre % 60) + "分钟";
		}
		return duration;
	}

	public static long getTomorrowStart() {
		// Adds a fixed 24 hours to today's local midnight.
		return getTodayStart() + DAY_MILLIS;
	}

	public static long getLastWeekStart() {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);// 设置周一为一周的第一天
		// With Monday as the first day of the week, going back 7 days and then setting DAY_OF_WEEK
		// to MONDAY lands on the Monday of the previous week; the next line moves it to 00:00:00.
		calendar.add(Calendar.DATE, -7); // 上一周
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // 周一
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return calendar.getTimeInMillis();// 起始时间为上周周一
	}

	/**
	 * 格式化yyyymmdd
	 */
	public static String formatTodayCompact() {
		DateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(new Date());
	}
}
