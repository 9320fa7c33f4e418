/*
 * Time utilities. A time string is an epoch timestamp in seconds (e.g. "1765879200"), so two times
 * can be subtracted as numbers, and times of the same length can be ordered as strings.
 */
package com.torrobex.garden.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DateUtil {

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 在时间上加上秒数
     */
    public static String addTime(String time, int seconds) throws ParseException {
        return String.valueOf(parse(time) + seconds);
    }

    /**
     * 两个时间相差的秒数 (time1 - time2)
     */
    public static long subTime(String time1, String time2) throws ParseException {
        return parse(time1) - parse(time2);
    }

    /**
     * 转换为 yyyy-MM-dd HH:mm:ss 的展示格式
     */
    public static String changeForm(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(parse(time) * 1000));
    }

    /**
     * 按日期比较两个时间：time1 的日期早于、等于、晚于 time2 的日期时分别返回负数、0、正数
     */
    public static int compare(String time1, String time2) throws ParseException {
        return toDate(time1).compareTo(toDate(time2));
    }

    private static LocalDate toDate(String time) throws ParseException {
        return Instant.ofEpochSecond(parse(time)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long parse(String time) throws ParseException {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            throw new ParseException("时间格式错误：" + time, 0);
        }
    }
}
