package mm.com.yanketianxia.android.fragment.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.AppBaseActivity;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.YKChatActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 消息列表
 */
@EFragment(R.layout.fragment_message_msg_list)
public class MessageMsgList extends Fragment {
    private MainActivity _activity;
    private EaseConversationListFragment conversationListFragment;

    private LocalBroadcastManager lbm;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();

        bindBroadcast();
        initFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        getUnReadMsgCount();
    }

    private void bindBroadcast() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter mFilter = new IntentFilter("mm.com.yanketianxia.BChannel_HXLoginSuccess");
        mFilter.addAction("mm.com.yanketianxia.BChannel_UpdateEaseUserMapCacheSuccess");
        lbm.registerReceiver(receiver, mFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_HXLoginSuccess":
                    _activity.loadFriendList(_activity, new AppBaseActivity.OnGetFriendSuccess() {
                        @Override
                        public void onGetFriendSuccess(HashMap<String, EaseUser> easeUserMap) {
                            conversationListFragment.refresh();
                        }
                    });
                    break;
                case "mm.com.yanketianxia.BChannel_UpdateEaseUserMapCacheSuccess":
                    conversationListFragment.refresh();
                    break;
            }
        }
    };

    private void initFragment() {
        conversationListFragment = new EaseConversationListFragment();

        //设置item点击事件
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {

            @Override
            public void onListItemClicked(EMConversation conversation) {
                String conversationId = conversation.conversationId();

                EaseUser user = EaseUserUtils.getUserInfo(conversationId);

                YKChatActivity_.intent(_activity).
                        userName(user.getYankeName()).
                        userId(user.getObjectId()).
                        chatName(conversation.conversationId()).
                        start();
            }

        });
        _activity.getSupportFragmentManager().beginTransaction().add(R.id.container_inMessage, conversationListFragment).commit();

        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    private EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            conversationListFragment.refresh();
            getUnReadMsgCount();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            //收到已送达回执
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            //消息被撤回
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }
    };

    private void getUnReadMsgCount() {
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();

        int countUnReadMsg = 0;

        for (final String key : allConversations.keySet()) {
            EMConversation emConversation = allConversations.get(key);
            countUnReadMsg += emConversation.getUnreadMsgCount();
        }

        Intent intent = new Intent("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Chat");
        intent.putExtra("unReadCount", countUnReadMsg);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        _activity.unBindReceiver(lbm, receiver);
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);

        super.onDestroy();
    }
}
