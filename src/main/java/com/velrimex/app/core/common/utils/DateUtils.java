/*
 * Parses and formats dates with a new China-locale SimpleDateFormat on each call, so no formatter
 * instance is shared between threads. Weekday and relative-time labels come from Calendar in the
 * default time zone.
 */
package com.velrimex.app.core.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析、格式化与展示
 */
public class DateUtils {

  /** 预报日期，如 2020-05-20 */
  public static final String FORECAST_DATE_PATTERN = "yyyy-MM-dd";
  /** 展示日期，如 5月20日 */
  public static final String DISPLAY_DATE_PATTERN = "M月d日";
  /** 日期时间，如 2020-05-20 08:30:00 */
  public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * Index 0 is Sunday because DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
   */
  private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

  /** 按格式解析，无法解析时返回 null */
  public static Date parse(String text, String pattern) {
    try {
      return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    } catch (ParseException e) {
      return null;
    }
  }

  public static String format(Date date, String pattern) {
    return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
  }

  /** 星期，如 周一 */
  public static String getWeekday(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // For example, Monday is 2 and maps to index 1.
    return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
  }

  public static boolean isSameDay(Date date1, Date date2) {
    Calendar c1 = Calendar.getInstance();
    c1.setTime(date1);
    Calendar c2 = Calendar.getInstance();
    c2.setTime(date2);
    // Compares year plus day of year, so this means the same calendar day in the default time
    // zone.
    return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
        && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
  }

  /** 相对当前时间的展示文字：刚刚、N分钟前、(当天) N小时前，更早为 M月d日 HH:mm */
  public static String toDisplayTime(Date date) {
    if (date == null) {
      return "";
    }
    // Division truncates toward zero: a time 59 s ago and a time 30 s ahead both give 0 and take
    // the first branch.
    long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
    if (minutes >= 0 && minutes < 60) {
      return minutes == 0 ? "刚刚" : minutes + "分钟前";
    }
    // 60 minutes or more on today's date shows whole hours; for example, 150 minutes gives 2.
    // Older or future dates fall through to the format.
    if (minutes > 0 && isSameDay(date, new Date())) {
      return (minutes / 60) + "小时前";
    }
    return format(date, "M月d日 HH:mm");
  }

}
