/*
 * Holds one photo with its address, name and sort position, and can be passed between screens as a
 * Parcelable. A bean built with the no-argument constructor has a null address and sort 0. The
 * Parcel constructor reads the fields back in the same order that writeToParcel writes them.
 */
package mm.com.yanketianxia.android.bean.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 照片
 */

public class PhotoBean implements Parcelable {

    /**
     * 照片列表末尾的“添加”按钮用这个构造，照片地址为null
     */
    public PhotoBean() {
    }

    /**
     * Sort is stored as given. Nothing here checks for duplicates or gaps, so callers must keep
     * the order consistent.
     */
    public PhotoBean(String photoUrl, String photoName, int sort) {
        this.photoUrl = photoUrl;
        this.photoName = photoName;
        this.sort = sort;
    }

    /**
     * 照片地址
     */
    private String photoUrl;

    /**
     * 照片名称
     */
    private String photoName;

    /**
     * 排序
     */
    private int sort;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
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
        // The order url, name, sort must match the Parcel constructor. A null url survives the
        // round trip as null.
        dest.writeString(this.photoUrl);
        dest.writeString(this.photoName);
        dest.writeInt(this.sort);
    }

    protected PhotoBean(Parcel in) {
        this.photoUrl = in.readString();
        this.photoName = in.readString();
        this.sort = in.readInt();
    }

    /**
     * Android looks up this exact static field name to rebuild photos from a parcel.
     */
    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel source) {
            return new PhotoBean(source);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
