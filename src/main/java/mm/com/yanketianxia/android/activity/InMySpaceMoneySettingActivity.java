/*
 * Lets the owner of a space edit its money settings: whether to accept all informs, whether to
 * accept artist-price informs, a minimum fee and a fee range. Values arrive in the spaceDetail
 * extra and are shown once the views are bound. Each click builds a small map of fields and passes
 * it, with a type code, to updateSpaceInfoAboutMoney, which sends it through putNetLoadingWithJson
 * to "space/<objectId>". The type code decides which widget the success callback refreshes, and
 * the last entered amounts are kept in fields so that callback can show them.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Switch;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.MoneyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_in_my_space_money_setting)
public class InMySpaceMoneySettingActivity extends AppBaseActivity {
    /**
     * Used as the Context inside anonymous listeners; it is set in onPageStart, so it is null
     * until the views are bound.
     */
    private InMySpaceMoneySettingActivity _activity;

    @ViewById(R.id.switch_acceptInform)
    Switch switch_acceptInform;
    @ViewById(R.id.switch_acceptInformArtist)
    Switch switch_acceptInformArtist;
    @ViewById(R.id.pii_minInformMoney)
    UIPublishInformItem pii_minInformMoney;
    @ViewById(R.id.pii_moneyRange)
    UIPublishInformItem pii_moneyRange;

    /**
     * initData skips everything when this is null, but updateSpaceInfoAboutMoney reads its
     * objectId, so every edit needs it non-null.
     */
    @Extra("spaceDetail")
    SpaceDetailResult spaceDetail = null;

    /**
     * Becomes null when the dialog input cannot be parsed, because it is assigned before the null
     * check.
     */
    private Long minMoney = 0L;//设置成功后赋值给UI显示
    private Long rangeMoneyMin = 0L;//同上
    
    /**
     * Request kinds passed to updateSpaceInfoAboutMoney; the success callback compares against
     * them to pick which widget to update.
     */
    private final int Type_AllInform = 1;
    private final int Type_ArtistInform = 2;
    private final int Type_InformMInMoney = 3;
    private final int Type_MoneyRange = 4;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_moneySetting_title, new OnNavigationBtnClickListener() {

            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.menuItem1:
                        btn_2FillNextItemClick();
                        break;
                }
            }
        });

        // initViews sets the label and placeholder first, so initData then overwrites the content
        // only where stored values are positive.
        initViews();
        initData();
    }

    /** 初始化数据 */
    @SuppressWarnings("deprecation")
    private void initData() {
        if(spaceDetail != null) {
            boolean hasAcceptShow = spaceDetail.isHasAcceptShow();
            switch_acceptInform.setChecked(hasAcceptShow);

            boolean hasAcceptPlayerPrice = spaceDetail.isHasAcceptPlayerPrice();
            switch_acceptInformArtist.setChecked(hasAcceptPlayerPrice);

            int lowCondition = spaceDetail.getLowCondition();
            // Zero or below means no minimum is stored, so the placeholder text is shown.
            if(lowCondition > 0) {
                pii_minInformMoney.setContent(MoneyUtils.formatMoney(lowCondition, true));
                pii_minInformMoney.setContentColor(getResources().getColor(R.color.color_textMain));
            } else {
            	pii_minInformMoney.setHolder(getString(R.string.string_tips_didNotFill));
            }

            long payRange = spaceDetail.getPayRange();
            if(payRange > 0) {
                // Shown as min-max using the stored maximum, e.g. payRange 500 and payRangeMax
                // 1000 give formatMoney(500, true) + "-" + formatMoney(1000, false).
                pii_moneyRange.setContent(MoneyUtils.formatMoney(payRange, true) + "-" +
                              MoneyUtils.formatMoney(spaceDetail.getPayRangeMax(), false));
                pii_moneyRange.setContentColor(getResources().getColor(R.color.color_textMain));
            } else {
            	pii_moneyRange.setHolder(getString(R.string.string_tips_didNotFill));
            }
        }
    }

    /** 初始化视图UI */
    private void initViews() {
        pii_minInformMoney.initDefault(getString(R.string.string_moneySetting_minMoney),
                                       getString(R.string.string_tips_didNotFill));
        pii_moneyRange.initDefault(getString(R.string.string_moneySetting_moneyRange),
                                   getString(R.string.string_tips_didNotFill));
    }

    /** 接受所有消息的点击事件 */
    @Click(R.id.ll_acceptInform)
    void ll_acceptInformClick() {
    	// The switch is read, not toggled: its current state picks the request, and the switches
    	// only change in the success callback. Turning off sends both flags false; turning on
    	// sends hasAcceptShow true but keeps hasAcceptPlayerPrice false.
    	boolean all = switch_acceptInform.isChecked();
        HashMap<String, Object> map = new HashMap<String, Object>();
        if(all) {
            map.put("hasAcceptShow", false);
            map.put("hasAcceptPlayerPrice", false);
            
        } else {
            map.put("hasAcceptShow", true);
            map.put("hasAcceptPlayerPrice", false);
        }
    	updateSpaceInfoAboutMoney(map, Type_AllInform);
    }

    /** 接受艺术家发布消息的点击事件 */
    @Click(R.id.ll_acceptInformArtist)
    void ll_acceptInformArtistClick() {
    	// Turning artist informs off keeps hasAcceptShow true; turning them on sends both flags
    	// true.
    	boolean other = switch_acceptInformArtist.isChecked();
        HashMap<String, Object> map = new HashMap<String, Object>();
    	if(other) {
            map.put("hasAcceptShow", true);
            map.put("hasAcceptPlayerPrice", false);
    	} else {
            map.put("hasAcceptShow", true);
            map.put("hasAcceptPlayerPrice", true);
    	}
    	updateSpaceInfoAboutMoney(map, Type_ArtistInform);
    }

    /** 接收消息的最低酬金点击事件 */
    @Click(R.id.pii_minInformMoney)
    void pii_minInformMoneyClick() {
        showInputDialog(getString(R.string.string_moneySetting_minMoneyDialogTitle),
                        null, getString(R.string.string_moneySetting_minMoneyDialogHint),
                        InputType.TYPE_CLASS_NUMBER,
                        new OnInputDialogBtnClickListener() {

            @Override
            public boolean onLeftBtnClick(String content) {
                // paresContent2Long returns null for input it cannot parse; then false is returned
                // and no request is sent.
                minMoney = paresContent2Long(content, "请输入正确的费用！");
                if(minMoney == null) {
                	return false;
                } else {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("lowCondition", minMoney);
                    updateSpaceInfoAboutMoney(map, Type_InformMInMoney);
                	return true;
                }
            }
        });
    }

    /** 更新空间资料的网络请求 */
    private void updateSpaceInfoAboutMoney(HashMap<String, Object> map, final int type) {
        putNetLoadingWithJson(_activity, "space/"+spaceDetail.getObjectId(), map,
                              getString(R.string.string_loading_submitting),
                              new NetResultOperate() {

            @Override
            public void onSuccess(String content) {
                // Every successful update sends this local broadcast, whatever the type, before
                // the widgets for that type are refreshed.
                LocalBroadcastManager.getInstance(_activity)
                                     .sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess"));
                if(Type_MoneyRange == type) {
                    // The upper bound shown is twice the entered minimum: entering 500 shows
                    // formatMoney(500, true) + " - " + formatMoney(1000, false), while only
                    // payRange goes into the request.
                    pii_moneyRange.setContent(MoneyUtils.formatMoney(rangeMoneyMin.longValue(), true)+" - "+
                            MoneyUtils.formatMoney(rangeMoneyMin.longValue()*2, false));
                    pii_moneyRange.setContentColor(getResources().getColor(R.color.color_textMain));;
                    
                } else if(Type_InformMInMoney == type) {
                    pii_minInformMoney.setContent(MoneyUtils.formatMoney(minMoney.longValue(), true));
                    pii_minInformMoney.setContentColor(getResources().getColor(R.color.color_textMain));
                    
                } else if(Type_AllInform == type) {
                    // The switch still shows its state from before the click, so checked means the
                    // user was turning it off; turning it off also clears the artist switch.
                    boolean all = switch_acceptInform.isChecked();
                    if(all) {//由开到关
                        switch_acceptInform.setChecked(false);
                        switch_acceptInformArtist.setChecked(false);
                     
                    } else {//由关到开
                    	switch_acceptInform.setChecked(true);
                    }
                    
                } else if(Type_ArtistInform == type) {
                	// Checked means only the artist switch is turned off; turning it on also
                	// checks the all-inform switch, matching the hasAcceptShow true that was sent.
                	boolean other = switch_acceptInformArtist.isChecked();
                	if(other) {
                        switch_acceptInformArtist.setChecked(false);
                    
                	} else {
                		switch_acceptInform.setChecked(true);
                        switch_acceptInformArtist.setChecked(true);
                	}
                    
                }
            }

            // Empty-data and end-of-data results leave the switches and items unchanged.
            @Override
            public void onDataEmpty(String content) {
                
            }

            @Override
            public void onDataEnd(String content) {
                
            }
        });
    }

    /** 范围的点击事件 */
    @Click(R.id.pii_moneyRange)
    void pii_moneyRangeClick() {
        showInputDialog(getString(R.string.string_moneySetting_moneyRangeDialogTitle),
                        null, getString(R.string.string_moneySetting_moneyRangeDialogHint),
                        InputType.TYPE_CLASS_NUMBER,
                        new OnInputDialogBtnClickListener() {

            @Override
            public boolean onLeftBtnClick(String content) {
                // Uses the same parse rule as the minimum fee; the value stays in rangeMoneyMin
                // for the success callback to display.
                rangeMoneyMin = paresContent2Long(content, "请输入正确的费用！");

                if(rangeMoneyMin == null) {
                	return false;
                } else {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("payRange", rangeMoneyMin);
                    updateSpaceInfoAboutMoney(map, Type_MoneyRange);

                	return true;
                }
            }
        });
    }

    /** 下一步的按钮 */
    @Click(R.id.btn_2FillNextItem)
    void btn_2FillNextItemClick() {
    	// Passes the same spaceDetail on and then finishes, so back navigation from the next
    	// screen does not return here.
    	InMySpaceMoreDataActivity_.intent(_activity)
    	                          .spaceDetail(spaceDetail)
    	                          .start();
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menuItem1 is relabelled as skip and routed to btn_2FillNextItemClick in onPageStart;
        // menuItem2 is hidden.
        menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_comm_skip);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }
}
