/*
 * Runs a one-to-one chat screen: it embeds a CMEChatFragment keyed by chatName, asks for recording
 * and storage permissions, and shows a clickable cover over the voice menu while either is
 * missing. Unless chatName is kefu001, it also fetches the block status between the two users and
 * issues a PUT to friend/<chatName> when the page starts. The isHeInBlackList flag is set from the
 * status response or after a successful block. It decides both the wording of the title-bar menu
 * entry and whether the confirmation dialog offers to block or to unblock. Unblocking re-fetches
 * the status from the server, while blocking updates the tip view locally.
 */
package mm.com.yanketianxia.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.friend.BlackListStatusBean;
import mm.com.yanketianxia.android.impl.CMEChatFragment;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.permission.PermissionHelper;
import mm.com.yanketianxia.android.permission.PermissionInterface;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 聊天类
 */
@EActivity(R.layout.activity_yk_chat)
public class YKChatActivity extends AppBaseActivity {
    /**
     * Set at the start of onPageStart, before anything that reads it; the anonymous listeners
     * below use it as their Context.
     */
    private YKChatActivity _activity;

    /**
     * Member id, used only when opening the profile page; the server URLs use chatName instead.
     */
    @Extra("userId")
    long userId;
    /**
     * Shown as the page title by setThisPageTitle.
     */
    @Extra("userName")
    String userName = "";
    /**
     * Conversation name; it is passed to the fragment, appended to every friend, message and
     * blackList URL, and compared with the peer's username on avatar clicks.
     */
    @Extra("chatName")
    String chatName = "";
    /**
     * Tip bar shown when either side has blocked the other; it stays hidden when neither has.
     */
    @ViewById(R.id.tv_blackListTips)
    TextView tv_blackListTips;
    /**
     * Cover over the voice menu; clicking it re-requests the permissions.
     */
    @ViewById(R.id.view_voiceMenuCover)
    View view_voiceMenuCover;

    // 对方是否被自己加入黑名单
    private boolean isHeInBlackList = false;

    /**
     * Created once per onPageStart and never replaced.
     */
    private CMEChatFragment chatFragment;

    /**
     * Both flags start true, so showVoiceMenuCoverView shows the cover only after at least one
     * permission has been reported as denied.
     */
    private boolean isCanUseAudio = true;
    private boolean isCanWriteStorage = true;

    @AfterViews
    void onPageStart() {
        _activity = this;
        // The title and menu listener are set before anything else in the page.
        setThisPageTitle();
        // Permissions are requested before the fragment is added.
        requestPermissionsInPage();
        // The kefu001 conversation skips both server calls, so isHeInBlackList stays false there.
        if (!"kefu001".equals(chatName)) {
            loadBlackListStatus();// 加载黑名单状态
            add2Friend();// 添加好友
        }
        // 创建聊天界面fragment
        chatFragment = new CMEChatFragment();
        Bundle args = new Bundle();
        // 单聊
        args.putString("userId", chatName);// 会话名称
        chatFragment.setArguments(args);
        // commit only schedules the transaction, so the helper set just below is already in place
        // when the fragment's views are created.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

        chatFragment.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                // 发送消息扩展属性
                HashMap<String, Object> extMap = new HashMap<String, Object>();
                // Every outgoing message gets the same attribute, whatever chatName is, e.g. ext =
                // {"weichat":{"queueName":"kefu001"}} as built by JsonUtils.
                HashMap<String, Object> weichatMap = new HashMap<String, Object>();
                weichatMap.put("queueName", "kefu001");// 会话队列
                extMap.put("weichat", weichatMap);
                String ext = JsonUtils.createJsonString(extMap);
                message.setAttribute("ext", ext);
            }

            @Override
            public void onEnterToChatDetails() {
                //进入聊天信息页面


            }

            @Override
            public void onAvatarClick(String username) {
                //点击头像(点击进入空间详情页面，客服不能查看空间详情)
                if (!"kefu001".equals(chatName) && chatName.equals(username)) {
                    MemberInfoActivity_.intent(_activity)
                            .isShow2SpaceDetailBtn(true)
                            .memberId(userId)
                            .start();
                }
            }

            @Override
            public void onAvatarLongClick(String username) {
                //点击头像长按


            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                //消息框点击
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {
                //消息框长按
                EMMessage.Type type = message.getType();
                switch (type) {
                    case TXT:
                        //文本消息复制到剪切板
                        String content = message.getBody().toString();
                        // Drops the first five characters and the last one of the body's string
                        // form; for a 12-character string it keeps indices 5 to 10, i.e. six
                        // characters.
                        content = content.substring(5, content.length() - 1);
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("chatTxt", content);
                        // Without a clipboard service, nothing is copied and no toast is shown.
                        if (cm != null) {
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            CMEToast.toast(_activity, "消息复制成功！");
                        }
                        break;
                    // Image and voice long-presses only show a toast; other message types do
                    // nothing.
                    case IMAGE:
                        //点击看大图
                        CMEToast.toast(_activity, "点击看大图！");
                        break;
                    case VOICE:
                        //点击收听语音
                        CMEToast.toast(_activity, "点击收听语音！");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                //底部聊天选项菜单点击

                return false;
            }

            // 使用自定义相关消息类型
            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                //返回自定义的rowprovider
                return null;
            }
        });
    }

    // 请求页面涉及到的所有权限
    private void requestPermissionsInPage() {
        // 录音对应的权限组包括：RECORD_AUDIO
        // 存储对应的权限组包括：WRITE_EXTERNAL_STORAGE
        final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        mPermissionHelper = new PermissionHelper(_activity, new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
                // This code is handed to the helper; onRequestPermissionsResult passes every
                // result to the helper first.
                return 10000;
            }

            @Override
            public String[] getPermissions() {
                return permissions;
            }

            @Override
            public void requestPermissionsSuccessAll() {
                // 累计申请所有权限都成功的时候，需要执行的操作
                view_voiceMenuCover.setVisibility(View.GONE);// 隐藏覆盖层
            }

            @Override
            public void requestPermissionsSuccess(String permission) {
                // 权限申请成功一个，更新一次UI
                if (permissions[1].equals(permission)) {
                    isCanWriteStorage = true;
                } else if (permissions[0].equals(permission)) {
                    isCanUseAudio = true;
                }
                showVoiceMenuCoverView();
            }

            @Override
            public void requestPermissionsFail(String permission) {
                // 权限申请失败一个，更新一次UI
                if (permissions[1].equals(permission)) {
                    isCanWriteStorage = false;
                } else if (permissions[0].equals(permission)) {
                    isCanUseAudio = false;
                }
                showVoiceMenuCoverView();
            }
        });
        mPermissionHelper.requestPermissions();
    }

    private void showVoiceMenuCoverView() {
        // The cover is hidden only when both flags are true; one denial is enough to show it.
        if (isCanUseAudio && isCanWriteStorage) {
            // 所有权限都通过，隐藏覆盖层
            view_voiceMenuCover.setVisibility(View.GONE);
        } else {
            // 缺少权限，显示覆盖层
            view_voiceMenuCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaced by a new helper each time requestPermissionsInPage runs, so results are always
     * routed to the latest one.
     */
    private PermissionHelper mPermissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only when the helper returns false does the result fall through to the base class.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Click(R.id.view_voiceMenuCover)
    void view_voiceMenuCoverClick() {
        // Both branches show the same message and re-request both permissions; with both flags
        // true, a click does nothing.
        if (!isCanUseAudio) {
            CMEToast.toast(_activity, "您已禁止了录音（或访问存储卡）权限！\n将无法正常使用语音聊天！");
            requestPermissionsInPage();
        } else if (!isCanWriteStorage) {
            CMEToast.toast(_activity, "您已禁止了录音（或访问存储卡）权限！\n将无法正常使用语音聊天！");
            requestPermissionsInPage();
        }
    }

    // 添加加入对方为好友
    private void add2Friend() {
        String fullUrl = "friend/" + chatName;
        // PUT with a null body; only success matters here, and it triggers a local broadcast so
        // the contact list can reload.
        putNetLoadingWithJson(_activity, fullUrl, null, getString(R.string.string_loading_load), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // 通知通讯录列表刷新数据
                LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_AddUser2FriendSuccess"));
            }

            @Override
            public void onDataEmpty(String content) {
            }

            @Override
            public void onDataEnd(String content) {
            }
        });
    }

    // 加载黑名单状态
    private void loadBlackListStatus() {
        HashMap<String, Object> map = new HashMap<>();
        String fullUrl = "message/" + chatName;
        postNetLoadingWithJson(_activity, fullUrl, map, getString(R.string.string_loading_load), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // An empty response or a failed parse leaves isHeInBlackList and the tip bar
                // unchanged.
                if (!StringUtils.isEmpty(content)) {
                    BlackListStatusBean blackListStatus = JsonUtils.parseJsonString(content, BlackListStatusBean.class);
                    if (blackListStatus != null) {
                        isHeInBlackList = blackListStatus.isHeInBlackList();// 对方是否被自己加入黑名单
                        // If both sides have blocked each other, the "he is in my list" text wins
                        // because it is checked first.
                        if (blackListStatus.isHeInBlackList()) {
                            // 自己把对方加入了黑名单
                            showHeInBlackListView();
                        } else if (blackListStatus.isiInBlackList()) {
                            // 对方把自己加入了黑名单
                            tv_blackListTips.setVisibility(View.VISIBLE);
                            // The listener returns true, so it consumes every touch on the tip bar
                            // and none goes any further.
                            tv_blackListTips.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                            tv_blackListTips.setText(R.string.string_chat_iInBlackList);
                        } else {
                            // Leaves the touch listener from an earlier call in place; only the
                            // visibility changes.
                            tv_blackListTips.setVisibility(View.GONE);
                        }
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

    // 对方被自己加入了黑名单
    private void showHeInBlackListView() {
        // Shared by the status response and the block success callback so that both show the same
        // tip.
        tv_blackListTips.setVisibility(View.VISIBLE);
        tv_blackListTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tv_blackListTips.setText(R.string.string_chat_heInBlackList);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only menuItem1 is shown, with the "more" icon; menuItem2 is always hidden.
        menu.findItem(R.id.menuItem1).setIcon(R.mipmap.title_more).setVisible(true);
        menu.findItem(R.id.menuItem2).setVisible(false);

        // Returning false for kefu001 keeps the menu from being displayed in that conversation.
        return !"kefu001".equals(chatName);
    }

    private void setThisPageTitle() {
        setTitle(_activity, userName, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        // 菜单1
                        showMultipleSelectDialog(true, "操作", "查看Ta的资料", (isHeInBlackList ? "取消加入黑名单" : "加入黑名单"), "联系客服", "查看「发消息」协议", new OnMultipleSelectDialogBtnClickListener() {
                            @Override
                            public void onLine1BtnClick() {
                                MemberInfoActivity_.intent(_activity)
                                        .isShow2SpaceDetailBtn(true)
                                        .memberId(userId)
                                        .start();
                            }

                            @Override
                            public void onLine2BtnClick() {
                                // Passes the inverse of the flag: a blocked peer gets the unblock
                                // dialog, any other peer gets the block dialog.
                                showOperateBlackListDialog(isHeInBlackList ? false : true);
                            }

                            @Override
                            public void onLine3BtnClick() {
                                // Opens a new instance of this screen for kefu001, where the
                                // friend and block-status calls are skipped.
                                YKChatActivity_.intent(_activity)
                                        .userName("示例客服")
                                        .chatName("kefu001")
                                        .start();
                            }

                            @Override
                            public void onLine4BtnClick() {
                                CommonRulerActivity_.intent(_activity)
                                        .isShowBottomBtn(false)
                                        .showWhichPage(1117)
                                        .start();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 显示是否要把对方加入或移出黑名单
    private void showOperateBlackListDialog(final boolean isAdd) {
        // isAdd only changes the dialog text and which request the confirm button sends; both
        // requests use the same blackList/<chatName> URL.
        showCommonDialog(getString(R.string.string_dialogTips_title), getString(R.string.string_comm_confirm), getString(R.string.string_comm_cancel), true, new OnCommonDialogBtnClickListener() {
            @Override
            public void setContentText(Dialog dialog, TextView tv_content) {
                // 设置内容
                tv_content.setText(isAdd ? "如果该用户被列入黑名单，你们将不能够相互发送消息，确认该操作吗？" : "您确认将此用户移除自己的黑名单吗？");
            }

            @Override
            public boolean onLeftBtnClick() {
                HashMap<String, Object> map = new HashMap<>();
                if (isAdd) {
                    // 添加到黑名单
                    String fullUrl = "blackList/" + chatName;
                    // This is a PUT with an empty map as the body.
                    putNetLoadingWithJson(_activity, fullUrl, map, getString(R.string.string_loading_submitting), new NetResultOperate() {
                        @Override
                        public void onSuccess(String content) {
                            // The flag and the tip are set locally on success; no status re-fetch
                            // is made here.
                            isHeInBlackList = true;
                            showHeInBlackListView();
                            CMEToast.toast(_activity, "已将对方加入黑名单！");
                        }

                        @Override
                        public void onDataEmpty(String content) {
                        }

                        @Override
                        public void onDataEnd(String content) {
                        }
                    });
                } else {
                    // 从黑名单中移除
                    String fullUrl = "blackList/" + chatName;
                    // DELETE with an empty map; the flag is not cleared here.
                    deleteNetLoadingWithJson(_activity, fullUrl, map, getString(R.string.string_loading_deleting), new NetResultOperate() {
                        @Override
                        public void onSuccess(String content) {
                            loadBlackListStatus();
                            CMEToast.toast(_activity, "已将对方从入黑名单中移除！");
                        }

                        @Override
                        public void onDataEmpty(String content) {
                        }

                        @Override
                        public void onDataEnd(String content) {
                        }
                    });
                }
                // Both branches return true before either request's callback has run, and whatever
                // the outcome.
                return true;
            }

            @Override
            public boolean onRightBtnClick() {
                // Cancel sends nothing and returns true, as confirm does.
                return true;
            }
        });
    }

}
