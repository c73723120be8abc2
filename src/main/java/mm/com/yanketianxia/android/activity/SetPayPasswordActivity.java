/*
 * Runs a two-entry PIN flow for the payment password, then submits it to one of three account
 * endpoints. A text watcher on the password field moves through the states: the first entry of six
 * or more characters is stored, the field is cleared, and the second entry is compared with it. A
 * mismatch clears only the confirmation. A match calls callNet, which builds a request body from
 * the launch extras according to status. On success, handleSuccessResult toasts, broadcasts a
 * completion action that SetSecretQuestionActivity listens for, and closes this screen.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.PasswordEditText;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_pay_password)
public class SetPayPasswordActivity extends AppBaseActivity {

    @ViewById(R.id.tv_topTips)
    TextView tv_topTips;
    @ViewById(R.id.tv_inputHint)
    TextView tv_inputHint;
    @ViewById(R.id.pet_passwordInput)
    PasswordEditText pet_passwordInput;
    @ViewById(R.id.btn_reInput)
    Button btn_reInput;

    /**
     * Selects the endpoint and payload in callNet. Only the three Status_ constants below are
     * handled; any other value makes callNet send nothing, so the screen stays open.
     */
    @Extra("status")
    int status;
    @Extra("verificationCode")
    String verificationCode;
    /**
     * questionList and answerList are read at indexes 0 to 2. Create reads both lists and reset
     * reads only answerList, so each list that is read must hold at least three entries or get()
     * throws.
     */
    @Extra("questionList")
    ArrayList<String> questionList;
    @Extra("answerList")
    ArrayList<String> answerList;
    @Extra("oldPayPassword")
    String oldPayPassword;

    private SetPayPasswordActivity _activity;

    /**
     * These three fields are the state shared by the text watcher and btn_reInputClick. While
     * isFirstPassword is true, typing fills resultFirstPassword; once it is false, typing fills
     * resultSecondPassword.
     */
    private boolean isFirstPassword = true;
    private String resultFirstPassword = "";
    private String resultSecondPassword = "";

    public static final int Status_CreatePayPassword = 5;
    public static final int Status_ModifyPayPassword = 6;
    public static final int Status_ResetPayPassword = 7;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_setPayPassword_titleFirst);
        tv_inputHint.setText(R.string.string_setPayPassword_hintFirst);
        focusEditText(_activity, pet_passwordInput);
        // If no user info is stored, the top tip keeps whatever text the layout gives it.
        UserInfoBean user = SharePreferenceUtils_.getInstance_(_activity).getUserInfo();
        if (user != null) {
            tv_topTips.setText("请为当前账户 +86 " + user.getUsername());
        }
        pet_passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs on every edit, so each branch re-reads the whole field and
                // acts only once the length reaches six.
                if (isFirstPassword) {
                    resultFirstPassword = pet_passwordInput.getPasswordString();
                    if (resultFirstPassword.length() >= 6) {
                        // The flag flips before the field is cleared. Any text change from here on
                        // is therefore read as the confirmation entry, not as a new first entry.
                        isFirstPassword = false;
                        pet_passwordInput.cleanPsd();
                        setTitle(_activity, R.string.string_setPayPassword_titleSecond);
                        tv_inputHint.setText(R.string.string_setPayPassword_hintSecond);
                        btn_reInput.setVisibility(View.VISIBLE);
                    }
                } else {
                    resultSecondPassword = pet_passwordInput.getPasswordString();
                    if (resultSecondPassword.length() >= 6) {
                        // On a mismatch the first password is kept, so the user retypes only the
                        // confirmation. The phone also vibrates for 150 ms.
                        if (!resultFirstPassword.equals(resultSecondPassword)) {
                            pet_passwordInput.cleanPsd();
                            CMEToast.toast(_activity, "两次输入密码不一致，请重新输入！");
                            vibratorPhone(_activity, 150L);
                        } else {
                            // For example, first entry 123456 and second entry 123456 reach here,
                            // and resultSecondPassword is sent as the new password.
                            callNet();
                        }
                    }
                }
            }
        });
    }

    private void callNet() {
        // param holds the fields and is nested in map under the single key accountProtection,
        // which becomes the JSON body.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> param = new HashMap<>();
        switch (status) {
            case Status_CreatePayPassword:
                // Create sends all three question and answer pairs together with the new password
                // and the SMS code from the previous step.
                param.put("question1", questionList.get(0));
                param.put("answer1", answerList.get(0));
                param.put("question2", questionList.get(1));
                param.put("answer2", answerList.get(1));
                param.put("question3", questionList.get(2));
                param.put("answer3", answerList.get(2));
                param.put("password", resultSecondPassword);
                param.put("smsCode", verificationCode);
                map.put("accountProtection", param);
                postNetLoadingWithJson(_activity, "account/createPassword", map, getString(R.string.string_loading_submitting), new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        handleSuccessResult("支付密码创建成功！");
                    }

                    @Override
                    public void onDataEmpty(String content) {
                    }

                    @Override
                    public void onDataEnd(String content) {
                    }
                });
                break;
            case Status_ModifyPayPassword:
                // Modify needs only the old password passed in as an extra and the new one; no SMS
                // code or answers are sent.
                param.put("oldPassword", oldPayPassword);
                param.put("newPassword", resultSecondPassword);
                map.put("accountProtection", param);
                postNetLoadingWithJson(_activity, "account/updatePassword", map, getString(R.string.string_loading_submitting), new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        handleSuccessResult("密码修改成功！");
                    }

                    @Override
                    public void onDataEmpty(String content) {
                    }

                    @Override
                    public void onDataEnd(String content) {
                    }
                });
                break;
            case Status_ResetPayPassword:
                // Reset sends only the three answers, without the question texts, plus the new
                // password and the SMS code.
                param.put("answer1", answerList.get(0));
                param.put("answer2", answerList.get(1));
                param.put("answer3", answerList.get(2));
                param.put("password", resultSecondPassword);
                param.put("smsCode", verificationCode);
                map.put("accountProtection", param);
                postNetLoadingWithJson(_activity, "account/resetPassword", map, getString(R.string.string_loading_submitting), new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        handleSuccessResult("密码重置成功！");
                    }

                    @Override
                    public void onDataEmpty(String content) {
                    }

                    @Override
                    public void onDataEnd(String content) {
                    }
                });
                break;
        }
    }

    private void handleSuccessResult(String message) {
        CMEToast.toast(_activity, message);
        // SetSecretQuestionActivity registers for this same action and finishes itself, so the
        // question-setup screen behind this one also closes.
        LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess"));
        finish();
    }

    @Click(R.id.btn_reInput)
    void btn_reInputClick() {
        // Returns to the same state onPageStart leaves: both entries are emptied, the flag is back
        // to first-entry mode and the button is hidden again.
        pet_passwordInput.cleanPsd();
        resultFirstPassword = "";
        resultSecondPassword = "";
        isFirstPassword = true;
        setTitle(_activity, R.string.string_setPayPassword_titleFirst);
        tv_inputHint.setText(R.string.string_setPayPassword_hintFirst);
        btn_reInput.setVisibility(View.GONE);
    }

}
