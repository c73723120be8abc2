/*
 * Holds one programme with its name and sort position, and can be passed between screens as a
 * Parcelable. The Parcel constructor reads the name first and then the sort, the same order that
 * writeToParcel writes them. A bean made with the no-argument constructor has a null name and sort
 * 0.
 */
package mm.com.yanketianxia.android.bean.programme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 节目
 */

public class ProgrammeBean implements Parcelable {

    public ProgrammeBean() {
    }

    /**
     * Sort is stored as given, with no check for duplicates or negative values.
     */
    public ProgrammeBean(String programName, int sort) {
        this.programName = programName;
        this.sort = sort;
    }

    /**
     * 节目名称
     */
    private String programName;

    /**
     * 排序
     */
    private int sort;

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor, or the name and sort would be
        // read from the wrong positions.
        dest.writeString(this.programName);
        dest.writeInt(this.sort);
    }

    protected ProgrammeBean(Parcel in) {
        this.programName = in.readString();
        this.sort = in.readInt();
    }

    public static final Creator<ProgrammeBean> CREATOR = new Creator<ProgrammeBean>() {
        @Override
        public ProgrammeBean createFromParcel(Parcel source) {
            return new ProgrammeBean(source);
        }

        @Override
        public ProgrammeBean[] newArray(int size) {
            return new ProgrammeBean[size];
        }
    };
}
