/*
 * Turns an elapsed millisecond count into an "N units ago" label in Chinese, using the largest
 * nonzero unit among months, days, hours, minutes and seconds.
 */
package com.selvobex.wmso.util;

public class DateUtil {
    /**
     * 格式化毫秒数转换为提示例如：几秒前 几分钟前
     *
     * @param date
     * @return
     */
    public static String formatDuring(long date) {
        // A month counts as 30 days. For example, 90,000,000 ms gives months 0 and days 1, so the
        // label is "1天前".
        long months = date / (30L * 24 * 60 * 60 * 1000);
        long days = date / (24 * 60 * 60 * 1000);
        long hours = (date % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = (date % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (date % (60 * 1000)) / 1000;

        return  months > 0 ? (months + "个月前") : days > 0 ? (days + "天前")
                : hours > 0 ? (hours + "小时前") : minutes > 0 ? (minutes + "分钟前") : (seconds + "秒前" );
    }
}
