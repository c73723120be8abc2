/*
 * Lets the user pick several dates on a calendar and returns them to the caller. initCalendarView
 * starts from the dates passed in, or from an empty list, limits the calendar to today onward and
 * draws weekend shading plus a dot under each chosen date. Each tap toggles that day in
 * selectedDayList and rebuilds the decorators. The confirm button wraps the list in a
 * SelectedDateBean, sets RESULT_OK and closes the screen.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.calendar.SelectedDateBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_date_pick)
public class DatePickActivity extends AppBaseActivity{

    @Extra
    SelectedDateBean selectedDayArray;
    @ViewById(R.id.calendarView)
    MaterialCalendarView calendarView;

    /**
     * Working set of chosen days, toggled by taps and returned on confirm.
     */
    private ArrayList<CalendarDay> selectedDayList;
    private DatePickActivity _activity;

    @AfterViews
    void onPageStart() {
        _activity = this;
        initCalendarView();
    }

    private void initCalendarView() {
        if (selectedDayArray == null) {
            selectedDayList = new ArrayList<>();
        } else {
            selectedDayList = selectedDayArray.getSelectedDayList();
        }

        // Uses both decorators when there are dates to mark; otherwise only weekend shading, since
        // an empty dot set would mark nothing.
        if (selectedDayList.size() > 0) {
            calendarView.addDecorators(new HighlightWeekendsDecorator(), new EventDecorator(_activity.getResources().getColor(R.color.color_theme), selectedDayList));
        } else {
            calendarView.addDecorator(new HighlightWeekendsDecorator());
        }

        CalendarDay currentDay = CalendarDay.from(Calendar.getInstance());
        // Today is shown as selected and becomes the earliest selectable day, but it is not put
        // into selectedDayList unless the user taps it.
        calendarView.setDateSelected(currentDay, true);
        calendarView.state().edit().setMinimumDate(currentDay).commit();
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                DatePickActivity.this.handleDateSelectedChanged(date);
            }
        });
    }

    /**
     * Toggles the tapped day: with [3 Jan, 5 Jan] chosen, tapping 5 Jan removes it and leaves [3
     * Jan], while tapping 7 Jan appends it. The listener's selected flag is not used; membership
     * in the list decides.
     */
    private void handleDateSelectedChanged(@NonNull CalendarDay date) {
        if (selectedDayList.size() > 0) {
            boolean hasEqualsDay = false;
            //先判断已选中的天中是否有和日历上选择的天相同的
            for (int i = 0; i < selectedDayList.size(); i++) {
                boolean isEquals = isEqualsOf2Days(date,selectedDayList.get(i));
                if (isEquals) {
                    //有相同天的情况,去除该天
                    selectedDayList.remove(i);
                    hasEqualsDay = true;
                    // Stops after the first match, so the loop never continues over indices
                    // shifted by the removal.
                    break;
                }
            }
            //没有相同天的情况，加上该天
            if (!hasEqualsDay) {
                selectedDayList.add(date);
            }
        } else {
            selectedDayList.add(date);
        }
        // EventDecorator copies the dates when it is built, so the decorators are replaced to show
        // the updated list.
        calendarView.removeDecorators();
        calendarView.addDecorators(new HighlightWeekendsDecorator(), new EventDecorator(_activity.getResources().getColor(R.color.color_theme), selectedDayList));
    }

    private boolean isEqualsOf2Days(CalendarDay date, CalendarDay calendarDay){
        return date.getYear() == calendarDay.getYear() && date.getMonth() == calendarDay.getMonth() && date.getDay() == calendarDay.getDay();
    }

    /**
     * Shades every Saturday and Sunday by copying each CalendarDay into one reused Calendar and
     * reading DAY_OF_WEEK.
     */
    public class HighlightWeekendsDecorator implements DayViewDecorator {

        private final Calendar calendar = Calendar.getInstance();
        private final int color = Color.parseColor("#0FFB4747");
        private final Drawable highlightDrawable = new ColorDrawable(color);

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            day.copyTo(calendar);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(highlightDrawable);
        }
    }

    public class EventDecorator implements DayViewDecorator {

        private int color;
        private HashSet<CalendarDay> dates;

        /**
         * Copies the dates into a HashSet, so later changes to the caller's list do not affect
         * this decorator, and each lookup depends on CalendarDay equality.
         */
        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(8, color));
        }
    }

    @Click(R.id.btn_confirm)
    void btn_confirmClick() {
        Intent intent = new Intent();
        // Returned under the same key as the @Extra field, so the bean can be passed back in when
        // this screen is opened again.
        intent.putExtra("selectedDayArray", new SelectedDateBean(selectedDayList));
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
