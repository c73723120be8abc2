/*
 * Holds one order review and can be passed between screens as a Parcelable, including its image
 * list and nested publisher. Two helper methods turn the numeric source code into display text and
 * a color resource, and both treat any value other than 1 or 2 as unknown. Fields are written in
 * one fixed order, and the Parcel constructor reads them back in that same order.
 */
package mm.com.yanketianxia.android.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;

/**
 * 订单评价
 */

public class CommentBean implements Parcelable {

    /**
     * Leaves evaluationType at 0, so both helpers return their fallback until a source is set.
     */
    public CommentBean() {
    }

    /**
     * 评价来源
     * 1代表来自邀请方 2代表来自艺人
     */
    private int evaluationType;

    /**
     * 评价内容
     */
    private String evaluation;

    /**
     * 评分
     */
    private int score;

    /**
     * 评价时间
     * 毫秒值
     */
    private long creationTime;

    /**
     * 评价图片列表
     */
    private ArrayList<String> imgs;

    /**
     * 评价人
     */
    private UserInfoBean publisher;

    /**
     * 评价来源的文字，其它值返回空字符串
     */
    public String getEvaluationTypeString() {
        // The fallback for 0 or any unlisted code; for example, evaluationType 3 yields an empty
        // string.
        String str = "";
        switch (evaluationType) {
            case 1:
                str = "来自邀请方";
                break;
            case 2:
                str = "来自艺人";
                break;
        }
        return str;
    }

    /**
     * 评价来源文字的颜色资源
     */
    public int getEvaluationTypeRes() {
        // Returns a color resource ID, not a color value. For example, 2 gives
        // R.color.color_textBlue, while 0 or 7 gives R.color.color_textBody.
        int res = R.color.color_textBody;
        switch (evaluationType) {
            case 1:
                res = R.color.color_textOrange;
                break;
            case 2:
                res = R.color.color_textBlue;
                break;
        }
        return res;
    }

    public int getEvaluationType() {
        return evaluationType;
    }

    public void setEvaluationType(int evaluationType) {
        this.evaluationType = evaluationType;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public UserInfoBean getPublisher() {
        return publisher;
    }

    public void setPublisher(UserInfoBean publisher) {
        this.publisher = publisher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.evaluationType);
        dest.writeString(this.evaluation);
        dest.writeInt(this.score);
        dest.writeLong(this.creationTime);
        dest.writeStringList(this.imgs);
        // Nests the publisher through its own Parcelable code with the same flags. A null
        // publisher is written as a null marker.
        dest.writeParcelable(this.publisher, flags);
    }

    protected CommentBean(Parcel in) {
        this.evaluationType = in.readInt();
        this.evaluation = in.readString();
        this.score = in.readInt();
        this.creationTime = in.readLong();
        this.imgs = in.createStringArrayList();
        // Uses UserInfoBean's class loader so the nested publisher's class can be found when the
        // parcel is read.
        this.publisher = in.readParcelable(UserInfoBean.class.getClassLoader());
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
