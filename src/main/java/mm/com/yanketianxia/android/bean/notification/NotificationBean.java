/*
 * Holds one notice with its title, content, send time and read state, and can be passed between
 * screens as a Parcelable. The read flag sits in a nested NoticeInbox that parcels itself. The
 * outer writeToParcel hands it off to that class, and the Parcel constructor reads it back with
 * that class's loader. The write order and read order must stay the same.
 */
package mm.com.yanketianxia.android.bean.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知
 */

public class NotificationBean implements Parcelable {

    /**
     * Leaves noticeInbox null, so callers must check it before calling isRead.
     */
    public NotificationBean() {
    }

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 发送时间
     * 毫秒值
     */
    private long creationTime;

    /**
     * 收件信息
     */
    private NoticeInbox noticeInbox;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public NoticeInbox getNoticeInbox() {
        return noticeInbox;
    }

    public void setNoticeInbox(NoticeInbox noticeInbox) {
        this.noticeInbox = noticeInbox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.creationTime);
        // A null inbox is written as a null marker and read back as null.
        dest.writeParcelable(this.noticeInbox, flags);
    }

    protected NotificationBean(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.creationTime = in.readLong();
        // The nested type's class loader lets the parcel find NoticeInbox.CREATOR while rebuilding
        // the object.
        this.noticeInbox = in.readParcelable(NoticeInbox.class.getClassLoader());
    }

    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel source) {
            return new NotificationBean(source);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    /**
     * 通知收件信息
     */
    public static class NoticeInbox implements Parcelable {

        /**
         * Starts unread, because a boolean field defaults to false.
         */
        public NoticeInbox() {
        }

        /**
         * 是否已读
         */
        private boolean read;

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Stored as a single byte, 1 for read and 0 for unread; the reader treats any non-zero
            // byte as read.
            dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        }

        protected NoticeInbox(Parcel in) {
            this.read = in.readByte() != 0;
        }

        /**
         * The outer class's readParcelable needs this field to rebuild the nested object.
         */
        public static final Creator<NoticeInbox> CREATOR = new Creator<NoticeInbox>() {
            @Override
            public NoticeInbox createFromParcel(Parcel source) {
                return new NoticeInbox(source);
            }

            @Override
            public NoticeInbox[] newArray(int size) {
                return new NoticeInbox[size];
            }
        };
    }
}
