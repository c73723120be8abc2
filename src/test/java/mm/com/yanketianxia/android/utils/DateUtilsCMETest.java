/*
 * Checks DateUtilsCME under a default zone fixed to Asia/Shanghai, set once before the class and
 * restored after it so other tests keep their zone. millis builds exact instants from one-based
 * month fields in that zone.
 */
package mm.com.yanketianxia.android.utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DateUtilsCMETest {
    /**
     * The default zone as it was before this class ran.
     */
    private static TimeZone saved;

    @BeforeClass
    public static void fixedZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(saved);
    }

    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear drops the current seconds and milliseconds, so the instant is exact to the minute.
        c.clear();
        // Calendar months are zero-based, while the helper takes 1 to 12.
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void countdownIsMinutesAndSecondsWithoutCap() {
        assertEquals("00:00", DateUtilsCME.formatTime(0));
        // Negative durations show as 00:00.
        assertEquals("00:00", DateUtilsCME.formatTime(-5000));
        // 59999 ms is 59.999 s, and the seconds are truncated to 59.
        assertEquals("00:59", DateUtilsCME.formatTime(59999));
        assertEquals("01:00", DateUtilsCME.formatTime(60000));
        // 125500 ms is 125 s, which is 2 min 5 s; the half second is dropped.
        assertEquals("02:05", DateUtilsCME.formatTime(125500));
        // 6000000 ms is 100 minutes, and minutes are not folded into hours.
        assertEquals("100:00", DateUtilsCME.formatTime(6000000));
    }

    @Test
    public void formatsDatesAndFallsBackToShortPatternForAnEmptyFormat() {
        long t = millis(2024, 3, 5, 9, 7);
        assertEquals("24年3月5日 09:07", DateUtilsCME.formatDate(t, "yy年M月d日 HH:mm"));
        // null, an empty string and the literal text "null" all fall back to the yy年M月d日 pattern.
        assertEquals("24年3月5日", DateUtilsCME.formatDate(t, null));
        assertEquals("24年3月5日", DateUtilsCME.formatDate(t, ""));
        assertEquals("24年3月5日", DateUtilsCME.formatDate(t, "null"));
    }

    @Test
    public void weekdayAndOneBasedMonth() {
        // The three days cover the week's first day, its second, and its last at 23:59.
        assertEquals("周日", DateUtilsCME.getWeekOfDate(millis(2024, 3, 3, 12, 0)));
        assertEquals("周一", DateUtilsCME.getWeekOfDate(millis(2024, 3, 4, 0, 0)));
        assertEquals("周六", DateUtilsCME.getWeekOfDate(millis(2024, 3, 9, 23, 59)));
        assertEquals(1, DateUtilsCME.getMonthOfDate(millis(2024, 1, 1, 0, 0)));
        // Months come back as 1 to 12, not Calendar's 0 to 11.
        assertEquals(12, DateUtilsCME.getMonthOfDate(millis(2024, 12, 31, 23, 59)));
    }
}
