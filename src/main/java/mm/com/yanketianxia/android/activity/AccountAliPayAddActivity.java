/*
 * Binds a withdrawal account to the user. It requests an SMS code tied to the stored username,
 * enables confirm only when both inputs look complete, and posts the account name with the code.
 * On a parseable success it broadcasts the refreshed account list for the list screen and closes.
 * textChanged is the only writer of the two result fields, so confirm sends the trimmed text as
 * last typed.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountMoneyBean;
import mm.com.yanketianxia.android.bean.account.AccountMoneyListResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.TimeCountDownUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_ali_pay_add)
public class AccountAliPayAddActivity extends AppBaseActivity {

    private AccountAliPayAddActivity _activity;

    /**
     * Trimmed input values that textChanged keeps in step with the two edit texts. They stay null
     * until the first text change.
     */
    private String resultAliPayAccount, resultVerificationCode;

    @ViewById(R.id.et_ailiPayAccount)
    EditText et_ailiPayAccount;
    @ViewById(R.id.et_verificationCode)
    EditText et_verificationCode;
    @ViewById(R.id.btn_getVerificationCode)
    Button btn_getVerificationCode;
    @ViewById(R.id.btn_confirm)
    Button btn_confirm;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_addAliPay_title);
    }

    //开始倒计时
    private void startTimeDown() {
        // Counts down 60 seconds on the button using the register-screen label. The button stays
        // disabled until onTimeOut turns it back on.
        TimeCountDownUtil tcdu = new TimeCountDownUtil(60000L, btn_getVerificationCode,
                R.string.string_register_getVerificationCodeBtn, new TimeCountDownUtil.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                btn_getVerificationCode.setEnabled(true);
            }
        });
        tcdu.start();
    }

    @Click(R.id.btn_getVerificationCode)
    void btn_getVerificationCodeClick() {
        // Disabled at once so repeated taps cannot send several SMS requests while one is in
        // flight. Every callback below except onSuccess re-enables it.
        btn_getVerificationCode.setEnabled(false);
        // The SMS endpoint takes the username, read from the user info saved in shared
        // preferences, as part of the path.
        String username = SharePreferenceUtils_.getInstance_(_activity).getUserInfo().getUsername();
        getNetLoading(_activity, "sms/sendWithdrawalBinding/" + username, getString(R.string.string_loading_sending),
                new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        CMEToast.toast(_activity, "验证码已发送，请注意查收！");
                        // The button is not re-enabled on success; the countdown keeps it off for
                        // 60 seconds.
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
                    public void onErr(int errorCode, String errorMsg, Context context) {
                        // The base error handling runs first, then the button is released so the
                        // user can retry.
                        super.onErr(errorCode, errorMsg, context);
                        btn_getVerificationCode.setEnabled(true);
                    }

                    @Override
                    public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
                        super.onTokenOfNoAvail(errorCode, errorMsg, context);
                        btn_getVerificationCode.setEnabled(true);
                    }
                });
    }

    @Click(R.id.btn_confirm)
    void btn_confirmClick() {
        HashMap<String, Object> param = new HashMap<>();
        HashMap<String, Object> accountWithdrawalDTO = new HashMap<>();
        accountWithdrawalDTO.put("smsCode", resultVerificationCode);
        accountWithdrawalDTO.put("alipayName", resultAliPayAccount);
        param.put("accountWithdrawalBinding", accountWithdrawalDTO);
        postNetLoadingWithJson(_activity, "account/accountWithdrawalBinding", param, getString(R.string.string_loading_uploading), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // The broadcast and finish depend on the body parsing. If parsing returns null,
                // only the toast is shown and the screen stays open.
                if (content != null) {
                    CMEToast.toast(_activity, "银行卡添加成功！");
                    AccountMoneyListResult _result = JsonUtils.parseJsonString(content, AccountMoneyListResult.class);
                    if (_result != null) {
                        ArrayList<AccountMoneyBean> dataList = _result.getList();
                        // The list screen's receiver listens for this action and reads the full
                        // new list from the "bankCardList" extra.
                        Intent intent1 = new Intent("mm.com.yanketianxia.BChannel_BindAliPaySuccess");
                        intent1.putParcelableArrayListExtra("bankCardList", dataList);
                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent1);
                        finish();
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

    @TextChange({R.id.et_ailiPayAccount, R.id.et_verificationCode})
    void textChanged() {
        resultAliPayAccount = et_ailiPayAccount.getText().toString().trim();
        resultVerificationCode = et_verificationCode.getText().toString().trim();
        // The account needs at least 2 characters and the code exactly 4. For example, "ab" with
        // "123" keeps confirm disabled, while "ab" with "1234" enables it.
        if (resultAliPayAccount.length() > 1 && resultVerificationCode.length() == 4) {
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setEnabled(false);
        }
    }


}
