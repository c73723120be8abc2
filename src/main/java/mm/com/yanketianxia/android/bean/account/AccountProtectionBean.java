/*
 * Holds a user's security-question setup: three questions, each with selectable answers and a
 * hint, plus counters for consecutive wrong password entries and wrong recovery attempts, and a
 * deadline timestamp tied to the latter. Everything is parcelled field by field. writeToParcel and
 * the Parcel constructor share one fixed order, and CREATOR lets Android rebuild the object from
 * it.
 */
package mm.com.yanketianxia.android.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AccountProtectionBean implements Parcelable {
    private String type;// 安保密码类型
    /**
     * Each question n goes with answersn and tipsn. Nothing in this class checks that the three
     * are set together.
     */
    private String question1;
    private ArrayList<String> answers1;// 问题1可选答案
    private String tips1;
    private String question2;
    private ArrayList<String> answers2;// 问题2可选答案
    private String tips2;
    private String question3;    // 安保问题3
    private String tips3;
    private ArrayList<String> answers3;
    /**
     * The two counters and the deadline are primitives, so a bean built with the no-arg
     * constructor starts them at 0 rather than null.
     */
    private int refindErrorTimes;// 找回密码连续错误次数
    private int inputErrorTimes;// 密码连续错误次数
    private long refindErrorDeadline;// 找回密码连续错误的最后期限时间戳

    public AccountProtectionBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestion1() {
        return question1;
    }

    public void setQuestion1(String question1) {
        this.question1 = question1;
    }

    public ArrayList<String> getAnswers1() {
        return answers1;
    }

    public void setAnswers1(ArrayList<String> answers1) {
        this.answers1 = answers1;
    }

    public String getTips1() {
        return tips1;
    }

    public void setTips1(String tips1) {
        this.tips1 = tips1;
    }

    public String getQuestion2() {
        return question2;
    }

    public void setQuestion2(String question2) {
        this.question2 = question2;
    }

    public ArrayList<String> getAnswers2() {
        return answers2;
    }

    public void setAnswers2(ArrayList<String> answers2) {
        this.answers2 = answers2;
    }

    public String getTips2() {
        return tips2;
    }

    public void setTips2(String tips2) {
        this.tips2 = tips2;
    }

    public String getQuestion3() {
        return question3;
    }

    public void setQuestion3(String question3) {
        this.question3 = question3;
    }

    public String getTips3() {
        return tips3;
    }

    public void setTips3(String tips3) {
        this.tips3 = tips3;
    }

    public ArrayList<String> getAnswers3() {
        return answers3;
    }

    public void setAnswers3(ArrayList<String> answers3) {
        this.answers3 = answers3;
    }

    public int getRefindErrorTimes() {
        return refindErrorTimes;
    }

    public void setRefindErrorTimes(int refindErrorTimes) {
        this.refindErrorTimes = refindErrorTimes;
    }

    public int getInputErrorTimes() {
        return inputErrorTimes;
    }

    public void setInputErrorTimes(int inputErrorTimes) {
        this.inputErrorTimes = inputErrorTimes;
    }

    public long getRefindErrorDeadline() {
        return refindErrorDeadline;
    }

    public void setRefindErrorDeadline(long refindErrorDeadline) {
        this.refindErrorDeadline = refindErrorDeadline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.question1);
        // writeStringList records the list size first. A null list is written so that
        // createStringArrayList gives null back, while an empty list comes back empty.
        dest.writeStringList(this.answers1);
        dest.writeString(this.tips1);
        dest.writeString(this.question2);
        dest.writeStringList(this.answers2);
        dest.writeString(this.tips2);
        dest.writeString(this.question3);
        // For question 3 the tips string is written before its answer list, unlike questions 1 and
        // 2. The constructor mirrors this, so keep the two in step when editing either one.
        dest.writeString(this.tips3);
        dest.writeStringList(this.answers3);
        dest.writeInt(this.refindErrorTimes);
        dest.writeInt(this.inputErrorTimes);
        // The deadline is written as a long, so the full 64-bit timestamp is kept.
        dest.writeLong(this.refindErrorDeadline);
    }

    /**
     * Reads the thirteen values in write order. A mismatch shifts every later field: swapping
     * tips3 and answers3 here would read a string's data where a list size is expected and misread
     * all that follows.
     */
    protected AccountProtectionBean(Parcel in) {
        this.type = in.readString();
        this.question1 = in.readString();
        this.answers1 = in.createStringArrayList();
        this.tips1 = in.readString();
        this.question2 = in.readString();
        this.answers2 = in.createStringArrayList();
        this.tips2 = in.readString();
        this.question3 = in.readString();
        this.tips3 = in.readString();
        this.answers3 = in.createStringArrayList();
        this.refindErrorTimes = in.readInt();
        this.inputErrorTimes = in.readInt();
        this.refindErrorDeadline = in.readLong();
    }

    public static final Creator<AccountProtectionBean> CREATOR = new Creator<AccountProtectionBean>() {
        @Override
        public AccountProtectionBean createFromParcel(Parcel source) {
            return new AccountProtectionBean(source);
        }

        @Override
        public AccountProtectionBean[] newArray(int size) {
            return new AccountProtectionBean[size];
        }
    };


}
