/*
 * Pairs a user's info with the detail of that user's space and lets both travel through an Android
 * Parcel. Each is written with writeParcelable and read back in the same order, user first,
 * through CREATOR and the protected constructor.
 */
package mm.com.yanketianxia.android.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;

public class GetUserResult implements Parcelable {


    private UserInfoBean user;
    private SpaceDetailResult space;

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public GetUserResult() {

    }

    public SpaceDetailResult getSpace() {
        return space;
    }

    public void setSpace(SpaceDetailResult space) {
        this.space = space;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.space, flags);
    }

    /**
     * Each value is read as a separate new object, so if the space's owner and user were the same
     * instance before parceling, they come back as two independent copies; a null user or space
     * comes back null.
     */
    protected GetUserResult(Parcel in) {
        this.user = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.space = in.readParcelable(SpaceDetailResult.class.getClassLoader());
    }

    public static final Creator<GetUserResult> CREATOR = new Creator<GetUserResult>() {
        @Override
        public GetUserResult createFromParcel(Parcel source) {
            return new GetUserResult(source);
        }

        @Override
        public GetUserResult[] newArray(int size) {
            return new GetUserResult[size];
        }
    };
}
