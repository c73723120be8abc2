/*
 * First step of adding a bank card. It collects the cardholder and card number, asks the server to
 * verify the number, and opens step 2 with the holder, the bank name returned by the server and
 * the number. The activity stays open behind step 2 and finishes itself only when the bind-success
 * broadcast arrives. The receiver is registered in onPageStart and released in onDestroy.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountMoneyBean;
import mm.com.yanketianxia.android.bean.account.AccountMoneyResult;
import mm.com.yanketianxia.android.listener.BankCardTextWatcher;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_bank_card_add_step1)
public class AccountBankCardAddStep1Activity extends AppBaseActivity {

    private AccountBankCardAddStep1Activity _activity;

    @ViewById(R.id.et_cardholder)
    EditText et_cardholder;
    @ViewById(R.id.et_inputBankCardNumber)
    EditText et_inputBankCardNumber;
    @ViewById(R.id.btn_nextStep)
    Button btn_nextStep;

    /**
     * Start empty and are refreshed on every text change. The card number is kept without spaces.
     */
    private String resultCardholder = "";
    private String resultBankCardNumber = "";

    private LocalBroadcastManager lbm;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_addBankCard_titleStep1);
        bindReceiver();
        init();
    }

    /**
     * 绑定广播
     */
    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter intentFilter = new IntentFilter("mm.com.yanketianxia.BChannel_BindBankCardSuccess");
        lbm.registerReceiver(receiver, intentFilter);
    }

    private void init() {
        // The watcher is attached to the card number field. Any spaces it shows are stripped again
        // in textChanged before the length check and the request.
        BankCardTextWatcher.bind(et_inputBankCardNumber);
    }

    @TextChange({R.id.et_cardholder, R.id.et_inputBankCardNumber})
    void textChanged() {
        resultCardholder = et_cardholder.getText().toString().trim();
        resultBankCardNumber = et_inputBankCardNumber.getText().toString().trim().replace(" ", "");//获取银行卡号并处理四位间隔
        // Length is counted after spaces are removed. "6222 0200 1234" gives 12 digits and enables
        // the button; "6222 0200 123" gives 11 and keeps it disabled.
        if (resultCardholder.length() > 0 && resultBankCardNumber.length() >= 12) {
            btn_nextStep.setEnabled(true);
        } else {
            btn_nextStep.setEnabled(false);
        }
    }

    @Click(R.id.btn_nextStep)
    void btn_nextStepClick() {
        //校验银行卡信息
        HashMap<String, Object> param = new HashMap<>();
        HashMap<String, Object> accountWithdrawalDTO = new HashMap<>();
        // Only the card number is sent for verification; the cardholder goes straight to step 2.
        accountWithdrawalDTO.put("unionpayCardId", resultBankCardNumber);
        param.put("accountWithdrawalBinding", accountWithdrawalDTO);
        postNetLoadingWithJson(_activity, "account/verifyBankCard", param, getString(R.string.string_loading_verifying), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    AccountMoneyResult _result = JsonUtils.parseJsonString(content, AccountMoneyResult.class);
                    if (_result != null) {
                        // The bank name from the server's verified record is passed on as
                        // cardType.
                        AccountMoneyBean bankInfo = _result.getAccountWithdrawalBinding();
                        // This screen is not finished here, so going back from step 2 returns to
                        // the filled-in form.
                        AccountBankCardAddStep2Activity_.intent(_activity)
                                .cardholder(resultCardholder)
                                .cardType(bankInfo.getUnionpayBank())
                                .cardNumber(resultBankCardNumber)
                                .start();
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

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Closes this step once binding succeeds, so back navigation does not land on it
                // again.
                case "mm.com.yanketianxia.BChannel_BindBankCardSuccess":
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super so the receiver no longer fires once the activity is torn
        // down.
        unBindReceiver(lbm, receiver);
        super.onDestroy();
    }
}
