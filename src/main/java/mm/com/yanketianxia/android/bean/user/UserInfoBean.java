/*
 * Describes one user (identity fields, contact and profile data, counters, timestamps, a list of
 * common friends that are themselves users, and two flags) and lets it travel through an Android
 * Parcel. Most members are plain getters and setters; getSexIconRes is the one that derives a
 * value, mapping the sex code to a drawable resource id. writeToParcel and the protected Parcel
 * constructor mirror each other field by field. commonFriends is written and read recursively with
 * this class's own CREATOR, so each nested friend goes through the same two methods. toString
 * builds a debug string from most scalar fields.
 */
package mm.com.yanketianxia.android.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;

/**
 * 用户信息
 */

public class UserInfoBean implements Parcelable {

    private String type;
    private String chatName;
    /**
     * objectId, creationTime and lastModifiedTime are boxed Longs so they can be null, which is
     * why the parcel code uses writeValue and readValue for them instead of writeLong.
     */
    private Long objectId;
    private String userType;
    private String username;
    private String mobilePhoneNumber;
    /**
     * mobilePhoneVerified, contactsScanEnabled, status, isSelfManage and hasSpace are int codes
     * passed through unchanged; nothing in this class interprets them.
     */
    private int mobilePhoneVerified;
    private String cnName;
    /**
     * sex is the only code this class interprets: getSexIconRes maps 1 and 2 to icons and every
     * other value to 0.
     */
    private int sex;
    private String avatar;
    private String city;
    private int contactsScanEnabled;
    private int status;
    private int isSelfManage;
    private int hasSpace;
    private Long creationTime;
    private Long lastModifiedTime;
    private boolean bindingState;
    private int memberCountAmongContacts;
    private int playerCountAmongContacts;
    private int memberCount;
    private int postCount;
    private int successfulPostCount;
    private int showPersonNumber;
    private int commonFriendCount;
    /**
     * Holds nested UserInfoBean objects. commonFriendCount is a separate int that is not derived
     * from this list's size, so the two can differ.
     */
    private ArrayList<UserInfoBean> commonFriends;
    /**
     * Exposed through isContacts and setContacts; it is the last value written to and read from
     * the parcel, after commonFriends.
     */
    private boolean isContacts;

    /**
     * Starts from 0 and replaces it only for known codes: sex 1 gives R.mipmap.men and sex 2 gives
     * R.mipmap.women. Any other value, such as the default 0 of an unset bean, returns 0, which is
     * not a valid resource id.
     */
    public int getSexIconRes() {
        int res = 0;
        switch (sex) {
            case 1:
                res = R.mipmap.men;
                break;
            case 2:
                res = R.mipmap.women;
                break;
        }
        return res;
    }

    public String getType() {
        return type;
    }

    public boolean isBindingState() {
        return bindingState;
    }

    public void setBindingState(boolean bindingState) {
        this.bindingState = bindingState;
    }

    public boolean isContacts() {
        return isContacts;
    }

    public void setContacts(boolean contacts) {
        isContacts = contacts;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public int getMobilePhoneVerified() {
        return mobilePhoneVerified;
    }

    public void setMobilePhoneVerified(int mobilePhoneVerified) {
        this.mobilePhoneVerified = mobilePhoneVerified;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean; the list is
     * null until set or unparceled.
     */
    public ArrayList<UserInfoBean> getCommonFriends() {
        return commonFriends;
    }

    public void setCommonFriends(ArrayList<UserInfoBean> commonFriends) {
        this.commonFriends = commonFriends;
    }

    public int getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getContactsScanEnabled() {
        return contactsScanEnabled;
    }

    public void setContactsScanEnabled(int contactsScanEnabled) {
        this.contactsScanEnabled = contactsScanEnabled;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsSelfManage() {
        return isSelfManage;
    }

    public void setIsSelfManage(int isSelfManage) {
        this.isSelfManage = isSelfManage;
    }

    public int getHasSpace() {
        return hasSpace;
    }

    public void setHasSpace(int hasSpace) {
        this.hasSpace = hasSpace;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public int getMemberCountAmongContacts() {
        return memberCountAmongContacts;
    }

    public void setMemberCountAmongContacts(int memberCountAmongContacts) {
        this.memberCountAmongContacts = memberCountAmongContacts;
    }

    public int getPlayerCountAmongContacts() {
        return playerCountAmongContacts;
    }

    public void setPlayerCountAmongContacts(int playerCountAmongContacts) {
        this.playerCountAmongContacts = playerCountAmongContacts;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getCommonFriendCount() {
        return commonFriendCount;
    }

    public void setCommonFriendCount(int commonFriendCount) {
        this.commonFriendCount = commonFriendCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getSuccessfulPostCount() {
        return successfulPostCount;
    }

    public void setSuccessfulPostCount(int successfulPostCount) {
        this.successfulPostCount = successfulPostCount;
    }

    public int getShowPersonNumber() {
        return showPersonNumber;
    }

    public void setShowPersonNumber(int showPersonNumber) {
        this.showPersonNumber = showPersonNumber;
    }

    /**
     * Leaves all fields at their defaults: Long fields and strings null, ints 0, flags false, and
     * commonFriends null.
     */
    public UserInfoBean() {

    }

    /**
     * Lists the scalar fields only; bindingState, isContacts and the commonFriends list are not
     * included, so nested friends are not printed.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "type='" + type + '\'' +
                ", chatName='" + chatName + '\'' +
                ", objectId=" + objectId +
                ", userType='" + userType + '\'' +
                ", username='" + username + '\'' +
                ", mobilePhoneNumber='" + mobilePhoneNumber + '\'' +
                ", mobilePhoneVerified=" + mobilePhoneVerified +
                ", cnName='" + cnName + '\'' +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                ", city='" + city + '\'' +
                ", contactsScanEnabled=" + contactsScanEnabled +
                ", status=" + status +
                ", isSelfManage=" + isSelfManage +
                ", hasSpace=" + hasSpace +
                ", creationTime=" + creationTime +
                ", lastModifiedTime=" + lastModifiedTime +
                ", memberCountAmongContacts=" + memberCountAmongContacts +
                ", playerCountAmongContacts=" + playerCountAmongContacts +
                ", memberCount=" + memberCount +
                ", postCount=" + postCount +
                ", successfulPostCount=" + successfulPostCount +
                ", showPersonNumber=" + showPersonNumber +
                ", commonFriendCount=" + commonFriendCount +
                '}';
    }


    /**
     * Returns 0 because nothing parceled here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the parcel format and must match the constructor below, read for
     * read. Strings go through writeString, which keeps null, and each boolean becomes one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.chatName);
        // writeValue on a Long stores a type marker and then the long, so both null and non-null
        // ids survive; writeLong could not carry null.
        dest.writeValue(this.objectId);
        dest.writeString(this.userType);
        dest.writeString(this.username);
        dest.writeString(this.mobilePhoneNumber);
        dest.writeInt(this.mobilePhoneVerified);
        dest.writeString(this.cnName);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar);
        dest.writeString(this.city);
        dest.writeInt(this.contactsScanEnabled);
        dest.writeInt(this.status);
        dest.writeInt(this.isSelfManage);
        dest.writeInt(this.hasSpace);
        dest.writeValue(this.creationTime);
        dest.writeValue(this.lastModifiedTime);
        dest.writeByte(this.bindingState ? (byte) 1 : (byte) 0);
        dest.writeInt(this.memberCountAmongContacts);
        dest.writeInt(this.playerCountAmongContacts);
        dest.writeInt(this.memberCount);
        dest.writeInt(this.postCount);
        dest.writeInt(this.successfulPostCount);
        dest.writeInt(this.showPersonNumber);
        dest.writeInt(this.commonFriendCount);
        // Each friend is flattened by calling this same writeToParcel, so a friend with its own
        // commonFriends nests further; a null list is written as length -1.
        dest.writeTypedList(this.commonFriends);
        dest.writeByte(this.isContacts ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back every field in the order writeToParcel wrote it. For example, a bean with
     * objectId null, sex 2 and isContacts true writes a null tag for objectId, the int 2 and a
     * trailing byte 1, and comes back with objectId null, sex 2 and isContacts true. Inserting a
     * field in only one of the two methods shifts every read after it.
     */
    protected UserInfoBean(Parcel in) {
        this.type = in.readString();
        this.chatName = in.readString();
        // readValue returns Object, so the result is cast to Long.
        this.objectId = (Long) in.readValue(Long.class.getClassLoader());
        this.userType = in.readString();
        this.username = in.readString();
        this.mobilePhoneNumber = in.readString();
        this.mobilePhoneVerified = in.readInt();
        this.cnName = in.readString();
        this.sex = in.readInt();
        this.avatar = in.readString();
        this.city = in.readString();
        this.contactsScanEnabled = in.readInt();
        this.status = in.readInt();
        this.isSelfManage = in.readInt();
        this.hasSpace = in.readInt();
        this.creationTime = (Long) in.readValue(Long.class.getClassLoader());
        this.lastModifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        this.bindingState = in.readByte() != 0;
        this.memberCountAmongContacts = in.readInt();
        this.playerCountAmongContacts = in.readInt();
        this.memberCount = in.readInt();
        this.postCount = in.readInt();
        this.successfulPostCount = in.readInt();
        this.showPersonNumber = in.readInt();
        this.commonFriendCount = in.readInt();
        // Rebuilds the friend list with this class's CREATOR, calling this constructor again for
        // each entry; the result is null when the written length was -1.
        this.commonFriends = in.createTypedArrayList(UserInfoBean.CREATOR);
        this.isContacts = in.readByte() != 0;
    }

    /**
     * createFromParcel hands off to the protected constructor; newArray only allocates an array of
     * the given size with null slots.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
