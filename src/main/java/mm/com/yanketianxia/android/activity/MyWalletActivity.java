/*
 * Shows the account balance and frozen deposit, and leads to the bill, recharge, withdrawal and
 * payment-setting screens. loadData fetches "account" and stores whether a payment password
 * exists, the balance and the protection details. The click handlers then use these to choose the
 * next screen or fill it in. Data loads with a loading hint on first display, and again without
 * one each time the activity restarts, so changes made on those screens show on return.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountBean;
import mm.com.yanketianxia.android.bean.account.AccountProtectionBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_wallet)
public class MyWalletActivity extends AppBaseActivity {
    private MyWalletActivity _activity;

    @ViewById(R.id.tv_moneyInteger)
    TextView tv_moneyInteger;
    @ViewById(R.id.tv_moneyDecimals)
    TextView tv_moneyDecimals;
    @ViewById(R.id.tv_moneyPledge)
    TextView tv_moneyPledge;
    /**
     * These three fields hold the last account response. Until it arrives they are false, null and
     * 0, so an early tap on withdraw goes to password creation.
     */
    private boolean isCreatedAccountPassword = false;
    private AccountProtectionBean accountProtection;
    private double accountLeftMoney;

    @AfterViews
    void onPageStart() {
        _activity = this;
        // The back icon closes the screen, and menuItem1 opens the bill list; no other menu item
        // is handled.
        setTitle(_activity, getString(R.string.string_myWallet_title),
                Integer.valueOf(R.mipmap.back_white), false, new OnNavigationBtnClickListener() {
                    @Override
                    public void navigationClick() {
                        MyWalletActivity.this.finish();
                    }

                    @Override
                    public void menuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuItem1:
                                BillActivity_.intent(_activity).start();
                                break;
                        }
                    }
                });
        loadData(getString(R.string.string_loading_load));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart fires when returning from another screen, so the balance refreshes without a
        // loading dialog after a recharge, withdrawal or password change.
        loadData(null);
    }

    private void loadData(String progressDialogHint) {
        getNet(_activity, "account", progressDialogHint,
                new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        if (content != null) {
                            AccountBean account = JsonUtils.parseJsonString(content, AccountBean.class);
                            if (account != null) {
                                isCreatedAccountPassword = account.isCreatedAccountPassword();
                                accountLeftMoney = account.getCurrentAmount();
                                // The formatted amount comes back split into an integer part and a
                                // decimal part, shown in two TextViews with the dot added here.
                                String[] accountMoney = MoneyUtils.formatMoney2StringArrayFromDouble(accountLeftMoney);
                                tv_moneyInteger.setText(accountMoney[0]);
                                tv_moneyDecimals.setText("." + accountMoney[1]);
                                tv_moneyPledge.setText("冻结保证金金额：" + MoneyUtils.formatMoneyFromDouble(account.getFrozenAmount()));
                                accountProtection = account.getAccountProtection();
                            }
                        }
                    }

                    @Override
                    public void onDataEmpty(String content) {

                    }

                    @Override
                    public void onDataEnd(String content) {

                    }

                    @Override
                    public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
                        super.onTokenOfNoAvail(errorCode, errorMsg, context);
                        MyWalletActivity.this.finish();
                    }
                });
    }

    @Click(R.id.iv_toWatchPledgeRule)
    void iv_toWatchPledgeRuleClick() {
        CommonRulerActivity_.intent(_activity).showWhichPage(1111).start();
    }

    @Click(R.id.btn_recharge)
    void btn_rechargeClick() {
        RechargeActivity_.intent(_activity).start();
    }

    @Click(R.id.btn_cash)
    void btn_cashClick() {
        // With no payment password, withdrawal first goes to phone verification in create-password
        // mode; otherwise the current balance is passed to the withdrawal screen.
        if (!isCreatedAccountPassword) {
            CMEToast.toast(_activity, "请先设置支付密码！");
            VerifyPhoneActivity_.intent(_activity).pageStatus(VerifyPhoneActivity.Status_CreatePayPassword).start();
        } else {
            TakeCashActivity_.intent(_activity).accountLeftMoney(accountLeftMoney).start();
        }
    }

    @Click(R.id.ll_managerPay)
    void ll_managerPayClick() {
        // The mode depends on whether a password exists: update or reset if it does, set if it
        // doesn't. The protection details from the last response are passed along.
        PaySettingActivity_.intent(_activity)
                .showWhat(isCreatedAccountPassword ? PaySettingActivity.Status_UpdateOrResetPassword : PaySettingActivity.Status_SetPayPassword)
                .accountProtection(accountProtection)
                .start();
    }

    @Click(R.id.ll_managerPayAccount)
    void ll_managerPayAccountClick() {
        TakeCashSettingActivity_.intent(_activity).start();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the first menu item is shown, titled as the bill, which matches the single item
        // handled in menuItemClick.
        menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_myWallet_bill);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }
}
