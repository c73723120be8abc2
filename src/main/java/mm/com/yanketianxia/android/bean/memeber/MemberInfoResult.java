/*
 * Bundles a user's basic info and space details and makes the pair Parcelable for passing between
 * components. writeToParcel writes user and then space. The Parcel constructor reads them back in
 * that same order, using each type's own class loader.
 */
package mm.com.yanketianxia.android.bean.memeber;

import android.os.Parcel;
import android.os.Parcelable;

import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;

/**
 * 演客信息
 */

public class MemberInfoResult implements Parcelable {

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public SpaceDetailResult getSpace() {
        return space;
    }

    public void setSpace(SpaceDetailResult space) {
        this.space = space;
    }

    /*
    * 用户基础信息
    * */
    private UserInfoBean user;

    /*
    * 用户空间信息
    * */
    private SpaceDetailResult space;

    public MemberInfoResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name so the reader can find its CREATOR; a
        // null field is carried through and comes back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.space, flags);
    }

    protected MemberInfoResult(Parcel in) {
        // Reads must follow the write order exactly, because the parcel holds no field names;
        // swapping these two lines would decode space data as a UserInfoBean.
        this.user = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.space = in.readParcelable(SpaceDetailResult.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild the object; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<MemberInfoResult> CREATOR = new Creator<MemberInfoResult>() {
        @Override
        public MemberInfoResult createFromParcel(Parcel source) {
            return new MemberInfoResult(source);
        }

        @Override
        public MemberInfoResult[] newArray(int size) {
            return new MemberInfoResult[size];
        }
    };
}
