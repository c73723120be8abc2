/*
 * Holds a list of city names and can be passed between screens as a Parcelable. The one field is
 * written with writeStringList and rebuilt with createStringArrayList, which returns a new
 * ArrayList.
 */
package mm.com.yanketianxia.android.bean.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 城市列表
 */

public class CityResult implements Parcelable {

    public CityResult() {
    }

    /**
     * 城市名列表
     */
    private ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker and comes back as null, not empty.
        dest.writeStringList(this.list);
    }

    protected CityResult(Parcel in) {
        this.list = in.createStringArrayList();
    }

    public static final Creator<CityResult> CREATOR = new Creator<CityResult>() {
        @Override
        public CityResult createFromParcel(Parcel source) {
            return new CityResult(source);
        }

        @Override
        public CityResult[] newArray(int size) {
            return new CityResult[size];
        }
    };
}
