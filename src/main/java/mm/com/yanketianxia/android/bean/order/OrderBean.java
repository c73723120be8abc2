/*
 * Represents one order and makes it Parcelable for passing between components. It holds dates,
 * status, amounts, deadlines, the two users involved, the address, images and both evaluations.
 * Most fields are plain values with getters and setters, and isRead derives a boolean from the int
 * readed flag. writeToParcel writes all 27 fields in a fixed order, and the Parcel constructor
 * reads them back in exactly that order. Any new field must therefore be added at the same
 * position in both methods, or every later field will be misread.
 */
package mm.com.yanketianxia.android.bean.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.bean.comment.CommentBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;

/**
 * 订单
 */

public class OrderBean implements Parcelable {

    /**
     * Leaves every field at its default: numbers are 0, the flag is false and references are null,
     * so isRead() returns false until readed is set.
     */
    public OrderBean() {
    }

    /**
     * 是否已读
     * 0代表未读 1代表已读
     * */
    private int readed;

    /**
     * Only the value 1 counts as read. The default 0 gives false, and so does any other value,
     * such as 2.
     */
    public boolean isRead() {
        return 1 == readed;
    }

    /**
     * 资料类别
     */
    private String type;

    /**
     * 订单对象标识
     */
    private long objectId;

    /**
     * 日期列表
     */
    private List<Long> datesList;

    /**
     * 排期时间描述
     */
    private String dateStr;

    /**
     * 状态
     */
    private int state;

    /**
     * 是否可以评价
     */
    private boolean canEvaluat;

    /**
     * 主题
     */
    private String subject;

    /**
     * 专业名
     */
    private String major;

    /**
     * 城市
     */
    private String city;

    /**
     * 开始日期
     */
    private long startDate;

    /**
     * 结束日期
     */
    private long endDate;

    /**
     * 金额
     */
    private double amount;
    /**
     * 保证、预付金额
     */
    private double marginAmount;

    /**
     * 是否删除
     * */
    private int deleted;

    /**
     * 支付截止时间
     * 毫秒值
     */
    private long paymentDeadlines;

    /**
     * 演员确认截止时间
     * 毫秒值
     */
    private long actorConfirmDeadlines;

    /**
     * 发起人确认截止时间
     * 毫秒值
     */
    private long postConfirmDeadlines;

    /**
     * 订单创建时间
     * 毫秒值
     */
    private long creationTime;

    /**
     * 订单最后更改时间
     * 毫秒值
     */
    private long lastModifiedTime;

    /**
     * 受邀人信息
     */
    private UserInfoBean receiver;

    /**
     * 发起人信息
     */
    private UserInfoBean poster;
    /**
     * 地址
     */
    private String address;
    /**
     * 订单的额外信息
     * */
    private String extraInfo;

    /**
     * 图片列表
     * */
    private ArrayList<String> imgs;

    /**
     * 已发送的评论
     * */
    private CommentBean iSendEvaluation;

    /**
     * 已接收的评论
     * */
    private CommentBean iReceivedEvaluation;

    public String getType() {
        return type;
    }

    /**
     * The deposit or prepaid amount is stored apart from amount; neither accessor derives one from
     * the other.
     */
    public double getMarginAmount() {
        return marginAmount;
    }

    public void setMarginAmount(double marginAmount) {
        this.marginAmount = marginAmount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Returns the held list itself. Because it is written as a string list, after unparcelling it
     * is a fresh ArrayList, or null if null was sent.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getObjectId() {
        return objectId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    /**
     * Holds dates as Long values. After unparcelling this is always a non-null ArrayList, even if
     * another List type was set or the list was null.
     */
    public List<Long> getDatesList() {
        return datesList;
    }

    public void setDatesList(List<Long> datesList) {
        this.datesList = datesList;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Parcelled as a single byte: 1 for true and 0 for false.
     */
    public boolean isCanEvaluat() {
        return canEvaluat;
    }

    public void setCanEvaluat(boolean canEvaluat) {
        this.canEvaluat = canEvaluat;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getCity() {
        return city;
    }

    /**
     * The evaluation this side sent; it may be null, and it travels through the parcel as a nested
     * Parcelable.
     */
    public CommentBean getiSendEvaluation() {
        return iSendEvaluation;
    }

    public void setiSendEvaluation(CommentBean iSendEvaluation) {
        this.iSendEvaluation = iSendEvaluation;
    }

    public CommentBean getiReceivedEvaluation() {
        return iReceivedEvaluation;
    }

    public void setiReceivedEvaluation(CommentBean iReceivedEvaluation) {
        this.iReceivedEvaluation = iReceivedEvaluation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * Raw 0/1 flag as received; isRead() is the boolean view of it.
     */
    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Payment deadline in milliseconds, like the two confirmation deadlines and the two timestamps
     * below.
     */
    public long getPaymentDeadlines() {
        return paymentDeadlines;
    }

    public void setPaymentDeadlines(long paymentDeadlines) {
        this.paymentDeadlines = paymentDeadlines;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getActorConfirmDeadlines() {
        return actorConfirmDeadlines;
    }

    public void setActorConfirmDeadlines(long actorConfirmDeadlines) {
        this.actorConfirmDeadlines = actorConfirmDeadlines;
    }

    public long getPostConfirmDeadlines() {
        return postConfirmDeadlines;
    }

    public void setPostConfirmDeadlines(long postConfirmDeadlines) {
        this.postConfirmDeadlines = postConfirmDeadlines;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public UserInfoBean getReceiver() {
        return receiver;
    }

    public void setReceiver(UserInfoBean receiver) {
        this.receiver = receiver;
    }

    public UserInfoBean getPoster() {
        return poster;
    }

    public void setPoster(UserInfoBean poster) {
        this.poster = poster;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format; the constructor below mirrors it line for line.
        dest.writeString(this.type);
        dest.writeLong(this.objectId);
        // writeList tags each Long with its type, which lets readList restore them with Long's
        // class loader.
        dest.writeList(this.datesList);
        dest.writeString(this.dateStr);
        dest.writeInt(this.state);
        // Parcel here has no direct boolean write, so the flag goes out as one byte.
        dest.writeByte(this.canEvaluat ? (byte) 1 : (byte) 0);
        dest.writeString(this.subject);
        dest.writeString(this.major);
        // amount is written between major and city; the reader takes its double at exactly this
        // point.
        dest.writeDouble(this.amount);
        dest.writeString(this.city);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeDouble(this.marginAmount);
        dest.writeInt(this.readed);
        dest.writeInt(this.deleted);
        dest.writeLong(this.paymentDeadlines);
        dest.writeLong(this.actorConfirmDeadlines);
        dest.writeLong(this.postConfirmDeadlines);
        dest.writeLong(this.creationTime);
        dest.writeLong(this.lastModifiedTime);
        // Users and evaluations are written with their class names so each is rebuilt by its own
        // CREATOR; a null reference is carried as null.
        dest.writeParcelable(this.receiver, flags);
        dest.writeParcelable(this.poster, flags);
        dest.writeString(this.address);
        dest.writeString(this.extraInfo);
        // Writes the image URLs as a string list; a null list is written as a null marker.
        dest.writeStringList(this.imgs);
        dest.writeParcelable(this.iSendEvaluation, flags);
        dest.writeParcelable(this.iReceivedEvaluation, flags);
    }

    /**
     * Fields must be read in the same order as writeToParcel because the parcel stores no names;
     * reading one out of place shifts every later value.
     */
    protected OrderBean(Parcel in) {
        this.type = in.readString();
        this.objectId = in.readLong();
        // readList fills an existing list, so one is created first. As a result, a null datesList
        // that was sent arrives as an empty list.
        this.datesList = new ArrayList<Long>();
        in.readList(this.datesList, Long.class.getClassLoader());
        this.dateStr = in.readString();
        this.state = in.readInt();
        // Any non-zero byte is taken as true, matching the 1 written for true.
        this.canEvaluat = in.readByte() != 0;
        this.subject = in.readString();
        this.major = in.readString();
        this.amount = in.readDouble();
        this.city = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.marginAmount = in.readDouble();
        this.readed = in.readInt();
        this.deleted = in.readInt();
        this.paymentDeadlines = in.readLong();
        this.actorConfirmDeadlines = in.readLong();
        this.postConfirmDeadlines = in.readLong();
        this.creationTime = in.readLong();
        this.lastModifiedTime = in.readLong();
        // Each nested object is read with its own class's loader, so its CREATOR can be found when
        // rebuilding it.
        this.receiver = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.poster = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.address = in.readString();
        this.extraInfo = in.readString();
        // Returns null when a null list was written; otherwise it returns a new ArrayList of the
        // strings.
        this.imgs = in.createStringArrayList();
        this.iSendEvaluation = in.readParcelable(CommentBean.class.getClassLoader());
        this.iReceivedEvaluation = in.readParcelable(CommentBean.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild orders from a Parcel; createFromParcel delegates to the
     * protected constructor above.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}
