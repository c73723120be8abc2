/*
 * Shows which sections of the user's space are filled in and opens an editor for each section. For
 * the "Artists" userType, loadData fetches space/me into spaceDetail, and fillAllInfo marks each
 * row as filled or not. For other user types no request is made, so spaceDetail stays null. Every
 * section row except the must-fill one first calls isMustFillItemEmpty, which blocks navigation
 * with a dialog while spaceDetail is null. A local broadcast receiver is registered on start and
 * unregistered in onDestroy, and it refreshes the page when a space is created or updated
 * elsewhere.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.programme.ProgrammeBean;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_space)
public class MySpaceActivity extends AppBaseActivity {

    private MySpaceActivity _activity;
    /**
     * Null means no space has been loaded or created yet; this blocks the section editors and the
     * preview button.
     */
    private SpaceDetailResult spaceDetail = null;
    /**
     * Only "Artists" triggers a load; the create broadcast switches it to "Artists" so that later
     * update broadcasts reload.
     */
    @Extra("userType")
    String userType;
    private LocalBroadcastManager lbm;

    @ViewById(R.id.pii_mustFillItem)
    UIPublishInformItem pii_mustFillItem;
    @ViewById(R.id.pii_mainInfo)
    UIPublishInformItem pii_mainInfo;
    @ViewById(R.id.pii_videoInfo)
    UIPublishInformItem pii_videoInfo;
    @ViewById(R.id.pii_moneyPreset)
    UIPublishInformItem pii_moneyPreset;
    @ViewById(R.id.pii_otherInfo)
    UIPublishInformItem pii_otherInfo;
    @ViewById(R.id.btn_2previewMySpace)
    Button btn_2previewMySpace;


    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_mySpace_title);
        bindReceiver();
        // initViews puts every row in the not-filled state before the request, so fillAllInfo
        // later overrides these defaults rather than being overwritten by them.
        initViews();
        loadData(true);
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        // Two actions arrive on this filter: creation carries the new space in the intent, and an
        // update only triggers a reload.
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_CreateMySpaceSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess");
        lbm.registerReceiver(receiver, filter);
    }

    private void loadData(boolean isShowLoadingAnim) {
        // Any other user type makes no request, so the rows keep their defaults and the preview
        // button keeps its layout state.
        if ("Artists".equals(userType)) {
            getNet(_activity, "space/me",
                    isShowLoadingAnim ? getString(R.string.string_loading_load) : null,
                    new NetResultOperate() {
                        @Override
                        public void onSuccess(String content) {
                            if (content != null) {
                                spaceDetail = JsonUtils.parseJsonString(content, SpaceDetailResult.class);
                                if (spaceDetail != null) {
                                    fillAllInfo();
                                }
                            }
                        }
                        @Override
                        public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
                            super.onTokenOfNoAvail(errorCode, errorMsg, context);
                            MySpaceActivity.this.finish();
                        }

                        @Override
                        public void onDataEmpty(String content) {

                        }

                        @Override
                        public void onDataEnd(String content) {

                        }
                    });
        }
    }

    /**
     * Needs a non-null spaceDetail. The must-fill row is always marked filled here because this
     * runs only once a space exists, and the preview button is enabled for the same reason.
     */
    private void fillAllInfo() {
        btn_2previewMySpace.setEnabled(true);

        pii_mustFillItem.setContent(getString(R.string.string_tips_alreadyFill));

        ArrayList<ProgrammeBean> tempProgrammeList = spaceDetail.getProgramme();
        // A null or empty programme list counts as not filled; the video list below follows the
        // same rule.
        if (tempProgrammeList != null && tempProgrammeList.size() > 0) {
            pii_mainInfo.setContent(getString(R.string.string_tips_alreadyFill));
        } else {
            pii_mainInfo.setHolder(getString(R.string.string_tips_didNotFill));
        }

        ArrayList<VideoBean> tempVideoList = spaceDetail.getVideo();
        if (tempVideoList != null && tempVideoList.size() > 0) {
            pii_videoInfo.setContent(getString(R.string.string_tips_alreadyFill));
        } else {
            pii_videoInfo.setHolder(getString(R.string.string_tips_didNotFill));
        }

        int lowCondition = spaceDetail.getLowCondition();
        long payRange = spaceDetail.getPayRange();
        // Either value alone is enough; for example, lowCondition 0 with payRange 500 marks the
        // money row as filled.
        if (lowCondition > 0 || payRange > 0) {
            pii_moneyPreset.setContent(getString(R.string.string_tips_alreadyFill));
        } else {
            pii_moneyPreset.setHolder(getString(R.string.string_tips_didNotFill));
        }

        String company = spaceDetail.getCompany();
        String school = spaceDetail.getSchool();
        long height = spaceDetail.getHeight();
        long weight = spaceDetail.getWeight();
        long chestCircum = spaceDetail.getChestCircum();
        long waistLine = spaceDetail.getWaistLine();
        long hipLine = spaceDetail.getHipLine();
        // The row counts as empty only when both strings are empty and all five measurements are
        // zero or below. Any single value, such as height 170, marks it filled.
        if (StringUtils.isEmpty(company) &&
                StringUtils.isEmpty(school) &&
                height <= 0 &&
                weight <= 0 &&
                chestCircum <= 0 &&
                waistLine <= 0 &&
                hipLine <= 0) {
            pii_otherInfo.setHolder(getString(R.string.string_tips_didNotFill));
        } else {
            pii_otherInfo.setContent(getString(R.string.string_tips_alreadyFill));
        }
    }

    private void initViews() {
        pii_mustFillItem.init(null, getString(R.string.string_mySpace_mustFillItem),
                getString(R.string.string_tips_didNotFill), null);
        pii_mainInfo.initDefault(getString(R.string.string_mySpace_mainInfo), getString(R.string.string_tips_didNotFill));
        pii_videoInfo.initDefault(getString(R.string.string_mySpace_videoInfo), getString(R.string.string_tips_didNotFill));
        pii_moneyPreset.initDefault(getString(R.string.string_mySpace_moneyPreset), getString(R.string.string_tips_didNotFill));
        pii_otherInfo.initDefault(getString(R.string.string_mySpace_otherInfo), getString(R.string.string_tips_didNotFill));
    }

    /**
     * Returns true when no space is loaded and then shows a dialog whose left button opens the
     * must-fill editor. Callers open their own editor only when it returns false.
     */
    private boolean isMustFillItemEmpty() {
        boolean isMustFillEmpty = spaceDetail == null;
        if (isMustFillEmpty) {
            showCommonDialog(getString(R.string.string_dialogTips_title),
                    getString(R.string.string_comm_ok), null,
                    false, new OnCommonDialogBtnClickListener() {
                        @Override
                        public void setContentText(Dialog dialog, TextView tv_content) {
                            tv_content.setText(R.string.string_mySpace_dialogTips);
                        }

                        @Override
                        public boolean onLeftBtnClick() {
                            pii_mustFillItemClick();
                            return true;
                        }

                        @Override
                        public boolean onRightBtnClick() {
                            return false;
                        }
                    });
        }
        return isMustFillEmpty;
    }

    @Click(R.id.pii_mustFillItem)
    void pii_mustFillItemClick() {
        // spaceDetail is passed even when null, which is the case when this is reached from the
        // dialog in isMustFillItemEmpty.
        InMySpaceMustFillItemActivity_.intent(_activity)
                .userType(userType)
                .spaceDetail(spaceDetail)
                .start();
    }

    @Click(R.id.pii_mainInfo)
    void pii_mainInfoClick() {
        if (!isMustFillItemEmpty()) {
            InMySpaceMainShowActivity_.intent(_activity)
                    .spaceDetail(spaceDetail)
                    .start();
        }
    }

    @Click(R.id.pii_videoInfo)
    void pii_videoInfoClick() {
        if (!isMustFillItemEmpty()) {
            InMySpaceVideoDataActivity_.intent(_activity)
                    .spaceDetail(spaceDetail)
                    .start();
        }
    }

    @Click(R.id.pii_moneyPreset)
    void pii_moneyPresetClick() {
        if (!isMustFillItemEmpty()) {
            InMySpaceMoneySettingActivity_.intent(_activity)
                    .spaceDetail(spaceDetail)
                    .start();
        }
    }

    @Click(R.id.pii_otherInfo)
    void pii_otherInfoClick() {
        if (!isMustFillItemEmpty()) {
            InMySpaceMoreDataActivity_.intent(_activity)
                    .spaceDetail(spaceDetail)
                    .start();
        }
    }

    @Click(R.id.btn_2previewMySpace)
    void btn_2previewMySpaceClick() {
        // Preview is possible only after a space has loaded or arrived through the create
        // broadcast. The title comes from the owner's cnName.
        if (spaceDetail != null) {
            SpaceDetailActivity_.intent(_activity)
                    .title(spaceDetail.getOwner().getCnName())
                    .spaceId(spaceDetail.getObjectId())
                    .start();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the activity is torn down, so a later create or update
        // broadcast can't call fillAllInfo on destroyed views.
        unBindReceiver(lbm, receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Creation uses the space sent in the intent without a request and sets userType so
            // that later reloads run. An update reloads from the server without the loading text.
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_CreateMySpaceSuccess":
                    spaceDetail = intent.getParcelableExtra("spaceDetail");
                    userType = "Artists";
                    fillAllInfo();
                    break;
                case "mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess":
                    loadData(false);
                    break;
            }
        }
    };
}
