/*
 * Orders CalendarDay values from earliest to latest using the library's before and after checks;
 * days that are neither count as equal.
 */
package mm.com.yanketianxia.android.comparator;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Comparator;

/**
 * 日期升序：排序后第一个是最早的一天
 */
public class CalendarDayComparator implements Comparator<CalendarDay> {
    @Override
    public int compare(CalendarDay lhs, CalendarDay rhs) {
        if (lhs.isBefore(rhs)) {
            return -1;
        }
        if (lhs.isAfter(rhs)) {
            return 1;
        }
        return 0;
    }
}
