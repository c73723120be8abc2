/*
 * Shows the signed-in user's profile header and a menu of account entries, and each click opens
 * another screen. After the views bind, it registers a local broadcast receiver, sets the menu
 * titles and the welcome-ad switch, then fills the header if a token is stored. The cached user
 * field is the login gate: click handlers open the login page while it is null, and
 * canDoProfessionalThings also holds back users whose type is Register. Login, reload and
 * space-created broadcasts refresh the header from stored preferences, logout clears it, and the
 * receiver is released in onDestroy.
 */
package mm.com.yanketianxia.android.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.AboutUsActivity_;
import mm.com.yanketianxia.android.activity.AppBaseActivity;
import mm.com.yanketianxia.android.activity.BlacklistActivity_;
import mm.com.yanketianxia.android.activity.EditPersonalInfoActivity_;
import mm.com.yanketianxia.android.activity.LoginActivity_;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.MyCollectionListActivity_;
import mm.com.yanketianxia.android.activity.MyInvitationCodeActivity_;
import mm.com.yanketianxia.android.activity.MySpaceActivity_;
import mm.com.yanketianxia.android.activity.MyWalletActivity_;
import mm.com.yanketianxia.android.activity.NotificationListActivity_;
import mm.com.yanketianxia.android.activity.SettingActivity_;
import mm.com.yanketianxia.android.activity.ShareActivity_;
import mm.com.yanketianxia.android.activity.StrategyActivity_;
import mm.com.yanketianxia.android.activity.YKChatActivity_;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_mine)
public class MainMineFragment extends Fragment {

    private MainActivity _activity;

    private LocalBroadcastManager lbm;

    /**
     * Null means logged out. It is set from stored user info in showUserInfo and cleared in
     * hideUserInfo; every guarded click handler tests it.
     */
    private UserInfoBean user = null;

    @ViewById(R.id.iBtn_toSetting)
    ImageButton iBtn_toSetting;
    @ViewById(R.id.iv_userCover)
    ImageView iv_userCover;
    @ViewById(R.id.tv_userName)
    TextView tv_userName;
    @ViewById(R.id.iv_userSex)
    ImageView iv_userSex;
    @ViewById(R.id.pii_mySpace)
    UIPublishInformItem pii_mySpace;
    @ViewById(R.id.pii_myWallet)
    UIPublishInformItem pii_myWallet;
    @ViewById(R.id.pii_notification)
    UIPublishInformItem pii_notification;
    @ViewById(R.id.pii_myCollection)
    UIPublishInformItem pii_myCollection;
    @ViewById(R.id.pii_blacklist)
    UIPublishInformItem pii_blacklist;
    @ViewById(R.id.pii_myInvitationCode)
    UIPublishInformItem pii_myInvitationCode;
    @ViewById(R.id.pii_strategy)
    UIPublishInformItem pii_strategy;
    @ViewById(R.id.pii_tellFriends)
    UIPublishInformItem pii_tellFriends;
    @ViewById(R.id.switch_closeWelcomeAd)
    Switch switch_closeWelcomeAd;
    @ViewById(R.id.pii_callService)
    UIPublishInformItem pii_callService;
    @ViewById(R.id.pii_aboutUs)
    UIPublishInformItem pii_aboutUs;

    @AfterViews
    void onPageStart() {

        _activity = (MainActivity) getActivity();

        bindReceiver();

        initViews();

        initUserInfo();
    }

    private void initUserInfo() {
        // Only a stored token leads to reading the cached user. Without one, the header keeps its
        // layout defaults and user stays null.
        if (_activity.spUtils.getToken() != null) {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        user = _activity.spUtils.getUserInfo();
        // If no user info is stored, the views keep their current content and user stays null.
        if (user != null) {
            ImageLoader.getInstance().displayImage(
                    user.getAvatar(), iv_userCover, ImageLoaderUtils.loadImageDefault(_activity));
            String userName = user.getCnName();
            if (StringUtils.isEmpty(userName)) {
                tv_userName.setText(getString(R.string.string_tips_userNameHolder));
            } else {
                tv_userName.setText(userName);
            }
            int genderIconRes = user.getSexIconRes();
            // Zero means no gender icon; the sex view then keeps whatever visibility it already
            // had.
            if (genderIconRes != 0) {
                iv_userSex.setVisibility(View.VISIBLE);
                iv_userSex.setImageResource(genderIconRes);
            }
            iBtn_toSetting.setVisibility(View.VISIBLE);

            // 我的空间 判断处理
            int userType = -1;
            // getUserType must be non-null here, because a string switch on null throws a
            // NullPointerException. Any type other than the three listed leaves userType at -1,
            // and the next switch then leaves the space entry untouched.
            switch (user.getUserType()) {
                case "Register":
                    userType = 0;
                    break;
                case "Professional":
                    userType = 1;
                    break;
                case "Artists":
                    userType = 2;
                    break;
            }
            // For example, "Professional" maps to 1 and shows the create text in green, "Artists"
            // maps to 2 and shows the edit text in green, and "Register" maps to 0 and clears the
            // label.
            switch (userType) {
                case 0:
                    pii_mySpace.setContent("");
                    break;
                case 1:
                    pii_mySpace.setContent(getString(R.string.string_comm_create));
                    pii_mySpace.setContentColor(_activity.getResources().getColor(R.color.color_textGreen));
                    break;
                case 2:
                    pii_mySpace.setContent(getString(R.string.string_comm_edit));
                    pii_mySpace.setContentColor(_activity.getResources().getColor(R.color.color_textGreen));
                    break;
            }
        }
    }

    private void hideUserInfo() {
        // Clearing user makes every guarded click go to the login page again, until a login or
        // reload broadcast refills it.
        user = null;
        iBtn_toSetting.setVisibility(View.GONE);
        iv_userSex.setVisibility(View.GONE);
        tv_userName.setText(R.string.string_tips_unLogin);
        iv_userCover.setImageResource(R.mipmap.memberlist_placeholder);
        pii_mySpace.setContent("");
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mm.com.yanketianxia.BChannel_LoginSuccess");
        intentFilter.addAction("mm.com.yanketianxia.BChannel_ReloadUserInfo");
        intentFilter.addAction("mm.com.yanketianxia.BChannel_LogoutSuccess");
        intentFilter.addAction("mm.com.yanketianxia.BChannel_CreateMySpaceSuccess");
        // The filter matches the four actions handled in receiver.onReceive. The same manager
        // instance is used for unregistering in onDestroy.
        lbm.registerReceiver(this.receiver, intentFilter);
    }

    private void initViews() {
        pii_mySpace.initOnlyTitle(getString(R.string.string_mine_mySpace));
        pii_myWallet.initOnlyTitle(getString(R.string.string_mine_myWallet));
        pii_notification.initOnlyTitle(getString(R.string.string_mine_notification));
        pii_myCollection.initOnlyTitle(getString(R.string.string_mine_myCollection));
        pii_blacklist.initOnlyTitle(getString(R.string.string_mine_blacklist));
        pii_myInvitationCode.initOnlyTitle(getString(R.string.string_mine_myInvitationCode));
        pii_strategy.initOnlyTitle(getString(R.string.string_mine_strategy));
        pii_tellFriends.initOnlyTitle(getString(R.string.string_mine_tellFriends));

        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger a save. After that, each toggle is written straight back to preferences.
        switch_closeWelcomeAd.setChecked(_activity.spUtils.getAdSwitchStatus());
        switch_closeWelcomeAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _activity.spUtils.saveAdSwitchStatus(isChecked);
            }
        });

        pii_callService.initOnlyTitle(getString(R.string.string_mine_callService));
        pii_aboutUs.initOnlyTitle(getString(R.string.string_mine_aboutUs));
    }

    private void toLoginPage() {
        LoginActivity_.intent(_activity).start();
        _activity.animUtils.popInAnimation(_activity);
    }

    /**
     * Returns true only for a logged-in user whose type is not Register. A logged-out user is sent
     * to the login page. A Register user gets the invitation-code dialog and the method still
     * returns false, so the caller's action only happens on a later tap.
     */
    private boolean canDoProfessionalThings() {
        boolean canDoIt = false;
        if (null == user) {
            toLoginPage();
        } else if ("Register".equals(user.getUserType())) {
            _activity.showGetInvitationCodeDialog(_activity, new AppBaseActivity.OnGetInvitationCodeSuccessListener() {
                @Override
                public void OnGetInvitationCodeSuccess() {
                    // On success, the stored user is re-read, its type is set to Professional and
                    // saved, and initUserInfo redraws the header, which also refreshes the user
                    // field from storage.
                    UserInfoBean user = _activity.spUtils.getUserInfo();
                    user.setUserType("Professional");
                    _activity.spUtils.saveUserInfo(user);
                    initUserInfo();
                }
            });
        } else {
            canDoIt = true;
        }
        return canDoIt;
    }

    @Click(R.id.iBtn_toSetting)
    void iBtn_toSettingClick() {
        SettingActivity_.intent(_activity).start();
    }

    // 头像查看
    @Click(R.id.iv_userCover)
    void iv_userCoverClick() {
        if (null != user) {
            ArrayList<String> coverList = new ArrayList<>();
            // The image browser gets a one-item list holding the avatar URL and opens it at index
            // 0.
            coverList.add(user.getAvatar());
            _activity.toImageBrowserActivity(_activity, coverList, 0);
        } else {
            toLoginPage();
        }
    }

    @Click(R.id.ll_toEditUserInfo)
    void ll_toEditUserInfoClick() {
        if (null != user) {
            EditPersonalInfoActivity_.intent(_activity).start();
        } else {
            toLoginPage();
        }
    }

    // 我的空间
    @Click(R.id.pii_mySpace)
    void pii_mySpaceClick() {
        if (canDoProfessionalThings()) {
            // When canDoProfessionalThings has passed, user is non-null here.
            int gender = user.getSex();
            if (0 == gender) { // 尚未设定好性别之前，不得操作个人空间
                CMEToast.toast(_activity, "请完善个人资料，\n才能创建个人空间！");
                EditPersonalInfoActivity_.intent(_activity).start();
            } else {
                MySpaceActivity_.intent(_activity).userType(user.getUserType()).start();
            }
        }
    }

    // 我的钱包
    @Click(R.id.pii_myWallet)
    void pii_myWalletClick() {
        if (canDoProfessionalThings()) {
            MyWalletActivity_.intent(_activity).start();
        }
    }

    // 我的通知
    @Click(R.id.pii_notification)
    void pii_notificationClick() {
        if (null != user) {
            NotificationListActivity_.intent(_activity).start();
        } else {
            toLoginPage();
        }
    }

    // 我的收藏
    @Click(R.id.pii_myCollection)
    void pii_myCollectionClick() {
        if (null != user) {
            MyCollectionListActivity_.intent(_activity).start();
        } else {
            toLoginPage();
        }
    }

    // 我的黑名单
    @Click(R.id.pii_blacklist)
    void pii_blacklistClick() {
        if (null != user) {
            BlacklistActivity_.intent(_activity).start();
        } else {
            toLoginPage();
        }
    }

    // 我的邀请码
    @Click(R.id.pii_myInvitationCode)
    void pii_myInvitationCodeClick() {
        if (canDoProfessionalThings()) {
            MyInvitationCodeActivity_.intent(_activity).start();
        }
    }

    // 攻略
    @Click(R.id.pii_strategy)
    void pii_strategyClick() {
        StrategyActivity_.intent(_activity).start();
    }

    // 告诉小伙伴
    @Click(R.id.pii_tellFriends)
    void pii_tellFriendsClick() {
        String shareTitle = "演艺工作神器-演客App";
        String shareUrl = "https://www.showapp.example/tell";
        String shareContent = "演客在手 机遇常有";

        // Sharing uses a fixed title, text and URL with the app icon as the image. The pop-in
        // transition is played after the start call.
        ShareActivity_.intent(_activity)
                .isUseAppIcon(true)
                .shareTitle(shareTitle)
                .shareContent(shareContent)
                .shareUrl(shareUrl)
                .start();
        _activity.animUtils.popInAnimation(_activity);
    }

    // 联系客服
    @Click(R.id.pii_callService)
    void pii_callServiceClick() {
        if (null != user) {
            // Like the other guarded entries, the service chat opens only for a logged-in user.
            YKChatActivity_.intent(_activity).userName("演客客服").chatName("kefu001").start();
        } else {
            toLoginPage();
        }
    }

    // 关于我们
    @Click(R.id.pii_aboutUs)
    void pii_aboutUsClick() {
        AboutUsActivity_.intent(_activity).start();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Login, reload and space-created all re-read the stored user into the header, logout
            // clears it, and any other action is ignored.
            switch (intent.getAction()) {

                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                case "mm.com.yanketianxia.BChannel_ReloadUserInfo":
                case "mm.com.yanketianxia.BChannel_CreateMySpaceSuccess":
                    showUserInfo();
                    break;

                case "mm.com.yanketianxia.BChannel_LogoutSuccess":
                    hideUserInfo();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same LocalBroadcastManager used in bindReceiver, so no
        // broadcasts reach this fragment after it is destroyed.
        _activity.unBindReceiver(lbm, receiver);
    }
}
