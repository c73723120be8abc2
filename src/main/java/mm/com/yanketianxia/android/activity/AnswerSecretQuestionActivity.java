/*
 * Lets the user answer one security question from a list passed in by the caller, then hands the
 * whole edited list back as the activity result. A question whose answer list is non-empty is
 * shown as tappable options, and the chosen position is kept in clickIndex. A question with no
 * answer list is shown as a text field, and its trimmed text becomes the bean's key. Both the
 * clear and complete buttons write into the QuestionBean at questionIndex. closePage then returns
 * the list with the index and two flags: whether the answer was cleared and whether it was an
 * option question.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.QuestionBean;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_answer_secret_question)
public class AnswerSecretQuestionActivity extends AppBaseActivity {
    private AnswerSecretQuestionActivity _activity;

    @ViewById(R.id.tv_title)
    TextView tv_title;

    @ViewById(R.id.ll_answer)
    LinearLayout ll_answer;

    @ViewById(R.id.et_answer)
    EditText et_answer;

    @ViewById(R.id.btn_clearAnswer)
    Button btn_clearAnswer;

    @ViewById(R.id.btn_complete)
    Button btn_complete;

    /**
     * questionList and questionIndex must both arrive with the intent, because initData reads
     * questionList.get(questionIndex) straight away; a missing list or an out-of-range index fails
     * there.
     */
    @Extra("questionList")
    ArrayList<QuestionBean> questionList;
    @Extra("questionIndex")
    int questionIndex;

    private LayoutInflater layoutInflater;
    private QuestionBean questionBean;
    /**
     * -1 means no option is chosen; initData seeds it from the answer index already saved in the
     * bean.
     */
    private int clickIndex = -1;    //答案的索引

    @AfterViews
    void onPageStart() {
        _activity = this;

        layoutInflater = LayoutInflater.from(_activity);

        setTitle(_activity, R.string.string_answerSecretQuestion_title);
        initData();
    }

    private void initData() {
        // questionBean is the same object that the click handlers later reach through
        // questionList.get(questionIndex), so both refer to one entry.
        questionBean = questionList.get(questionIndex);
        tv_title.setText(questionBean.getQuestion());
        // Restoring an earlier choice lets showSelection highlight it and lets showView enable the
        // buttons at once.
        clickIndex = questionBean.getAnswerIndex();
        showView();
    }

    private void showView() {
        final ArrayList<String> answerList = questionBean.getAnswer();
        // A non-empty answer list marks an option question; an empty one means a free-text answer.
        if (answerList.size() > 0) {
            ll_answer.setVisibility(View.VISIBLE);
            showSelection(answerList);
            if (clickIndex != -1)
                setBtnEnable(true);
        } else {
            et_answer.setVisibility(View.VISIBLE);
            String key = questionBean.getKey();
            if (!StringUtils.isEmpty(key)) {
                // Setting saved text also fires onVerificationChange, which enables the buttons
                // too, since the key is non-empty.
                et_answer.setText(key);
                setBtnEnable(true);
            }
        }
    }

    private void showSelection(final ArrayList<String> answerList) {
        // Every row is rebuilt on each call, so a tap can simply redraw the list to move the
        // highlight to the new clickIndex.
        ll_answer.removeAllViews();
        for (int i = 0; i < answerList.size(); i++) {
            TextView tv = (TextView) layoutInflater.inflate(R.layout.item_secret_question_anser, ll_answer, false);
            tv.setText(answerList.get(i));
            // The tag carries the row's position, so the click handler knows which option was
            // tapped without tracking the loop variable.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the tap updates clickIndex, the redraw marks the tapped row and the
                    // buttons are enabled, since a choice now exists.
                    clickIndex = (Integer) v.getTag();
                    showSelection(answerList);
                    setBtnEnable(true);
                }
            });
            if (clickIndex == i) {
                tv.setBackgroundColor(getResources().getColor(R.color.color_setSecret_itemBackground));
            }
            ll_answer.addView(tv);

            // Dividers go only between rows: three answers give row, divider, row, divider, row.
            if (i != answerList.size() - 1) {
                ImageView iv = (ImageView) layoutInflater.inflate(R.layout.divider_has_left_margin, ll_answer, false);
                ll_answer.addView(iv);
            }
        }
    }

    private void setBtnEnable(boolean enable) {
        btn_clearAnswer.setEnabled(enable);
        btn_complete.setEnabled(enable);
    }

    /**
     * Runs on every edit, so emptying the field or leaving only spaces disables both buttons, even
     * after a saved key enabled them.
     */
    @TextChange(R.id.et_answer)
    void onVerificationChange() {
        String key = et_answer.getText().toString().trim();
        boolean enable = key.length() > 0;
        setBtnEnable(enable);
    }

    @Click(R.id.btn_clearAnswer)
    void btn_clearAnswerClick() {
        boolean isSelection = false;
        // Decides the question type the same way showView does: by whether the answer list has
        // entries.
        ArrayList<String> answerList = questionList.get(questionIndex).getAnswer();
        if (answerList.size() > 0)
            isSelection = true;
        if (isSelection) {
            // Writing -1 back clears the saved choice in the bean as well as on screen.
            clickIndex = -1;
            questionList.get(questionIndex).setAnswerIndex(clickIndex);
        } else
            questionList.get(questionIndex).setKey("");

        closePage(true, isSelection);
    }

    @Click(R.id.btn_complete)
    void btn_completeClick() {
        boolean isSelection = false;
        ArrayList<String> answerList = questionList.get(questionIndex).getAnswer();
        if (answerList.size() > 0)
            isSelection = true;
        if (isSelection) {
            // clickIndex is the newly tapped position, or the restored one if nothing new was
            // tapped.
            questionList.get(questionIndex).setAnswerIndex(clickIndex);
        } else {
            String key = et_answer.getText().toString().trim();
            questionList.get(questionIndex).setKey(key);
        }

        closePage(false, isSelection);
    }

    private void closePage(boolean isDelAnswer, boolean isSelection) {
        Intent intent = new Intent();
        // The edit reaches the caller only through this result intent, which carries the full list
        // plus the flags describing what happened.
        intent.putParcelableArrayListExtra("questionList", questionList);
        intent.putExtra("isDelAnswer", isDelAnswer);
        intent.putExtra("questionIndex", questionIndex);
        intent.putExtra("isSelection", isSelection);
        setResult(RESULT_OK, intent);
        finish();
    }

}
