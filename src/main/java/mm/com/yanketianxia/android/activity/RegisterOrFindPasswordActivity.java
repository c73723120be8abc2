/*
 * Runs a two-mode phone form chosen by the pageType extra: registering an account, or resetting a
 * password with an SMS code. initViews adjusts the title and visible rows for the mode. The
 * text-change handler recomputes the trimmed phone, code and password and enables the two buttons
 * from their lengths. Requesting a code calls a mode-specific SMS endpoint and, on success, starts
 * a 60-second countdown whose running flag feeds back into the button rules. Confirm posts a
 * shared username/password/smsCode map to the register or reset endpoint; registration also stores
 * the returned token and user, broadcasts the result and moves on to profile editing.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.user.LoginResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils;
import mm.com.yanketianxia.android.utils.StringUtils;
import mm.com.yanketianxia.android.utils.TimeCountDownUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 注册或找回密码
 */

@EActivity(R.layout.activity_register_or_find_password)
public class RegisterOrFindPasswordActivity extends AppBaseActivity {

    @ViewById(R.id.tv_passwordLabel)
    TextView tv_passwordLabel;
    @ViewById(R.id.et_phoneNumber)
    EditText et_phoneNumber;
    @ViewById(R.id.btn_getVerificationCode)
    Button btn_getVerificationCode;
    @ViewById(R.id.et_verificationCode)
    EditText et_verificationCode;
    @ViewById(R.id.et_password)
    EditText et_password;
    @ViewById(R.id.ll_invitationCode)
    LinearLayout ll_invitationCode;
    @ViewById(R.id.et_invitationCode)
    EditText et_invitationCode;
    @ViewById(R.id.ll_yankeClause)
    LinearLayout ll_yankeClause;
    @ViewById(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * Only PageType_Register and PageType_FindPassword are handled; any other value matches no
     * branch in initViews or in the two click handlers.
     */
    @Extra("pageType")
    int pageType;
    //页面参数，注册
    public static final int PageType_Register = 1010;
    //页面参数，找回密码
    public static final int PageType_FindPassword = 1011;

    private RegisterOrFindPasswordActivity _activity;
    @Bean(SharePreferenceUtils.class)
    SharePreferenceUtils spUtils;

    /**
     * Trimmed copies of the inputs, refreshed by onVerificationChange on each edit of phone, code
     * or password; they start empty so length checks work before any typing, while the invitation
     * code is read only at confirm time.
     */
    private String resultPhoneNumber = "";
    private String resultVerificationCode = "";
    private String resultPassword = "";
    private String resultInvitationCode = "";

    /**
     * True from the start of the countdown until its timeout callback; while set, the text-change
     * handler keeps the code button disabled even for a valid number.
     */
    private boolean isTimeCutDowning = false;

    @AfterViews
    void onPageStart() {
        _activity = this;
        initViews();
    }

    private void initViews(){
        // Register mode reveals the invitation-code and clause rows, while find-password mode
        // keeps them as laid out and relabels the password field and confirm button instead.
        switch (pageType){
            case PageType_Register:
                setTitle(_activity, R.string.string_register_title);
                ll_invitationCode.setVisibility(View.VISIBLE);
                ll_yankeClause.setVisibility(View.VISIBLE);
                break;
            case PageType_FindPassword:
                setTitle(_activity, R.string.string_register_titleFindPassword);
                tv_passwordLabel.setText(R.string.string_register_passwordLabel2);
                btn_confirm.setText(R.string.string_comm_confirm);
                break;
        }
    }

    @Click(R.id.btn_getVerificationCode)
    void btn_getVerificationCodeClick() {
        // Disabled before the request so repeated taps can't send a second SMS while one is
        // pending; each non-success callback below re-enables it, and success leaves it disabled
        // for the countdown.
        btn_getVerificationCode.setEnabled(false);
        if(PageType_Register == pageType) {
            // The trimmed phone number is appended to the path segment.
            getNetLoading(_activity, "sms/send/" + resultPhoneNumber, getString(R.string.string_loading_sending), new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    CMEToast.toast(_activity, "验证码已发送，请注意查收！");
                    startTimeDown();
                }

                @Override
                public void onDataEmpty(String content) {
                    btn_getVerificationCode.setEnabled(true);
                }

                @Override
                public void onDataEnd(String content) {
                    btn_getVerificationCode.setEnabled(true);
                }

                @Override
                public void onErr(int errCode, String msg, Context context) {
                    // The base error handling runs first, then the button is freed for a retry.
                    super.onErr(errCode, msg, context);
                    btn_getVerificationCode.setEnabled(true);
                }

                @Override
                public void onTokenOfNoAvail(int errCode, String msg, Context context) {
                    super.onTokenOfNoAvail(errCode, msg, context);
                    btn_getVerificationCode.setEnabled(true);
                }
            });
        }else if(PageType_FindPassword == pageType){
            // Same flow as registration, but against the reset-password SMS endpoint.
            getNetLoading(_activity, "sms/resetPassword/" + resultPhoneNumber, getString(R.string.string_loading_sending), new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    CMEToast.toast(_activity, "验证码已发送，请注意查收！");
                    startTimeDown();
                }

                @Override
                public void onDataEmpty(String content) {
                    btn_getVerificationCode.setEnabled(true);
                }

                @Override
                public void onDataEnd(String content) {
                    btn_getVerificationCode.setEnabled(true);
                }

                @Override
                public void onErr(int errCode, String msg, Context context) {
                    super.onErr(errCode, msg, context);
                    btn_getVerificationCode.setEnabled(true);
                }

                @Override
                public void onTokenOfNoAvail(int errCode, String msg, Context context) {
                    super.onTokenOfNoAvail(errCode, msg, context);
                    btn_getVerificationCode.setEnabled(true);
                }
            });
        }
    }

    //倒计时
    private void startTimeDown() {
        // Counts down 60 * 1000 ms = 60 s on the code button with the given label resource; on
        // timeout the button is re-enabled only if the phone is still 11 characters, since the
        // number may have been edited meanwhile.
        TimeCountDownUtil timeCountDownUtil = new TimeCountDownUtil(60 * 1000L, btn_getVerificationCode, R.string.string_register_getVerificationCodeBtn, new TimeCountDownUtil.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                isTimeCutDowning = false;
                if(resultPhoneNumber.length() == 11) {
                    btn_getVerificationCode.setEnabled(true);
                }else{
                    btn_getVerificationCode.setEnabled(false);
                }
            }
        });
        timeCountDownUtil.start();
        // Set after start so the text-change rules treat the countdown as running and stop
        // re-enabling the button.
        isTimeCutDowning = true;
    }

    @Click(R.id.btn_confirm)
    void btn_confirmClick(){
        // username, password and smsCode are common to both modes; register adds the invite code,
        // device id and device token.
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", resultPhoneNumber);
        params.put("password", resultPassword);
        params.put("smsCode", resultVerificationCode);
        if(PageType_Register == pageType) {
            resultInvitationCode = et_invitationCode.getText().toString().trim();
            // The invite code is optional and left out of the body when blank.
            if(!StringUtils.isEmpty(resultInvitationCode)){
                params.put("inviteCode", resultInvitationCode);
            }
            params.put("deviceId", Settings.System.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
            params.put("deviceToken", "");
            postNetLoadingWithJson(_activity, "user/register", params, getString(R.string.string_loading_submitting), new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    // The registration broadcast goes out before parsing, so listeners receive it
                    // even when the body is null or cannot be parsed.
                    LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_RegisterSuccess"));
                    if (content != null) {
                        LoginResult loginResult = JsonUtils.parseJsonString(content, LoginResult.class);
                        // Only a parsed result saves token and user and sends the login broadcast;
                        // otherwise the user still proceeds to profile editing without those being
                        // saved here.
                        if (loginResult != null) {
                            spUtils.saveToken(loginResult.getToken());
                            spUtils.saveUserInfo(loginResult.getUser());
                            LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_LoginSuccess"));
                        }
                    }
                    // The profile page gets canGoBack(false) and this screen finishes, so back
                    // does not return to the form.
                    EditPersonalInfoActivity_.intent(_activity).canGoBack(false).start();
                    finish();
                }

                @Override
                public void onDataEmpty(String content) {

                }

                @Override
                public void onDataEnd(String content) {

                }
            });
        }else if(PageType_FindPassword == pageType){
            postNetLoadingWithJson(_activity, "user/resetPassword", params, getString(R.string.string_loading_submitting), new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    // A reset only shows a toast and closes; no token is stored, so the user must
                    // log in again.
                    CMEToast.toast(_activity, "密码设置成功，请重新登录！");
                    finish();
                }

                @Override
                public void onDataEmpty(String content) {

                }

                @Override
                public void onDataEnd(String content) {

                }
            });
        }

    }

    @Click(R.id.tv_2YankeClause)
    void tv_2YankeClauseClick(){
        CommonRulerActivity_.intent(_activity).showWhichPage(1114).start();
    }

    /**
     * Invitation-code edits are not watched, since they affect neither button.
     */
    @TextChange({R.id.et_phoneNumber, R.id.et_password, R.id.et_verificationCode})
    void onVerificationChange(){
        resultPhoneNumber = et_phoneNumber.getText().toString().trim();
        resultVerificationCode = et_verificationCode.getText().toString().trim();
        resultPassword = et_password.getText().toString().trim();
        // Exactly 11 characters after trimming. A 10-character number keeps the code button
        // disabled. Outside this branch the confirm button is disabled as well.
        if(resultPhoneNumber.length() == 11){
            if(!isTimeCutDowning) {
                btn_getVerificationCode.setEnabled(true);
            }else{
                btn_getVerificationCode.setEnabled(false);
            }
            // Example: an 11-character phone, password "abc12" (5 characters) and code "1234" keep
            // confirm disabled; one more password character enables it, and a 3- or 5-character
            // code never does.
            if(resultPassword.length() >= 6 && resultVerificationCode.length() == 4){
                btn_confirm.setEnabled(true);
            }else{
                btn_confirm.setEnabled(false);
            }
        }else{
            btn_getVerificationCode.setEnabled(false);
            btn_confirm.setEnabled(false);
        }
    }

}
