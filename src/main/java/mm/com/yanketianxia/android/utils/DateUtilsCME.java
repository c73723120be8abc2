/*
 * Converts millisecond values into display strings: mm:ss countdown text, pattern-formatted dates,
 * weekday names and 1-based month numbers. The date methods use the device's default time zone and
 * locale through Calendar and SimpleDateFormat.
 */
package mm.com.yanketianxia.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtilsCME {
    /**
     * 格式化时间
     */
    public static String formatTime(long millisUntilFinished) {
        String timeString = "";
        StringBuilder time = new StringBuilder();
        // Zero or negative remaining time shows 00:00.
        if (millisUntilFinished <= 0) {
            timeString = "00:00";
        } else {
            long totalSeconds = millisUntilFinished / 1000;
            // Minutes are not capped at 59: 3,725,000 ms is 3725 s, which gives 62 minutes and 5
            // seconds, shown as 62:05.
            long minutes = totalSeconds >= 60 ? totalSeconds / 60 : 0;
            long seconds = totalSeconds >= 60 ? totalSeconds % 60 : totalSeconds;
            if (minutes < 10) {
                time.append("0");
            }
            time.append(minutes).append(":");
            if (seconds < 10) {
                time.append("0");
            }
            time.append(seconds);
            timeString = time.toString();

        }
        return timeString;
    }

    public static String formatDate(long time, String formatStr) {
        // A null or empty pattern, or the literal text null, falls back to a two-digit year with
        // an unpadded month and day.
        if (StringUtils.isEmpty(formatStr)) {
            formatStr = "yy年M月d日";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        return formatter.format(new Date(time));
    }

    /**
     * 获取日期是星期几
     */
    public static String getWeekOfDate(long date) {
        String[] weekOfDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the array starting at
        // 周日.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekOfDays[w];
    }

    /**
     * 获取月份
     */
    public static int getMonthOfDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        // Calendar.MONTH is 0-based, so January returns 1.
        int m = calendar.get(Calendar.MONTH);
        return m + 1;
    }
}
