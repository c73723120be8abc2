/*
 * Walks the user through three security questions from the accountProtection extra, each shown
 * either as a tappable list of choices or as a free-text field with a hint. Answers live in
 * resultAnswerMap keyed by question index 0 to 2, so moving back and forth restores earlier input.
 * Next validates the current answer before advancing, and after the third passes all three answers
 * plus the verificationCode extra to the pay-password screen in reset mode. The screen stays open
 * until a pay-password success broadcast arrives and closes it; the receiver is registered when
 * views are ready and released in onDestroy.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountProtectionBean;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 回答密保问题
 */

@EActivity(R.layout.activity_reset_pay_password_answer_question)
public class ResetPayPasswordAnswerQuestionActivity extends AppBaseActivity {

    @ViewById(R.id.tv_title)
    TextView tv_title;
    @ViewById(R.id.et_answer)
    EditText et_answer;
    @ViewById(R.id.tv_tips)
    TextView tv_tips;
    @ViewById(R.id.ll_answer)
    LinearLayout ll_answer;
    @ViewById(R.id.btn_pre)
    Button btn_pre;
    @ViewById(R.id.btn_next)
    Button btn_next;
    @ViewById(R.id.iv_divider)
    ImageView iv_divider;

    private ResetPayPasswordAnswerQuestionActivity _activity;

    @Extra("accountProtection")
    AccountProtectionBean accountProtection;
    @Extra("verificationCode")
    String verificationCode;

    private LayoutInflater layoutInflater;

    /**
     * Index of the question on screen, 0 to 2; the button handlers and answer storage all key off
     * it.
     */
    private int currentQuestionIndex = 0;
    /**
     * Holds at most one answer per question index; a key is absent until that question is first
     * answered or submitted.
     */
    private HashMap<Integer, String> resultAnswerMap = new HashMap<>();

    /**
     * Position of the highlighted choice in the current list, or -1 when the stored answer is not
     * among the choices.
     */
    private int selectionClickIndex = -1;

    /**
     * Set by each showQuestion method before rendering; tells setResultAndJudgeAnswer whether to
     * read the text field or rely on a stored choice.
     */
    private boolean currentQuestionIsSelection = false;

    private LocalBroadcastManager lbm;

    @AfterViews
    void onPageStart(){
        _activity = this;
        layoutInflater = LayoutInflater.from(_activity);
        btn_next.setEnabled(true);
        bindReceiver();
        showQuestion1();
    }

    private void bindReceiver(){
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess");
        lbm.registerReceiver(receiver, filter);
    }

    private void showQuestion1(){
        currentQuestionIndex = 0;
        setTitle(_activity, R.string.string_resetPayPasswordAnswerQuestion_title1);
        tv_title.setText(accountProtection.getQuestion1());
        // Previous is disabled on the first question, and btn_preClick also ignores index 0.
        btn_pre.setEnabled(false);
        ArrayList<String> answers = accountProtection.getAnswers1();
        // A non-empty choice list makes this a selection question; an empty one falls back to free
        // text with tips1, and showQuestion2 and showQuestion3 repeat this with their own data.
        currentQuestionIsSelection = answers.size() > 0;
        if(answers.size() > 0){
            showSelection(answers);
        }else{
            showFillView(accountProtection.getTips1(), 0);
        }
    }

    private void showQuestion2(){
        currentQuestionIndex = 1;
        setTitle(_activity, R.string.string_resetPayPasswordAnswerQuestion_title2);
        tv_title.setText(accountProtection.getQuestion2());
        btn_pre.setEnabled(true);
        ArrayList<String> answers = accountProtection.getAnswers2();
        currentQuestionIsSelection = answers.size() > 0;
        if(answers.size() > 0) {
            showSelection(answers);
        }else{
            showFillView(accountProtection.getTips2(), 1);
        }
    }

    private void showQuestion3(){
        currentQuestionIndex = 2;
        setTitle(_activity, R.string.string_resetPayPasswordAnswerQuestion_title3);
        tv_title.setText(accountProtection.getQuestion3());
        btn_pre.setEnabled(true);
        ArrayList<String> answers = accountProtection.getAnswers3();
        currentQuestionIsSelection = answers.size() > 0;
        if(answers.size() > 0) {
            showSelection(answers);
        }else{
            showFillView(accountProtection.getTips3(), 2);
        }
    }

    private void showFillView(String tips, int questionIndex){
        ll_answer.setVisibility(View.GONE);
        et_answer.setVisibility(View.VISIBLE);
        // Refills the field with any answer saved for this question, for example after stepping
        // back from the next one.
        String answer = resultAnswerMap.get(questionIndex);
        if(StringUtils.isEmpty(answer)) {
            et_answer.setText("");
        }else{
            et_answer.setText(answer);
        }
        tv_tips.setVisibility(View.VISIBLE);
        iv_divider.setVisibility(View.VISIBLE);
        tv_tips.setText("提示：" + tips);
    }

    private void showSelection(final ArrayList<String> answers) {
        ll_answer.setVisibility(View.VISIBLE);
        et_answer.setVisibility(View.GONE);
        tv_tips.setVisibility(View.GONE);
        iv_divider.setVisibility(View.GONE);
        // The list is rebuilt from scratch on each call, including after each tap, so the
        // highlight is redrawn rather than updated in place.
        ll_answer.removeAllViews();
        // Finds the stored answer among the choices; with nothing stored yet this normally yields
        // -1, so no item is highlighted.
        selectionClickIndex = answers.indexOf(resultAnswerMap.get(currentQuestionIndex));

        for (int i = 0; i < answers.size(); i++) {
            final TextView tv_answer = (TextView) layoutInflater.inflate(R.layout.item_secret_question_anser, ll_answer, false);
            tv_answer.setText(answers.get(i));
            // The tag carries the position so the listener knows which choice was tapped.
            tv_answer.setTag(i);
            tv_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionClickIndex = (Integer) v.getTag();
                    // Tapping saves the choice text at once, so setResultAndJudgeAnswer finds it
                    // without reading any field.
                    resultAnswerMap.put(currentQuestionIndex, answers.get(selectionClickIndex));
                    showSelection(answers);
                }
            });
            if (selectionClickIndex == i) {
                tv_answer.setBackgroundColor(getResources().getColor(R.color.color_setSecret_itemBackground));
            }
            ll_answer.addView(tv_answer);
            // Dividers go only between items: three choices give five children, item, divider,
            // item, divider, item.
            if (i != answers.size() - 1) {
                ImageView iv_divider = (ImageView) layoutInflater.inflate(R.layout.divider_has_left_margin, ll_answer, false);
                ll_answer.addView(iv_divider);
            }
        }
    }

    @Click(R.id.btn_next)
    void btn_nextClick(){
        if(currentQuestionIndex == 0){
            if(setResultAndJudgeAnswer()) {
                showQuestion2();
            }
        }else if(currentQuestionIndex == 1){
            if(setResultAndJudgeAnswer()) {
                showQuestion3();
            }
        }else if(currentQuestionIndex == 2){
            if(setResultAndJudgeAnswer()) {
                // Collects answers in question order 0, 1, 2; each passed validation on the way
                // here.
                ArrayList<String> answerList = new ArrayList<>();
                for(int i = 0;i<3;i++){
                    answerList.add(resultAnswerMap.get(i));
                }
                // This activity is not finished here; it waits for the success broadcast.
                SetPayPasswordActivity_.intent(_activity).answerList(answerList).verificationCode(verificationCode).status(SetPayPasswordActivity.Status_ResetPayPassword).start();
            }
        }
    }

    private boolean setResultAndJudgeAnswer(){
        // Free-text answers are copied into the map even when blank, so the check below rejects
        // them and going back later shows the latest text.
        if(!currentQuestionIsSelection){
            resultAnswerMap.put(currentQuestionIndex, et_answer.getText().toString().trim());
        }
        if(StringUtils.isEmpty(resultAnswerMap.get(currentQuestionIndex))) {
            CMEToast.toast(_activity, "请填写或选择答案！");
            return false;
        }
        return true;
    }

    @Click(R.id.btn_pre)
    void btn_preClick(){
        if(currentQuestionIndex == 2){
            showQuestion2();
        }else if(currentQuestionIndex == 1){
            showQuestion1();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the pay-password success action closes the screen; a missing or different
            // action is ignored.
            if(!StringUtils.isEmpty(action)){
                switch (action){
                    case "mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess":
                        finish();
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindReceiver(lbm, receiver);
    }

}
