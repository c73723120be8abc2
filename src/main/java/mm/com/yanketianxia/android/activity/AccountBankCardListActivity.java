/*
 * Lists the user's bound bank cards in one of two modes chosen by showType: in account-list mode a
 * tap opens the card's detail screen, and in any other mode a tap asks for the payment password
 * and submits a withdrawal to that card. One dataList backs the adapter; the first load fills it,
 * and bind or delete broadcasts from the other card screens replace it wholesale. After each
 * change, showBankCardResult removes Alipay entries and switches between the list and the empty
 * view. init creates the list and adapter and must run before loadBankCardList, whose callback
 * writes into dataList. The receiver is registered on start and released in onDestroy.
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
import mm.com.yanketianxia.android.adapter.RvAccountBankCardAdapter;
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

@EActivity(R.layout.activity_account_bank_card_list)
public class AccountBankCardListActivity extends AppBaseActivity {

    private AccountBankCardListActivity _activity;

    /**
     * Compared with the two constants below: ShowType_SelectCard switches the title and shows the
     * money summary, while taps open details only for ShowType_AccountList and start a withdrawal
     * for every other value.
     */
    @Extra("showType")
    int showType;

    /**
     * The three amounts are used only when selecting a card: all three are displayed, but only
     * takeCashFee and takeCashLastMoney are sent in the withdrawal.
     */
    @Extra("takeCashMoney")
    double takeCashMoney;
    @Extra("takeCashFee")
    double takeCashFee;
    @Extra("takeCashLastMoney")
    double takeCashLastMoney;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.tv_dataEmpty)
    TextView tv_dataEmpty;
    @ViewById(R.id.tv_moneyDetail)
    TextView tv_moneyDetail;

    private RvAccountBankCardAdapter adapter;
    /**
     * The same instance is handed to the adapter in init, so it is mutated in place and then
     * notified rather than reassigned.
     */
    private List<AccountMoneyBean> dataList;
    private LocalBroadcastManager lbm;

    /**
     * Callers pass these values as the showType extra; any other value falls through to the
     * withdrawal branch on tap.
     */
    public static int ShowType_AccountList = 4201;
    public static int ShowType_SelectCard = 8402;

    @AfterViews
    void onPageStart() {

        _activity = this;

        int titleRes = R.string.string_bankCardList_title;

        // Select mode gets its own title; every other showType keeps the default list title.
        if (ShowType_SelectCard == showType)
            titleRes = R.string.string_bankCardList_titleSelectCard;

        //设置顶部标题栏
        setTitle(_activity, titleRes, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menuItem1:

                        // Opens the first add-card step; the new card comes back through the bind
                        // broadcast, not through an activity result.
                        AccountBankCardAddStep1Activity_.intent(_activity).start();
                        break;
                }
            }

        });

        //注册广播接收者
        bindReceiver();

        // Builds dataList and the adapter, which the load callback below appends into.
        init();

        loadBankCardList();
    }


    private void loadBankCardList() {


        // This overload takes no loading-message argument. Its callback appends, relying on being
        // called once from onPageStart while dataList is still empty.
        getNetLoading(_activity, "account/accountWithdrawalBinding", new NetResultOperate() {
            @Override
            public void onSuccess(String result) {

                if (result != null) {

                    AccountMoneyListResult accountMoneyListResult = JsonUtils.parseJsonString(result, AccountMoneyListResult.class);

                    if (accountMoneyListResult != null) {

                        // Raw server list, including any Alipay accounts, which showBankCardResult
                        // removes next.
                        dataList.addAll(accountMoneyListResult.getList());

                        showBankCardResult();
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

    /**
     * Removes Alipay accounts and then refreshes the adapter, the empty view and the money
     * summary; it is called after the first load and after every broadcast update.
     */
    private void showBankCardResult() {

        // only bank cards are listed; Alipay accounts are dropped
        for (int i = 0; i < dataList.size(); ) {

            // i advances only when an item is kept, because remove shifts later items left. With
            // [card, alipay, alipay, card], index 1 is removed twice and then index 1 holds the
            // card, leaving [card, card]. Putting the constant first means a null withdrawalType
            // is kept instead of throwing.
            if (AccountMoneyBean.AccountType_AliPay.equals(dataList.get(i).getWithdrawalType())) {

                dataList.remove(i);
                continue;
            }

            ++i;
        }


        // Counts cards only, after the filter, so a user with only Alipay accounts sees the empty
        // view.
        if (dataList.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            tv_dataEmpty.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();

            if (ShowType_SelectCard == showType) {

                tv_moneyDetail.setVisibility(View.VISIBLE);

                StringBuilder builder = new StringBuilder();

                // Builds two lines: the requested amount and the fee separated by four spaces,
                // then the amount actually received, each formatted by MoneyUtils and followed by
                // the yuan unit.
                builder.append("提现金额：").append(MoneyUtils.formatMoneyFromDouble(takeCashMoney)).append("元").append("    ")
                       .append("手续费：").append(MoneyUtils.formatMoneyFromDouble(takeCashFee)).append("元").append("\n")
                       .append("实际到账金额：").append(MoneyUtils.formatMoneyFromDouble(takeCashLastMoney)).append("元");

                tv_moneyDetail.setText(builder.toString());

            } else
                tv_moneyDetail.setVisibility(View.GONE);

        } else {

            recyclerView.setVisibility(View.GONE);
            tv_dataEmpty.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both bind and delete replies carry the complete updated list, so both actions are
            // handled the same way: clear, refill, redisplay.
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_BindBankCardSuccess":
                case "mm.com.yanketianxia.BChannel_DelBankCardSuccess":

                    dataList.clear();

                    dataList.addAll(intent.getParcelableArrayListExtra("bankCardList"));

                    showBankCardResult();
                    break;
            }
        }
    };

    private void bindReceiver() {
        // 动态注册广播接收器
        lbm = LocalBroadcastManager.getInstance(_activity);

        // Accepts exactly the two actions sent by AccountBankCardAddStep2Activity and
        // AccountBankCardDetailActivity.
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_BindBankCardSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_DelBankCardSuccess");

        lbm.registerReceiver(receiver, filter);
    }

    private void init() {

        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));

        dataList = new ArrayList<AccountMoneyBean>();

        adapter = new RvAccountBankCardAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {

                // Declared final so the password callback below can capture the card that was
                // tapped.
                final AccountMoneyBean accountMoney = dataList.get(pos);


                if (ShowType_AccountList == showType)
                    AccountBankCardDetailActivity_.intent(_activity).bankCardInfo(accountMoney).start();

                else {

                    showInputPasswordDialog(_activity, new OnPasswordInputCompleteListener() {
                        @Override
                        public void passwordInputCompleteListener(String passwordString, Dialog passwordInputDialog) {


                            // The body is {"accountProtection": {"password"},
                            // "accountWithdrawalDTO": {amount, fee, unionpayBank, unionpayCardId,
                            // unionpayOwnerAccount}}.
                            HashMap<String, Object> paramsMap = new HashMap<>();


                            HashMap<String, Object> accountProtectionInnerParamsMap = new HashMap<String, Object>();

                            accountProtectionInnerParamsMap.put("password", passwordString);

                            paramsMap.put("accountProtection", accountProtectionInnerParamsMap);


                            HashMap<String, Object> accountWithdrawalDTOInnerParamsMap = new HashMap<String, Object>();

                            // The amount sent is takeCashLastMoney, the amount shown as received,
                            // not the requested takeCashMoney.
                            accountWithdrawalDTOInnerParamsMap.put("amount", takeCashLastMoney);
                            accountWithdrawalDTOInnerParamsMap.put("fee", takeCashFee);
                            accountWithdrawalDTOInnerParamsMap.put("unionpayBank", accountMoney.getUnionpayBank());
                            accountWithdrawalDTOInnerParamsMap.put("unionpayCardId", accountMoney.getUnionpayCardId());
                            accountWithdrawalDTOInnerParamsMap.put("unionpayOwnerAccount", accountMoney.getUnionpayOwnerAccount());

                            paramsMap.put("accountWithdrawalDTO", accountWithdrawalDTOInnerParamsMap);


                            postNetLoadingWithJson(_activity, "account/withdrawal", paramsMap, getString(R.string.string_loading_paying), new NetResultOperate() {
                                @Override
                                public void onSuccess(String result) {

                                    // Sent through the same LocalBroadcastManager so other local
                                    // receivers of the take-cash action can refresh.
                                    lbm.sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_TakeCashSuccess"));

                                    // whichPage 2001 selects the withdrawal-applied texts and the
                                    // extra bottom tip on the result screen.
                                    AccountOperateResultActivity_.intent(_activity).whichPage(2001).start();

                                    finish();
                                }

                                @Override
                                public void onDataEmpty(String result) {

                                }

                                @Override
                                public void onDataEnd(String result) {

                                }

                                @Override
                                public void onErr(int errCode, String errMsg, Context context) {
                                    super.onErr(errCode, errMsg, context);

                                    // After the base error handling, the device also vibrates as
                                    // feedback for a failed withdrawal, such as a wrong password.
                                    vibratorPhone(_activity, 150);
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

        // Shows only the first menu slot, as the add button that menuItemClick handles, and hides
        // the second.
        menu.findItem(R.id.menuItem1).setVisible(true).setIcon(R.mipmap.title_add);
        menu.findItem(R.id.menuItem2).setVisible(false);

        return true;
    }

    /**
     * Releases the receiver registered in bindReceiver, using the same lbm instance it was
     * registered with.
     */
    @Override
    protected void onDestroy() {

        //注销广播接收者
        unBindReceiver(lbm, receiver);

        super.onDestroy();
    }
}
