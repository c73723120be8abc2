/*
 * Lists bound withdrawal accounts in one of two modes, chosen by the showType extra. In browse
 * mode a tap opens the account detail; in select mode a tap asks for the withdrawal password and
 * posts a withdrawal. The list is loaded once from the server, then replaced wholesale from local
 * broadcasts sent by the add and detail screens. showAliPayResult filters out card entries and
 * switches between the list and the empty text. The receiver is registered in onPageStart and
 * released in onDestroy.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvAccountAliPayAdapter;
import mm.com.yanketianxia.android.bean.account.AccountMoneyBean;
import mm.com.yanketianxia.android.bean.account.AccountMoneyListResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_ali_pay_list)
public class AccountAliPayListActivity extends AppBaseActivity {

    /**
     * The two mode values are only compared against showType. Any value other than
     * ShowType_AccountList takes the withdrawal path on tap.
     */
    public static int ShowType_AccountList = 0x1069;//列表形式显示绑定的提现账号
    public static int ShowType_SelectCard = 0x20D2;//选择账号形式进入列表（账户提现操作）
    private AccountAliPayListActivity _activity;

    private RvAccountAliPayAdapter adapter;
    /**
     * One list instance is shared with the adapter. It is created once in init, then cleared and
     * refilled in place, so notifyDataSetChanged sees every change.
     */
    private List<AccountMoneyBean> dataList;

    private LocalBroadcastManager lbm;

    @Extra("showType")
    int showType;

    /**
     * The three amounts are displayed in select mode. The withdrawal posts takeCashLastMoney as
     * the amount and takeCashFee as the fee; takeCashMoney is only displayed.
     */
    @Extra("takeCashMoney")
    double takeCashMoney;
    @Extra("takeCashFee")
    double takeCashFee;
    @Extra("takeCashLastMoney")
    double takeCashLastMoney;

    @ViewById(R.id.tv_dataEmpty)
    TextView tv_dataEmpty;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.tv_moneyDetail)
    TextView tv_moneyDetail;

    @AfterViews
    void onPageStart() {
        _activity = this;
        int titleId = R.string.string_aliPayList_title;
        // Select mode only swaps the title; the add menu item works in both modes.
        if (ShowType_SelectCard == showType) {
            titleId = R.string.string_aliPayList_titleSelectAccount;
        }
        setTitle(_activity, titleId, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1://添加支付宝账号
                        AccountAliPayAddActivity_.intent(_activity).start();
                        break;
                }
            }
        });
        bindReceiver();
        // init must run before loadBankCardList, which adds to dataList and notifies the adapter
        // that init creates.
        init();
        loadBankCardList();
    }

    private void loadBankCardList() {
        getNetLoading(_activity, "account/accountWithdrawalBinding", new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    AccountMoneyListResult _result = JsonUtils.parseJsonString(content, AccountMoneyListResult.class);
                    if (_result != null) {
                        // Appends rather than replaces, so the first load relies on the list
                        // starting empty.
                        dataList.addAll(_result.getList());
                        showAliPayResult();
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

    /**
     * 显示支付宝账号列表（去掉银行卡）
     */
    private void showAliPayResult() {
        // The index advances only when nothing is removed, because a removal shifts the next
        // element into slot i. For example, [card, card, account] is removed at index 0 twice, and
        // then the account is kept.
        for (int i = 0; i < dataList.size(); ) {
            if (AccountMoneyBean.AccountType_UnionPay.equals(dataList.get(i).getWithdrawalType())) {
                dataList.remove(i);
            } else i++;
        }
        // If the list is empty after filtering, the empty text is shown instead, and in select
        // mode the amount summary is left untouched.
        if (dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tv_dataEmpty.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            if (ShowType_SelectCard == showType) {
                tv_moneyDetail.setVisibility(View.VISIBLE);
                // Two lines: the gross amount and the fee separated by spaces, then the net amount
                // on the next line. Each is formatted by MoneyUtils and followed by the yuan unit.
                StringBuilder sb = new StringBuilder()
                        .append("提现金额：").append(MoneyUtils.formatMoneyFromDouble(takeCashMoney)).append("元")
                        .append("    ")
                        .append("手续费：").append(MoneyUtils.formatMoneyFromDouble(takeCashFee)).append("元")
                        .append("\n")
                        .append("实际到账金额：").append(MoneyUtils.formatMoneyFromDouble(takeCashLastMoney)).append("元");
                tv_moneyDetail.setText(sb.toString());
            } else {
                tv_moneyDetail.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            tv_dataEmpty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 绑定广播
     */
    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter intentFilter = new IntentFilter("mm.com.yanketianxia.BChannel_BindAliPaySuccess");
        intentFilter.addAction("mm.com.yanketianxia.BChannel_DelAliPaySuccess");
        lbm.registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry the complete new list, so the local list is cleared and refilled
            // rather than merged, then filtered again.
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_BindAliPaySuccess":
                case "mm.com.yanketianxia.BChannel_DelAliPaySuccess":
                    dataList.clear();
                    dataList.addAll(intent.getParcelableArrayListExtra("bankCardList"));
                    showAliPayResult();
                    break;
            }
        }
    };

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvAccountAliPayAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Declared final so the nested password callback can capture the tapped account.
                final AccountMoneyBean accountMoney = dataList.get(pos);
                if (ShowType_AccountList == showType) {//账户提现列表
                    AccountAliPayDetailActivity_.intent(_activity).aliPayAccountInfo(accountMoney).start();
                } else {//提现操作界面
                    // The request is built and posted only inside the dialog's completion
                    // callback, once the password is complete.
                    showInputPasswordDialog(_activity, new OnPasswordInputCompleteListener() {
                        @Override
                        public void passwordInputCompleteListener(String passwordString, Dialog dialog) {
                            //提现密码post封装
                            HashMap<String, Object> param = new HashMap<>();
                            HashMap<String, Object> accountProtection = new HashMap<>();
                            accountProtection.put("password", passwordString);
                            param.put("accountProtection", accountProtection);
                            HashMap<String, Object> accountWithdrawalDTO = new HashMap<>();
                            accountWithdrawalDTO.put("amount", takeCashLastMoney);
                            accountWithdrawalDTO.put("fee", takeCashFee);
                            accountWithdrawalDTO.put("alipayName", accountMoney.getAlipayName());
                            param.put("accountWithdrawalDTO", accountWithdrawalDTO);
                            //请求提现操作
                            postNetLoadingWithJson(_activity, "account/withdrawal", param, getString(R.string.string_loading_paying), new NetResultOperate() {
                                @Override
                                public void onSuccess(String content) {
                                    // Broadcasts that cash was taken, opens the result page and
                                    // closes this list, in that order.
                                    Intent intent = new Intent("mm.com.yanketianxia.BChannel_TakeCashSuccess");
                                    lbm.sendBroadcast(intent);
                                    AccountOperateResultActivity_.intent(_activity).whichPage(2001).start();
                                    finish();
                                }

                                @Override
                                public void onDataEmpty(String content) {
                                }

                                @Override
                                public void onDataEnd(String content) {
                                }

                                @Override
                                public void onErr(int errorCode, String errorMsg, Context context) {
                                    super.onErr(errorCode, errorMsg, context);
                                    // After the base error handling, a 150 ms vibration signals
                                    // that the withdrawal failed.
                                    vibratorPhone(_activity, 150L);
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the first menu slot is shown, as the add button handled in menuItemClick; the
        // second slot is hidden.
        menu.findItem(R.id.menuItem1).setVisible(true).setIcon(R.mipmap.title_add);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super so no broadcast reaches the receiver once the activity is torn
        // down.
        unBindReceiver(lbm, receiver);
        super.onDestroy();
    }
}
