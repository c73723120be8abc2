/*
 * Holds the calendar days a user has picked and makes them Parcelable, so the list can be passed
 * between Android components. writeToParcel writes the list as a typed list, and the Parcel
 * constructor rebuilds it through CalendarDay.CREATOR, so the two must stay in step.
 */
package mm.com.yanketianxia.android.bean.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 当前用户选择时间数据类
 */

public class SelectedDateBean implements Parcelable {

    /**
     * Leaves the list null until a setter or the other constructor supplies one.
     */
    public SelectedDateBean() {
    }

    public SelectedDateBean(ArrayList<CalendarDay> selectedDayList) {
        this.selectedDayList = selectedDayList;
    }

    private ArrayList<CalendarDay> selectedDayList;

    public ArrayList<CalendarDay> getSelectedDayList() {
        return selectedDayList;
    }

    public void setSelectedDayList(ArrayList<CalendarDay> selectedDayList) {
        this.selectedDayList = selectedDayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList reads it back as null.
        dest.writeTypedList(this.selectedDayList);
    }

    protected SelectedDateBean(Parcel in) {
        // Builds a new ArrayList from the parcel rather than reusing the sender's instance.
        this.selectedDayList = in.createTypedArrayList(CalendarDay.CREATOR);
    }

    public static final Creator<SelectedDateBean> CREATOR = new Creator<SelectedDateBean>() {
        @Override
        public SelectedDateBean createFromParcel(Parcel source) {
            return new SelectedDateBean(source);
        }

        @Override
        public SelectedDateBean[] newArray(int size) {
            return new SelectedDateBean[size];
        }
    };
}
