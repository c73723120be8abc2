/*
 * Second step of binding a withdrawal bank card: it shows the card number and bank passed in from
 * the previous step, asks the server to text a code to the logged-in user, and then posts the
 * binding along with that code. The get-code button is disabled while a request runs and stays off
 * through a 60-second countdown after a send succeeds; every other outcome turns it back on. The
 * text watcher keeps the typed code in resultVerificationCode and enables confirm only when the
 * code has length 4. A successful bind broadcasts the returned card list locally under the bind
 * action and closes the screen.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountMoneyBean;
import mm.com.yanketianxia.android.bean.account.AccountMoneyListResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.StringSplitUtil;
import mm.com.yanketianxia.android.utils.TimeCountDownUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_bank_card_add_step2)
public class AccountBankCardAddStep2Activity extends AppBaseActivity {

    private AccountBankCardAddStep2Activity _activity;

    /**
     * Bank name from the previous step; it is displayed unchanged in tv_cardType and posted as
     * unionpayBank.
     */
    @Extra("cardType")
    String cardType;
    /**
     * Posted unchanged as unionpayCardId; only the displayed copy gets spaces inserted.
     */
    @Extra("cardNumber")
    String cardNumber = "";
    @Extra("cardholder")
    String cardholder = "";

    @ViewById(R.id.tv_cardNumber)
    TextView tv_cardNumber;
    @ViewById(R.id.tv_cardType)
    TextView tv_cardType;
    @ViewById(R.id.btn_getVerificationCode)
    Button btn_getVerificationCode;
    @ViewById(R.id.et_verificationCode)
    EditText et_verificationCode;
    @ViewById(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * Trimmed contents of et_verificationCode, refreshed on each text change; it stays null until
     * the field first changes.
     */
    private String resultVerificationCode;

    @AfterViews
    void onPageStart() {

        // Stored before setTitle and init so the network callbacks and the countdown listener have
        // the activity reference.
        _activity = this;

        setTitle(_activity, R.string.string_addBankCard_titleStep2);

        init();
    }

    private void init() {

        // Groups the raw number with spaces using the bank-card split type for display only; the
        // request still sends the unspaced cardNumber.
        tv_cardNumber.setText(StringSplitUtil.splitString(cardNumber, " ", StringSplitUtil.SplitType_BankCard));
        tv_cardType.setText(cardType);
    }


    private void startTimeDown() {

        // 1000 * 60 gives a 60 000 ms countdown drawn on the button with the get-code label
        // resource; the button stays disabled from the click until onTimeOut re-enables it.
        new TimeCountDownUtil(1000 * 60, btn_getVerificationCode, R.string.string_register_getVerificationCodeBtn, new TimeCountDownUtil.OnTimeOutListener() {
            @Override
            public void onTimeOut() {

                btn_getVerificationCode.setEnabled(true);
            }
        }).start();
    }

    @Click(R.id.btn_getVerificationCode)
    void btn_getVerificationCodeClick() {

        // Disabled before the request so repeated taps cannot send several codes at once; success
        // leaves it off for the countdown, and each of the other four callbacks re-enables it.
        btn_getVerificationCode.setEnabled(false);


        // The endpoint path ends with the username read from the user info stored in shared
        // preferences.
        String url = "sms/sendWithdrawalBinding/" + SharePreferenceUtils_.getInstance_(_activity).getUserInfo().getUsername();

        getNetLoading(_activity, url, getString(R.string.string_loading_sending), new NetResultOperate() {
            @Override
            public void onSuccess(String result) {

                CMEToast.toast(_activity, "验证码已发送，请注意查收！");
                startTimeDown();
            }

            @Override
            public void onDataEmpty(String result) {
                btn_getVerificationCode.setEnabled(true);

            }

            @Override
            public void onDataEnd(String result) {
                btn_getVerificationCode.setEnabled(true);

            }

            @Override
            public void onErr(int errCode, String errMsg, Context context) {
                // Runs the base class's error handling first, then frees the button for another
                // try.
                super.onErr(errCode, errMsg, context);
                btn_getVerificationCode.setEnabled(true);

            }

            @Override
            public void onTokenOfNoAvail(int errCode, String errMsg, Context context) {
                super.onTokenOfNoAvail(errCode, errMsg, context);
                btn_getVerificationCode.setEnabled(true);
            }
        });

    }

    @Click(R.id.tv_cardTypeErrClick)
    void tv_cardTypeErrClick() {

        CMEToast.toast(_activity, "开户行不对");
    }

    @Click(R.id.btn_confirm)
    void btn_confirmClick() {


        HashMap<String, Object> paramMap = new HashMap<>();

        HashMap<String, Object> innerParamMap = new HashMap<>();

        // Holds whatever the field last contained; the confirm button is only enabled while it is
        // 4 characters long.
        innerParamMap.put("smsCode", resultVerificationCode);
        innerParamMap.put("unionpayCardId", cardNumber);
        innerParamMap.put("unionpayOwnerAccount", cardholder);
        innerParamMap.put("unionpayBank", cardType);

        // Wraps the four fields, so the JSON body is {"accountWithdrawalBinding": {smsCode,
        // unionpayCardId, unionpayOwnerAccount, unionpayBank}}.
        paramMap.put("accountWithdrawalBinding", innerParamMap);


        postNetLoadingWithJson(_activity, "account/accountWithdrawalBinding", paramMap, getString(R.string.string_loading_uploading), new NetResultOperate() {

            @Override
            public void onSuccess(String result) {

                if (result != null) {

                    CMEToast.toast(_activity, "银行卡添加成功！");

                    // The response carries the user's full updated account list, which is
                    // forwarded so the list screen can replace its data without reloading.
                    AccountMoneyListResult accountMoneyListResult = JsonUtils.parseJsonString(result, AccountMoneyListResult.class);

                    if (accountMoneyListResult != null) {

                        ArrayList<AccountMoneyBean> bankCardList = accountMoneyListResult.getList();

                        // This action must match the filter in AccountBankCardListActivity, whose
                        // receiver clears its list and refills it from the "bankCardList" extra.
                        Intent intent = new Intent("mm.com.yanketianxia.BChannel_BindBankCardSuccess");

                        intent.putParcelableArrayListExtra("bankCardList", bankCardList);

                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);

                        // Reached only when the response parses; otherwise the success toast still
                        // shows but the screen stays open.
                        finish();
                    }
                }
            }

            @Override
            public void onDataEmpty(String result) {

            }

            @Override
            public void onDataEnd(String result) {

            }
        });
    }

    @TextChange(R.id.et_verificationCode)
    void textChanged() {

        // Trimming means surrounding spaces do not count toward the length: " 1234 " becomes
        // "1234", length 4, so confirm is enabled.
        resultVerificationCode = et_verificationCode.getText().toString().trim();

        // the confirm button is only enabled for a 4-digit code
        if (resultVerificationCode.length() == 4)
            btn_confirm.setEnabled(true);
        else
            btn_confirm.setEnabled(false);
    }
}
