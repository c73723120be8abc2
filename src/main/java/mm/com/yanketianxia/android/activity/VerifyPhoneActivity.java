/*
 * Screen that sends an SMS code and checks it, in one of four flows chosen by the pageStatus
 * extra: reset pay password (101), create pay password (102), and bind a phone after login (103)
 * or after register-and-login (104). onPageStart picks the send and check endpoints for the
 * status, registers for the pay-password success broadcast, fills the header text and sends the
 * first code at once, without a click. Typing four characters enables confirm. Confirm checks the
 * code, and for 104 it registers the user first. On success, 101 and 102 open the next
 * pay-password screen, while 103 and 104 store the token and user, broadcast a login success and
 * close.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.UUID;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountProtectionBean;
import mm.com.yanketianxia.android.bean.user.LoginResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.StringUtils;
import mm.com.yanketianxia.android.utils.TimeCountDownUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends AppBaseActivity {

    /**
     * Reference to this activity, used by the inner callbacks and by the helper and network calls.
     */
    private VerifyPhoneActivity _activity;

    // Title栏
    @ViewById(R.id.tv_title)
    TextView tv_title;
    /**
     * Selects the flow and is expected to be one of the Status_ constants below; any other value
     * leaves both endpoint fields empty and sets no title in onPageStart.
     */
    @Extra("pageStatus")
    int pageStatus;
    // 验证码
    @ViewById(R.id.et_verificationCode)
    EditText et_verificationCode;
    // 获取验证码
    @ViewById(R.id.btn_getVerificationCode)
    Button btn_getVerificationCode;
    // 确认
    @ViewById(R.id.btn_confirm)
    Button btn_confirm;

    // 状态值: 重置支付密码
    public static final int Status_ResetPayPassword = 101;
    // 状态值: 创建支付密码
    public static final int Status_CreatePayPassword = 102;
    /**
     * 已登录,去绑定手机号
     */
    public static final int Status_Login2BindPhone = 103;
    /**
     * 已注册并登录,去绑定手机号
     */
    public static final int Status_RegisterAndLogin2BindPhone = 104;

    // 账号保护
    @Extra("accountProtection")
    AccountProtectionBean accountProtection;
    // 手机号码
    @Extra("phoneNumber")
    String phoneNumber = "";
    // 验证码
    private String verificationCode;

    // 验证码-获取 Action
    private String netActionGetVerificationCode = "";
    // 验证码-检查 Action
    private String netActionCheckVerificationCode = "";
    /**
     * 绑定标识
     */
    @Extra("bindIdentity")
    String bindIdentity = "";
    /**
     * 登录类型
     */
    @Extra("loginType")
    String loginType = "";
    // 是否正在倒计时
    private boolean isTimeCutDowning = false;

    /**
     * Stored user read in initData, or null when none is saved; for every status except 103 and
     * 104 its username becomes the number the code is sent to.
     */
    private UserInfoBean user = null;

    // 广播
    private LocalBroadcastManager lbm;
    /**
     * Closes this screen when the pay-password create-or-update broadcast arrives; it is
     * registered in bindReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are dropped here, because a switch on a null String throws
            // a NullPointerException.
            if (StringUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess":
                    // 支付密码修改或创建成功,关闭当前页面
                    finish();
                    break;
            }
        }
    };

    @AfterViews
    void onPageStart() {
        // This must be set first, because bindReceiver, initData and the first code send below all
        // read it.
        _activity = this;

        // Each status sets the title and the two endpoints; the send endpoint ends in a slash
        // because sendVerificationCode appends the phone number to it.
        switch (pageStatus) {
            case Status_ResetPayPassword:
                setTitle(_activity, R.string.string_verifyPhone_titleResetPayPassword);
                netActionGetVerificationCode = "sms/resetAccountPassword/";
                netActionCheckVerificationCode = "account/smsRefindPasswordVerify";

                break;
            case Status_CreatePayPassword:
                setTitle(_activity, R.string.string_verifyPhone_title);
                netActionGetVerificationCode = "sms/sendAccount/";
                netActionCheckVerificationCode = "account/smsCreatePasswordVerify";

                break;
            // 登录时绑定手机号
            case Status_Login2BindPhone:
                // 已注册,登录时绑定手机号
            case Status_RegisterAndLogin2BindPhone:
                // Both bind statuses share these endpoints; they differ only in btn_confirmClick,
                // where 104 registers the user before the check.
                setTitle(_activity, R.string.string_verifyPhone_title);
                netActionGetVerificationCode = "sms/sendBinding/";
                netActionCheckVerificationCode = "user/binding";

                break;
        }

        // 注册广播
        bindReceiver();

        // 初始化数据
        initData();

        // 获取验证码
        btn_getVerificationCodeClick();
    }

    /**
     * 注册广播
     */
    private void bindReceiver() {
        // lbm is kept in a field so onDestroy can unregister the receiver with the same manager.
        lbm = LocalBroadcastManager.getInstance(_activity);

        IntentFilter intentFilter = new IntentFilter("mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess");
        lbm.registerReceiver(receiver, intentFilter);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Read once here, and sendVerificationCode relies on it, so initData has to run before the
        // first send, as onPageStart orders it.
        user = SharePreferenceUtils_.getInstance_(_activity).getUserInfo();

        // The bind statuses (103, 104) show the phoneNumber extra. Other statuses show the stored
        // username, and the title stays as set when no user is stored.
        if (Status_Login2BindPhone == pageStatus || Status_RegisterAndLogin2BindPhone == pageStatus) {
            // With the extra 13800000000 the header reads the fixed prefix, a line break, then +86
            // 13800000000.
            tv_title.setText("已发送验证码至\n+86 " + phoneNumber);
        } else if (null != user) {
            tv_title.setText("已发送验证码至\n+86 " + user.getUsername());
        }
    }


    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // The bind statuses (103, 104) keep the phoneNumber extra. For every other status, a
        // stored user's username replaces it, and checkVerificationCode also sends that replaced
        // number.
        if (null != user && Status_Login2BindPhone != pageStatus && Status_RegisterAndLogin2BindPhone != pageStatus) {
            phoneNumber = user.getUsername();
        }

        // Requests the send endpoint plus the number, e.g. sms/sendBinding/13800000000 for status
        // 103. Success, empty and end results are ignored, and only an invalid token closes the
        // screen, after the base handling.
        getNetLoading(_activity, netActionGetVerificationCode + phoneNumber, new NetResultOperate() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onDataEmpty(String result) {

            }

            @Override
            public void onDataEnd(String result) {

            }

            @Override
            public void onTokenOfNoAvail(int code, String result, Context cntext) {
                super.onTokenOfNoAvail(code, result, cntext);

                finish();
            }
        });
    }

    /**
     * 获取验证码
     */
    @Click(R.id.btn_getVerificationCode)
    void btn_getVerificationCodeClick() {
        // The countdown starts before the request, and startTimeDown will not create a second
        // timer while one is running; onPageStart also calls this method directly to send the
        // first code.
        startTimeDown();
        sendVerificationCode();
    }

    /**
     * 开启倒计时
     */
    private void startTimeDown() {
        // isTimeCutDowning is set true after start() and is reset only in onTimeOut, which also
        // re-enables the button.
        if (!isTimeCutDowning) {
            // 60 * 1000L is 60000 ms; the long literal keeps the product in long arithmetic.
            TimeCountDownUtil timeCountDownUtil = new TimeCountDownUtil(60 * 1000L, btn_getVerificationCode,
                    R.string.string_register_getVerificationCodeBtn, new TimeCountDownUtil.OnTimeOutListener() {
                @Override
                public void onTimeOut() {
                    // 重置状态
                    isTimeCutDowning = false;
                    btn_getVerificationCode.setEnabled(true);
                }
            });
            timeCountDownUtil.start();

            isTimeCutDowning = true;
        }
    }

    /**
     * 注册用户
     */
    private void registerUser() {
        // Used only for status 104. The password is a random UUID string, and smsCode is read from
        // the input field at call time.
        HashMap<String, Object> param = new HashMap<>();
        param.put("username", phoneNumber);
        param.put("bindIdentity", bindIdentity);
        param.put("loginType", loginType);
        param.put("password", UUID.randomUUID().toString());
        param.put("smsCode", et_verificationCode.getText().toString().trim());
        // deviceId is the device's ANDROID_ID string, and deviceToken is sent empty.
        param.put("deviceId", Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        param.put("deviceToken", "");

        postNetLoadingWithJson(_activity, "user/register", param, getString(R.string.string_loading_submitting),
                new NetResultOperate() {
            @Override
            public void onSuccess(String result) {
                // A successful registration chains into the bind check, so the same code is then
                // posted to user/binding; the empty and end results do nothing.
                checkVerificationCode();
            }

            @Override
            public void onDataEmpty(String result) {

            }

            @Override
            public void onDataEnd(String result) {

            }
        });
    }

    /**
     * 确认
     */
    @Click(R.id.btn_confirm)
    void btn_confirmClick() {
        // Only 104 registers first, and every other status goes straight to the check.
        if (Status_RegisterAndLogin2BindPhone == pageStatus) {
            registerUser();
        } else {
            checkVerificationCode();
        }
    }

    /**
     * 验证验证码
     */
    private void checkVerificationCode() {
        HashMap<String, Object> param = new HashMap<>();
        // The bind flows send a flat body with code, identity, login type and number, while 101
        // and 102 nest the code as accountProtection: {smsCode: ...}.
        if (Status_Login2BindPhone == pageStatus || Status_RegisterAndLogin2BindPhone == pageStatus) {
            param.put("smsCode", verificationCode);
            param.put("bindIdentity", bindIdentity);
            param.put("loginType", loginType);
            param.put("username", phoneNumber);
        } else {
            HashMap<String, Object> accountProWrapper = new HashMap<>();
            accountProWrapper.put("smsCode", verificationCode);

            param.put("accountProtection", accountProWrapper);
        }

        postNetLoadingWithJson(_activity, netActionCheckVerificationCode, param, "验证中 . . .", new NetResultOperate() {
            @Override
            public void onSuccess(String result) {
                switch (pageStatus) {
                    case Status_ResetPayPassword:
                        // Passes the verified code and the accountProtection extra to the reset
                        // screen; this screen stays open until the success broadcast closes it.
                        ResetPayPasswordAnswerQuestionActivity_.intent(_activity)
                                .verificationCode(verificationCode)
                                .accountProtection(accountProtection)
                                .start();

                        break;
                    case Status_CreatePayPassword:
                        // 跳转到填写保护问题
                        SetSecretQuestionActivity_.intent(_activity)
                                .verificationCode(verificationCode)
                                .start();

                        break;
                    case Status_Login2BindPhone:
                    case Status_RegisterAndLogin2BindPhone:
                        // 解析登录结果
                        LoginResult loginResult = JsonUtils.parseJsonString(result, LoginResult.class);
                        // 本地保存TOKEN信息、用户信息
                        spUtils.saveToken(loginResult.getToken());
                        spUtils.saveUserInfo(loginResult.getUser());

                        // 通知Activity,登录成功
                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_LoginSuccess"));

                        finish();

                        break;
                }
            }

            @Override
            public void onDataEmpty(String result) {

            }

            @Override
            public void onDataEnd(String result) {

            }

            @Override
            public void onErr(int code, String result, Context context) {
                // For any error code, the base handling runs first and then the wrong-code toast
                // is shown.
                super.onErr(code, result, context);

                CMEToast.toast(_activity, "验证码不正确，请重新输入！");
            }
        });
    }

    /**
     * 监听到验证码被修改
     */
    @TextChange(R.id.et_verificationCode)
    void onVerificationChange() {
        // The value is trimmed, so "1234 " counts as four characters and enables confirm, while
        // three or five characters disable it; checkVerificationCode sends this field.
        verificationCode = et_verificationCode.getText().toString().trim();
        if (4 == verificationCode.length()) {
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 解注册广播
        unBindReceiver(lbm, receiver);
    }
}
