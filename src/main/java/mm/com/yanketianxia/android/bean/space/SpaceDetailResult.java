/*
 * Carries the detail data of one space (text profile, photo, video and programme lists, category
 * lists with their string forms, one evaluation, the owner's user info, body measurements, and
 * several counts and flags) and lets it be passed through an Android Parcel. Apart from the parcel
 * code, every member is a plain field with a getter and setter that stores or returns the value as
 * given. writeToParcel flattens the fields in one fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists of
 * calls must always change together. Nested PhotoBean, ProgrammeBean, VideoBean, CommentBean and
 * UserInfoBean values are flattened by their own parcel code.
 */
package mm.com.yanketianxia.android.bean.space;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comment.CommentBean;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.bean.programme.ProgrammeBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.bean.video.VideoBean;

/**
 * 空间详情
 */

public class SpaceDetailResult implements Parcelable {
    /**
     * 空间id
     */
    private long objectId;
    /**
     * 简介
     */
    private String introduction;
    /**
     * 详细介绍
     */
    private String bio;
    /**
     * 成长故事
     */
    private String historyStory;

    /**
     * 图集
     */
    private ArrayList<PhotoBean> photo;

    /**
     * 主类型
     */
    private ArrayList<String> mainCategoryList;
    /**
     * 主类型
     */
    private String mainCategoryString;
    /**
     * 辅助类型
     */
    private ArrayList<String> secondaryCategoryList;
    /**
     * 辅助类型
     */
    private String secondaryCategoryString;
    /**
     * 节目
     */
    private ArrayList<ProgrammeBean> programme;

    /**
     * 评价数量
     */
    private int evaluationCount;

    /**
     * 评价
     */
    private CommentBean evaluation;

    /**
     * 接待最低条件
     */
    private int lowCondition;

    /**
     * 空间类型
     */
    private String spaceType;
    /**
     * 浏览次数
     */
    private int pageViewCount;

    /**
     * 用户
     */
    private UserInfoBean owner;

    /**
     * List of VideoBean items, parceled as a typed list right after owner and read back through
     * VideoBean.CREATOR.
     */
    private ArrayList<VideoBean> video;
    /**
     * 所属公司
     */
    private String company;
    /**
     * 学校
     */
    private String school;
    /**
     * 身高
     */
    private long height;
    /**
     * 体重
     */
    private long weight;
    /**
     * 胸围
     */
    private long chestCircum;
    /**
     * 腰围
     */
    private long waistLine;
    /**
     * 臀围
     */
    private long hipLine;
    /**
     * 城市
     */
    private String city;

    /**
     * collectionCount and collectioned are independent values: the setters do not keep the count
     * in step with the flag, so a caller that flips collectioned must update the count itself if
     * the two should agree.
     */
    private int collectionCount;

    /**
     * Parceled as a single byte, 1 for true and 0 for false; reading treats any non-zero byte as
     * true.
     */
    private boolean collectioned;

    /**
     * payRange and payRangeMax are separate longs with no check between them; any pair, including
     * payRange greater than payRangeMax, is stored and parceled unchanged.
     */
    private long payRange;

    private long payRangeMax;

    /**
     * Both accept flags are written after the pay values as one byte each, hasAcceptShow first,
     * and must be read back in that order.
     */
    private boolean hasAcceptShow;

    private boolean hasAcceptPlayerPrice;

    /**
     * Sets only owner; every other field keeps its Java default, so lists and strings are null and
     * numbers are 0 until a setter or the parcel constructor fills them.
     */
    public SpaceDetailResult(UserInfoBean owner) {
        this.owner = owner;
    }

    /**
     * Leaves every field at its default, including a null owner, so getOwner and the list getters
     * may return null on an object built this way.
     */
    public SpaceDetailResult() {

    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getHistoryStory() {
        return historyStory;
    }

    public void setHistoryStory(String historyStory) {
        this.historyStory = historyStory;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes photos changes
     * this object; the same holds for the other list getters and setters.
     */
    public ArrayList<PhotoBean> getPhoto() {
        return photo;
    }

    public String getSecondaryCategoryString() {
        return secondaryCategoryString;
    }

    public void setSecondaryCategoryString(String secondaryCategoryString) {
        this.secondaryCategoryString = secondaryCategoryString;
    }

    public void setPhoto(ArrayList<PhotoBean> photo) {
        this.photo = photo;
    }

    public String getMainCategoryString() {
        return mainCategoryString;
    }

    public void setMainCategoryString(String mainCategoryString) {
        this.mainCategoryString = mainCategoryString;
    }

    public ArrayList<ProgrammeBean> getProgramme() {
        return programme;
    }

    public void setProgramme(ArrayList<ProgrammeBean> programme) {
        this.programme = programme;
    }

    public ArrayList<String> getMainCategoryList() {
        return mainCategoryList;
    }

    public void setMainCategoryList(ArrayList<String> mainCategoryList) {
        this.mainCategoryList = mainCategoryList;
    }

    public ArrayList<String> getSecondaryCategoryList() {
        return secondaryCategoryList;
    }

    public void setSecondaryCategoryList(ArrayList<String> secondaryCategoryList) {
        this.secondaryCategoryList = secondaryCategoryList;
    }

    public int getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(int evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

    public CommentBean getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(CommentBean evaluation) {
        this.evaluation = evaluation;
    }

    public int getLowCondition() {
        return lowCondition;
    }

    public void setLowCondition(int lowCondition) {
        this.lowCondition = lowCondition;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public int getPageViewCount() {
        return pageViewCount;
    }

    public void setPageViewCount(int pageViewCount) {
        this.pageViewCount = pageViewCount;
    }

    public UserInfoBean getOwner() {
        return owner;
    }

    public void setOwner(UserInfoBean owner) {
        this.owner = owner;
    }

    public ArrayList<VideoBean> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<VideoBean> video) {
        this.video = video;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public long getChestCircum() {
        return chestCircum;
    }

    public void setChestCircum(long chestCircum) {
        this.chestCircum = chestCircum;
    }

    public long getWaistLine() {
        return waistLine;
    }

    public void setWaistLine(long waistLine) {
        this.waistLine = waistLine;
    }

    public long getHipLine() {
        return hipLine;
    }

    public void setHipLine(long hipLine) {
        this.hipLine = hipLine;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public boolean isCollectioned() {
        return collectioned;
    }

    public void setCollectioned(boolean collectioned) {
        this.collectioned = collectioned;
    }

    public long getPayRange() {
        return payRange;
    }

    public void setPayRange(long payRange) {
        this.payRange = payRange;
    }

    public long getPayRangeMax() {
        return payRangeMax;
    }

    public void setPayRangeMax(long payRangeMax) {
        this.payRangeMax = payRangeMax;
    }

    public boolean isHasAcceptShow() {
        return hasAcceptShow;
    }

    public void setHasAcceptShow(boolean hasAcceptShow) {
        this.hasAcceptShow = hasAcceptShow;
    }

    public boolean isHasAcceptPlayerPrice() {
        return hasAcceptPlayerPrice;
    }

    public void setHasAcceptPlayerPrice(boolean hasAcceptPlayerPrice) {
        this.hasAcceptPlayerPrice = hasAcceptPlayerPrice;
    }

    /**
     * Returns 0 because no parceled field is a file descriptor; nested beans are flattened into
     * the same parcel instead.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format, and each call must match the read at the same
     * position in the Parcel constructor. Null values survive the trip: writeString and
     * writeStringList keep null, writeTypedList writes a length of -1 for a null list so
     * createTypedArrayList returns null, and writeParcelable writes a null marker that
     * readParcelable turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.objectId);
        dest.writeString(this.introduction);
        dest.writeString(this.bio);
        dest.writeString(this.historyStory);
        dest.writeTypedList(this.photo);
        dest.writeStringList(this.mainCategoryList);
        dest.writeString(this.mainCategoryString);
        dest.writeStringList(this.secondaryCategoryList);
        dest.writeString(this.secondaryCategoryString);
        dest.writeTypedList(this.programme);
        dest.writeInt(this.evaluationCount);
        // evaluation is written with its class name so readParcelable can find the matching
        // creator; flags are passed on so nested beans see the same write context.
        dest.writeParcelable(this.evaluation, flags);
        dest.writeInt(this.lowCondition);
        dest.writeString(this.spaceType);
        dest.writeInt(this.pageViewCount);
        dest.writeParcelable(this.owner, flags);
        dest.writeTypedList(this.video);
        dest.writeString(this.company);
        dest.writeString(this.school);
        dest.writeLong(this.height);
        dest.writeLong(this.weight);
        dest.writeLong(this.chestCircum);
        dest.writeLong(this.waistLine);
        dest.writeLong(this.hipLine);
        dest.writeString(this.city);
        dest.writeInt(this.collectionCount);
        // Booleans go out as one byte; for example, collectioned true writes 1 and the constructor
        // reads 1 != 0 back as true.
        dest.writeByte(this.collectioned ? (byte) 1 : (byte) 0);
        dest.writeLong(this.payRange);
        dest.writeLong(this.payRangeMax);
        dest.writeByte(this.hasAcceptShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAcceptPlayerPrice ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an object from a Parcel filled by writeToParcel, reading every field in exactly the
     * written order. A mismatch shifts all later reads: swapping the reads of company and school
     * would silently exchange their values, while misplacing a readLong among readString calls
     * would misread the bytes of every following field.
     */
    protected SpaceDetailResult(Parcel in) {
        this.objectId = in.readLong();
        this.introduction = in.readString();
        this.bio = in.readString();
        this.historyStory = in.readString();
        this.photo = in.createTypedArrayList(PhotoBean.CREATOR);
        this.mainCategoryList = in.createStringArrayList();
        this.mainCategoryString = in.readString();
        this.secondaryCategoryList = in.createStringArrayList();
        this.secondaryCategoryString = in.readString();
        this.programme = in.createTypedArrayList(ProgrammeBean.CREATOR);
        this.evaluationCount = in.readInt();
        // CommentBean's class loader resolves the class name that writeParcelable stored before
        // the evaluation data.
        this.evaluation = in.readParcelable(CommentBean.class.getClassLoader());
        this.lowCondition = in.readInt();
        this.spaceType = in.readString();
        this.pageViewCount = in.readInt();
        this.owner = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.video = in.createTypedArrayList(VideoBean.CREATOR);
        this.company = in.readString();
        this.school = in.readString();
        this.height = in.readLong();
        this.weight = in.readLong();
        this.chestCircum = in.readLong();
        this.waistLine = in.readLong();
        this.hipLine = in.readLong();
        this.city = in.readString();
        this.collectionCount = in.readInt();
        this.collectioned = in.readByte() != 0;
        this.payRange = in.readLong();
        this.payRangeMax = in.readLong();
        this.hasAcceptShow = in.readByte() != 0;
        this.hasAcceptPlayerPrice = in.readByte() != 0;
    }

    /**
     * Entry point Android uses to unparcel this type: createFromParcel hands the Parcel to the
     * protected constructor, and newArray only allocates an array of null slots of the requested
     * size.
     */
    public static final Creator<SpaceDetailResult> CREATOR = new Creator<SpaceDetailResult>() {
        @Override
        public SpaceDetailResult createFromParcel(Parcel source) {
            return new SpaceDetailResult(source);
        }

        @Override
        public SpaceDetailResult[] newArray(int size) {
            return new SpaceDetailResult[size];
        }
    };
}
