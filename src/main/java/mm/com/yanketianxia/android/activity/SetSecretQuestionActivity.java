/*
 * Lets the user pick and answer security questions before creating a payment password. loadData
 * fills the adapter's list from account/questions. Each tap opens AnswerSecretQuestionActivity,
 * whose result replaces the list and records or removes that question in resultMap. The next-step
 * button is enabled only when three questions are answered; it turns the chosen questions into
 * parallel question and answer lists for SetPayPasswordActivity. A local broadcast sent when the
 * password is created closes this screen as well.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvSecretQuestionAdapter;
import mm.com.yanketianxia.android.bean.account.QuestionBean;
import mm.com.yanketianxia.android.bean.account.QuestionListResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_secret_question)
public class SetSecretQuestionActivity extends AppBaseActivity {

    @Extra("verificationCode")
    String verificationCode;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.btn_nextStep)
    Button btn_nextStep;

    private LocalBroadcastManager lbm;
    private SetSecretQuestionActivity _activity;
    private ArrayList<QuestionBean> dataList;
    private RvSecretQuestionAdapter adapter;
    /**
     * The request code ties onActivityResult back to the answer screen; results carrying any other
     * code are ignored.
     */
    private final int RequestCode_ToAnswer = 10101;
    /**
     * Answered questions, keyed by their position in dataList. selectionCount tracks how many of
     * them are choice questions, which is capped at one.
     */
    private HashMap<Integer, QuestionBean> resultMap = new HashMap<>();
    private int selectionCount = 0;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_setSecretQuestion_title);
        bindReceiver();
        initRecyclerView();
        loadData();
    }

    /**
     * 绑定广播
     */
    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess");
        // The receiver registered here is removed in onDestroy through unBindReceiver, using the
        // same lbm.
        lbm.registerReceiver(receiver, filter);
    }

    private void loadData() {
        getNetLoading(_activity, "account/questions", new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // Parsed questions are appended to dataList, the list the adapter was built on, so
                // notifyDataSetChanged is enough to show them.
                if (content != null) {
                    QuestionListResult result = JsonUtils.parseJsonString(content, QuestionListResult.class);
                    if (result != null) {
                        dataList.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onDataEmpty(String content) {
            }

            @Override
            public void onDataEnd(String content) {
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        // dataList and adapter are created here, before loadData runs in onPageStart, because the
        // network callback writes into both.
        dataList = new ArrayList<>();
        adapter = new RvSecretQuestionAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The limits apply only to questions not yet answered, so an answered question can
                // always be reopened to edit or delete its answer.
                if (resultMap.get(pos) == null) {
                    if (resultMap.size() >= 3) {
                        CMEToast.toast(_activity, "您最多只能设置3个密保问题噢！");
                        return;
                    }
                    // A question whose answer list is non-empty is a choice question. Only one of
                    // these may be answered, so a second one is refused while selectionCount is
                    // above zero.
                    if (dataList.get(pos).getAnswer().size() > 0) {
                        if (selectionCount > 0) {
                            CMEToast.toast(_activity, "您已回答过选择题，选择题只能设置1道！");
                            return;
                        }
                    }
                }
                AnswerSecretQuestionActivity_
                        .intent(_activity)
                        .questionIndex(pos)
                        .questionList(dataList)
                        .startForResult(RequestCode_ToAnswer);
            }

            @Override
            public void onLongClick(int pos) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK &&
                RequestCode_ToAnswer == requestCode) {
            // The answer screen returns the whole list with its edits, so it replaces dataList
            // instead of changing one entry.
            dataList.clear();
            dataList.addAll(data.getParcelableArrayListExtra("questionList"));
            adapter.notifyDataSetChanged();
            boolean isDelAnswer = data.getBooleanExtra("isDelAnswer", false);
            boolean isSelection = data.getBooleanExtra("isSelection", false);
            int index = data.getIntExtra("questionIndex", 0);
            if (isDelAnswer) {
                // selectionCount changes only when the map really gains or loses a key.
                // Re-answering question 2 replaces its entry, put returns the old value, and the
                // count stays the same.
                if (resultMap.remove(index) != null && isSelection) {
                    selectionCount--;
                }
            } else {
                if (resultMap.put(index, dataList.get(index)) == null && isSelection) {
                    selectionCount++;
                }
            }
            // The button is enabled only at three answers; the tap limit keeps resultMap from
            // going above three.
            btn_nextStep.setEnabled(resultMap.size() >= 3);
        }
    }

    @Click(R.id.btn_nextStep)
    void btn_nextStepClick() {
        ArrayList<String> questionList = new ArrayList<>();
        ArrayList<String> answerList = new ArrayList<>();
        // Both lists are appended in the same loop, so index i of questionList always pairs with
        // index i of answerList. Their order follows the HashMap's key iteration.
        for (Integer key : resultMap.keySet()) {
            QuestionBean bean = resultMap.get(key);
            questionList.add(bean.getQuestion());
            if (bean.getAnswer().size() > 0) {
                // For a choice question the answer is the option text at answerIndex; for a
                // free-text question it is the bean's key value.
                answerList.add(bean.getAnswer().get(bean.getAnswerIndex()));
            } else {
                answerList.add(bean.getKey());
            }
        }
        SetPayPasswordActivity_
                .intent(_activity)
                .status(SetPayPasswordActivity.Status_CreatePayPassword)
                .questionList(questionList)
                .answerList(answerList)
                .verificationCode(verificationCode)
                .start();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess":
                    // The password screen sends this broadcast on success, so this screen closes
                    // without the user having to back out.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindReceiver(lbm, receiver);
    }
}
