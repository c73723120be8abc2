/*
 * Shows the settings screen: change login password, clear the image cache, update friends, and log
 * out. onPageStart resolves the cache folder, registers for the login-password-changed broadcast,
 * labels the items and measures the cache. getCacheSize and showCacheSize show the cache size, and
 * the clear-cache click recomputes it after deleting. Logout asks for confirmation, calls
 * user/logout, and on success or an invalid token signs out of the chat client, clears the stored
 * token, broadcasts a logout action and finishes.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.FileUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends AppBaseActivity {

    @Bean(FileUtils.class)
    FileUtils fUtils;
    @Bean(SharePreferenceUtils.class)
    SharePreferenceUtils spUtils;
    @ViewById(R.id.pii_modifyPassword)
    UIPublishInformItem pii_modifyPassword;
    @ViewById(R.id.pii_clearCache)
    UIPublishInformItem pii_clearCache;
    @ViewById(R.id.pii_updateFriend)
    UIPublishInformItem pii_updateFriend;

    private SettingActivity _activity;
    private LocalBroadcastManager lbm;

    /**
     * pathCache is fixed once in onPageStart. folderSize holds the last measured byte count that
     * showCacheSize formats.
     */
    private File pathCache;
    private long folderSize = 0;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_setting_title);
        // The cache folder comes from the image loader's own-cache-directory helper, with the
        // given sub-path.
        pathCache = StorageUtils.getOwnCacheDirectory(_activity, "/Yanke");
        bindReceiver();
        initViews();
        getCacheSize();
    }

    /**
     * 绑定广播
     */
    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_UpdateLoginPasswordSuccess");
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * The item is disabled while the folder is measured and enabled again by showCacheSize, so it
     * cannot be tapped mid-count.
     */
    void getCacheSize() {
        pii_clearCache.setEnabled(false);
        folderSize = fUtils.getFolderSize(pathCache);
        showCacheSize();
    }

    @UiThread
    void showCacheSize() {
        pii_clearCache.setEnabled(true);
        pii_clearCache.setContent(fUtils.formatSize(folderSize));
    }

    private void initViews() {
        pii_modifyPassword.initOnlyTitle(getString(R.string.string_setting_modifyPassword));
        pii_clearCache.initDefault(getString(R.string.string_setting_clearCache),
                getString(R.string.string_setting_clearCacheLoading));
        pii_updateFriend.initOnlyTitle(getString(R.string.string_setting_updateFriend));
    }

    @Click(R.id.pii_clearCache)
    void pii_clearCacheClick() {
        // The size is recomputed and the toast shown only when deletion reports success; on
        // failure the old size stays on screen.
        if (fUtils.deleteFolderFile(pathCache.getAbsolutePath(), false)) {
            getCacheSize();
            CMEToast.toast(_activity, "缓存清除成功！");
        }
    }

    @Click(R.id.btn_logout)
    void btn_logoutClick() {
        // The left button is the confirm button and runs logout; the right button is cancel and
        // does nothing else. Both return true.
        showCommonDialog(getString(R.string.string_setting_logoutBtn), getString(R.string.string_comm_confirm),
                getString(R.string.string_comm_cancel), true, new OnCommonDialogBtnClickListener() {
                    @Override
                    public void setContentText(Dialog dialog, TextView tv_content) {
                        tv_content.setText(R.string.string_setting_logoutTips);
                    }

                    @Override
                    public boolean onLeftBtnClick() {
                        logout();
                        return true;
                    }

                    @Override
                    public boolean onRightBtnClick() {
                        return true;
                    }
                });
    }

    private void logout() {
        // A DELETE request with no body. The loading text stays up while it runs.
        deleteNetLoadingWithJson(_activity, "user/logout",
                null,
                getString(R.string.string_loading_logout),
                new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        showLogoutSuccessResult();
                    }

                    @Override
                    public void onDataEmpty(String content) {
                    }

                    @Override
                    public void onDataEnd(String content) {
                    }

                    // An invalid or expired token is handled the same as a successful logout, so
                    // the user is still signed out locally.
                    @Override
                    public void onTokenOfNoAvail(int code, String error, Context context) {
                        showLogoutSuccessResult();
                    }
                });
    }

    private void showLogoutSuccessResult() {
        // Local sign-out: leave the chat client, store a null token, tell other screens through
        // the logout broadcast, then close this screen.
        EMClient.getInstance().logout(true); //从环信退出登录
        spUtils.saveToken(null);
        CMEToast.toast(_activity, "您已退出！");
        LocalBroadcastManager.getInstance(_activity).sendBroadcast(
                new Intent("mm.com.yanketianxia.BChannel_LogoutSuccess"));
        finish();
    }

    @Click(R.id.pii_modifyPassword)
    void pii_modifyPasswordClick() {
        ModifyPassword_.intent(_activity).start();
    }

    @Click(R.id.pii_updateFriend)
    void pii_updateFriendClick() {
        UpdateFriendActivity_.intent(_activity).start();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "mm.com.yanketianxia.BChannel_UpdateLoginPasswordSuccess":
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, using the lbm set in bindReceiver.
        unBindReceiver(lbm, receiver);
        super.onDestroy();
    }
}
