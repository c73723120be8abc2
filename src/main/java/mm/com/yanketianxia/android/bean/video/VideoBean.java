/*
 * Carries one video's data between Android components through a Parcel. Two sets of name, address
 * and cover fields exist side by side: one is filled from home page data and the other from other
 * data, and both sets are carried through parceling. writeToParcel and the Parcel constructor must
 * handle the nine fields in exactly the same order. CREATOR is the entry point the platform uses
 * to rebuild the object.
 */
package mm.com.yanketianxia.android.bean.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频
 */

public class VideoBean implements Parcelable {

    public VideoBean() {
    }

    /**
     * 视频名称
     */
    private String videoName;

    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * 首页视频地址（首页数据的字段名是小写的 videourl）
     */
    private String videourl;

    /**
     * 视频封面
     */
    private String thumbnailUrl;

    /**
     * 首页视频封面
     */
    private String icon;

    /**
     * 首页视频名称
     */
    private String name;

    /**
     * 所属空间标识
     */
    private String spaceId;

    /**
     * 是否解析成功
     */
    private boolean analysis;

    /**
     * 排序
     */
    private int sort;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public boolean isAnalysis() {
        return analysis;
    }

    public void setAnalysis(boolean analysis) {
        this.analysis = analysis;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven strings, then the flag, then the sort value. This order is the layout that
        // the Parcel constructor reads back, so adding or moving a field means changing both
        // places together.
        dest.writeString(this.videoName);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videourl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.spaceId);
        // The flag is stored as one byte, 1 for true and 0 for false, and is read back as true for
        // any non-zero byte.
        dest.writeByte(this.analysis ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
    }

    protected VideoBean(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them; a mismatch would shift every
        // later value into the wrong field.
        this.videoName = in.readString();
        this.videoUrl = in.readString();
        this.videourl = in.readString();
        this.thumbnailUrl = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.spaceId = in.readString();
        this.analysis = in.readByte() != 0;
        this.sort = in.readInt();
    }

    /**
     * Used by the platform to create instances from a Parcel and to allocate typed arrays when a
     * list of videos is unparcelled.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
