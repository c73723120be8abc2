package mm.com.yanketianxia.android.fragment.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.AppBaseActivity;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.YKChatActivity_;
import mm.com.yanketianxia.android.impl.CMEContactListFragment;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 好友列表
 */
@EFragment(R.layout.fragment_message_friend_list)
public class MessageFriendList extends Fragment {

    private MainActivity _activity;
    private CMEContactListFragment conversationListFragment;

    private LocalBroadcastManager lbm;
    private int pageShowCount = 0;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();
        bindBroadcast();
        initFragment();
    }

    private void bindBroadcast() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter mFilter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        mFilter.addAction("mm.com.yanketianxia.BChannel_AddUser2FriendSuccess");
        lbm.registerReceiver(receiver, mFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                case "mm.com.yanketianxia.BChannel_AddUser2FriendSuccess":
                    _activity.loadFriendList(_activity, new AppBaseActivity.OnGetFriendSuccess() {
                        @Override
                        public void onGetFriendSuccess(HashMap<String, EaseUser> easeUserMap) {
                            conversationListFragment.updateList(easeUserMap);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (pageShowCount == 0) {
                if (_activity.mEaseUserMap.size() > 0) {
                    conversationListFragment.updateList(_activity.mEaseUserMap);
                } else {
                    _activity.loadFriendList(_activity, new AppBaseActivity.OnGetFriendSuccess() {
                        @Override
                        public void onGetFriendSuccess(HashMap<String, EaseUser> easeUserMap) {
                            conversationListFragment.updateList(_activity.mEaseUserMap);
                        }
                    });
                }
            }
            pageShowCount += 1;
        }
    }

    private void initFragment() {
        conversationListFragment = new CMEContactListFragment();
        conversationListFragment.setContactsMap(_activity.mEaseUserMap);

        //设置item点击事件
        conversationListFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {
            @Override
            public void onListItemClicked(EaseUser user) {
                YKChatActivity_.intent(_activity).chatName(user.getChatName()).userName(user.getYankeName()).userId(user.getObjectId()).start();
            }

            @Override
            public boolean onListItemLongClicked(final EaseUser user) {
                _activity.showMultipleSelectDialog(true, user.getYankeName(), "加入黑名单", "删除", null, null, new AppBaseActivity.OnMultipleSelectDialogBtnClickListener() {
                    @Override
                    public void onLine1BtnClick() {
                        _activity.putNetLoadingWithJson(_activity, "blackList/" + user.getChatName(), null, getString(R.string.string_loading_submitting), new NetResultOperate() {
                            @Override
                            public void onSuccess(String content) {
                                _activity.loadFriendList(_activity, new AppBaseActivity.OnGetFriendSuccess() {
                                    @Override
                                    public void onGetFriendSuccess(HashMap<String, EaseUser> easeUserMap) {
                                        conversationListFragment.updateList(_activity.mEaseUserMap);
                                    }
                                });
                                CMEToast.toast(_activity, "加入黑名单成功！");
                            }

                            @Override
                            public void onDataEmpty(String content) {
                            }

                            @Override
                            public void onDataEnd(String content) {

                            }
                        });
                    }

                    @Override
                    public void onLine2BtnClick() {
                        final String key = user.getChatName();

                        _activity.deleteNetLoadingWithJson(_activity, "friend/" + key, null, getString(R.string.string_loading_deleting), new NetResultOperate() {
                            @Override
                            public void onSuccess(String content) {
                                _activity.loadFriendList(_activity, new AppBaseActivity.OnGetFriendSuccess() {
                                    @Override
                                    public void onGetFriendSuccess(HashMap<String, EaseUser> easeUserMap) {
                                        conversationListFragment.updateList(_activity.mEaseUserMap);
                                    }
                                });
                                CMEToast.toast(_activity, "删除成功！");
                            }

                            @Override
                            public void onDataEmpty(String content) {
                            }

                            @Override
                            public void onDataEnd(String content) {
                            }
                        });
                    }

                    @Override
                    public void onLine3BtnClick() {

                    }

                    @Override
                    public void onLine4BtnClick() {

                    }
                });

                return true;
            }
        });
        _activity.getSupportFragmentManager().beginTransaction().add(R.id.container_inFriend, conversationListFragment).commit();
    }

    @Override
    public void onDestroy() {
        _activity.unBindReceiver(lbm, receiver);
        super.onDestroy();
    }
}
