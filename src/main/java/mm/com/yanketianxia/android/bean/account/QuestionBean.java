/*
 * Carries one security question between screens as a Parcelable. Whether the question is multiple
 * choice or free text depends on the answer list, so the chosen answer is kept in either
 * answerIndex or key. Writing and reading the parcel use the same fixed field order.
 */
package mm.com.yanketianxia.android.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 密保问题
 * answer不为空的是选择题，用answerIndex记答案；answer为空的是填空题，用key记答案
 */

public class QuestionBean implements Parcelable {

    /**
     * Leaves answerIndex at -1 and the other fields null, so a new question counts as unanswered.
     */
    public QuestionBean() {
    }

    /**
     * 问题
     */
    private String question;

    /**
     * 选择题的可选答案，填空题为空列表
     */
    private ArrayList<String> answer;

    /**
     * 选择题选中的答案序号，-1代表未回答
     */
    private int answerIndex = -1;

    /**
     * 填空题的答案
     */
    private String key;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. A new field must be
        // added at the same position in both.
        dest.writeString(this.question);
        dest.writeStringList(this.answer);
        dest.writeInt(this.answerIndex);
        dest.writeString(this.key);
    }

    protected QuestionBean(Parcel in) {
        this.question = in.readString();
        // A null answer list that was written out comes back as null, not as an empty list.
        this.answer = in.createStringArrayList();
        this.answerIndex = in.readInt();
        this.key = in.readString();
    }

    /**
     * Android looks up this exact static field name to rebuild the bean from a parcel.
     */
    public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
