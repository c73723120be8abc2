/*
 * Shows one bound bank card received as an extra and deletes its binding on request. The card
 * number is displayed in spaced groups with the bank name beside it, and the delete button is
 * enabled here only when card data arrived. On a successful delete, the remaining card list is
 * parsed from the response and broadcast locally under the delete action so the list screen can
 * refresh, and the screen then closes.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountMoneyBean;
import mm.com.yanketianxia.android.bean.account.AccountMoneyListResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringSplitUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_bank_card_detail)
public class AccountBankCardDetailActivity extends AppBaseActivity {

    private AccountBankCardDetailActivity _activity;

    /**
     * The card tapped in AccountBankCardListActivity; when it is null, initView leaves the fields
     * as laid out and does not enable delete.
     */
    @Extra("bankCardInfo")
    AccountMoneyBean bankCardInfo;

    @ViewById(R.id.tv_cardNumber)
    TextView tv_cardNumber;
    @ViewById(R.id.tv_cardType)
    TextView tv_cardType;
    @ViewById(R.id.btn_delCard)
    Button btn_delCard;

    @AfterViews
    void onPageStart() {


        _activity = this;

        setTitle(_activity, R.string.string_bankCardDetail_title);

        initView();
    }

    private void initView() {

        if (bankCardInfo != null) {

            tv_cardNumber.setText(StringSplitUtil.splitString(bankCardInfo.getUnionpayCardId(), " ", StringSplitUtil.SplitType_BankCard));
            tv_cardType.setText(bankCardInfo.getUnionpayBank());

            // The click handler reads bankCardInfo directly, so it depends on the button being
            // enabled only after a card was shown here.
            btn_delCard.setEnabled(true);
        }
    }

    @Click(R.id.btn_delCard)
    void btn_delCardClick() {

        HashMap<String, Object> paramMap = new HashMap<>();

        HashMap<String, Object> innerParamMap = new HashMap<>();

        // Only the card id identifies which binding to remove; it is nested under the same
        // "accountWithdrawalBinding" key that the bind request uses.
        innerParamMap.put("unionpayCardId", bankCardInfo.getUnionpayCardId());

        paramMap.put("accountWithdrawalBinding", innerParamMap);

        postNetLoadingWithJson(_activity, "account/deleteAccountWithdrawalBinding", paramMap, getString(R.string.string_loading_deleting), new NetResultOperate() {
            @Override
            public void onSuccess(String result) {

                if (result != null) {

                    CMEToast.toast(_activity, "删除成功！");

                    // The response lists the accounts that are still bound, and that list is
                    // passed on in the broadcast.
                    AccountMoneyListResult accountMoneyListResult = JsonUtils.parseJsonString(result, AccountMoneyListResult.class);

                    if (accountMoneyListResult != null) {

                        ArrayList<AccountMoneyBean> bankCardList = accountMoneyListResult.getList();

                        // The list screen's receiver handles this action by replacing its data
                        // with the "bankCardList" extra.
                        Intent intent = new Intent("mm.com.yanketianxia.BChannel_DelBankCardSuccess");

                        intent.putParcelableArrayListExtra("bankCardList", bankCardList);

                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);

                        // Closes only when the response parsed; after an unparsable reply the
                        // toast shows but the screen stays.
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

}
