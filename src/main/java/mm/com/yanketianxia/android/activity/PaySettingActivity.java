/*
 * Pay-password settings screen whose entries depend on the showWhat extra: Status_SetPayPassword
 * shows only the set entry, and Status_UpdateOrResetPassword shows the modify and forget entries
 * with a divider. Each entry starts its own verification activity, and only the reset path passes
 * accountProtection on. onPageStart registers a local broadcast receiver that closes this screen
 * when a pay password is created or changed; onDestroy unregisters it.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountProtectionBean;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_setting) public class PaySettingActivity
    extends AppBaseActivity
{

    /**
     * Chooses which entries initView shows; compared against Status_SetPayPassword and
     * Status_UpdateOrResetPassword.
     */
    @Extra("showWhat") int showWhat; //显示设置界面或重置界面
    @Extra("accountProtection")
    AccountProtectionBean accountProtection;
    @ViewById(R.id.pii_setPayPassword) UIPublishInformItem pii_setPayPassword;
    @ViewById(R.id.pii_modifyPayPassword) UIPublishInformItem pii_modifyPayPassword;
    @ViewById(R.id.pii_forgetPayPassword) UIPublishInformItem pii_forgetPayPassword;
    @ViewById(R.id.iv_divider) ImageView iv_divider;
    private LocalBroadcastManager lbm;
    private PaySettingActivity _activity;
    public static final int Status_SetPayPassword = 3;
    public static final int Status_UpdateOrResetPassword = 4;

    /**
     * Closes this screen when another screen reports that the pay password was created or updated.
     * A null or empty action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action))
            {
                switch (action)
                {
                    // The action string must match the one added to the filter in bindReceiver.
                    case "mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess"://支付密码创建或修改成功
                        finish();
                        break;
                }
            }
        }
    };
    /**
     * Runs after the views are bound. _activity is set first because the title listener,
     * bindReceiver and the click handlers all use it.
     */
    @AfterViews void onPageStart()
    {
        _activity = this;
        setTitle(_activity, R.string.string_paySetting_title, new OnNavigationBtnClickListener()
        {
            @Override public void navigationClick()
            {
                finish();
            }

            @Override public void menuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.menuItem1:
                        CommonRulerActivity_.intent(_activity).showWhichPage(1113).start();
                        break;
                }
            }
        });
        // Registered here and removed in onDestroy with the same manager and receiver.
        bindReceiver();
        initView();
    }

    private void bindReceiver()
    {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("mm.com.yanketianxia.BChannel_PayPasswordCreateOrUpdateSuccess");
        lbm.registerReceiver(receiver, filter);
    }

    private void initView()
    {
        // Any other value shows none of the entries set up here, leaving the layout as it is.
        switch (showWhat)
        {
            case Status_SetPayPassword:// 设置支付密码
                pii_setPayPassword.setVisibility(View.VISIBLE);
                pii_setPayPassword.initOnlyTitle(getString(R.string.string_paySetting_setPayPassword));
                break;
            case Status_UpdateOrResetPassword:// 修改/重置支付密码
                pii_modifyPayPassword.setVisibility(View.VISIBLE);
                pii_modifyPayPassword.initOnlyTitle(getString(R.string.string_paySetting_modifyPayPassword));
                iv_divider.setVisibility(View.VISIBLE);
                pii_forgetPayPassword.setVisibility(View.VISIBLE);
                pii_forgetPayPassword.initOnlyTitle(getString(R.string.string_paySetting_forgetPayPassword));
                break;
        }
    }

    @Click(R.id.pii_setPayPassword) void pii_setPayPasswordClick()
    {
        VerifyPhoneActivity_.intent(_activity).pageStatus(VerifyPhoneActivity.Status_CreatePayPassword).start();
    }

    @Click(R.id.pii_modifyPayPassword) void pii_modifyPayPasswordClick()
    {
        VerifyOldPayPasswordActivity_.intent(_activity).start();
    }

    @Click(R.id.pii_forgetPayPassword) void pii_forgetPayPasswordClick()
    {
        // Unlike the create path, reset passes the accountProtection extra on to the verification
        // screen.
        VerifyPhoneActivity_.intent(_activity).pageStatus(VerifyPhoneActivity.Status_ResetPayPassword).accountProtection(accountProtection).start();
    }

    /**
     * Expects the menu to contain both menuItem1 and menuItem2. findItem returns null for a
     * missing id, and the setVisible call would then throw.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.menuItem1);
        item.setVisible(true).setTitle(R.string.string_paySetting_menu);
        MenuItem item2 = menu.findItem(R.id.menuItem2);
        item2.setVisible(false);
        return true;
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Uses lbm, which is set only in bindReceiver during onPageStart.
        unBindReceiver(lbm, receiver);
    }
}
