// A small working replacement of the app's customised EaseUI for this project (the served chat SDK cannot run on
// a JVM): the one-to-one chat screen, text messages only.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;

/**
 * 单聊界面：参数 "userId" 为对方的聊天名称。显示会话消息（对方名称来自用户信息提供者），输入框和发送按钮；
 * 显示时把会话标为已读
 */
public class EaseChatFragment extends EaseBaseFragment {
    protected String toChatUsername;
    protected EMConversation conversation;
    protected ListView listView;
    protected EditText et_chatInput;
    protected Button btn_chatSend;
    protected List<EMMessage> messageList = new ArrayList<>();
    protected EaseChatFragmentHelper chatFragmentHelper;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_chat_message, parent, false);
            }
            final EMMessage message = getItem(position);
            // The SDK's EMMessage reports whether it was sent or received through direct(). This
            // stub has no direction, so a message counts as sent when its sender is not the chat
            // partner.
            boolean isSend = !toChatUsername.equals(message.getFrom());
            ((LinearLayout) convertView).setGravity(isSend ? Gravity.RIGHT : Gravity.LEFT);

            TextView tv_nick = (TextView) convertView.findViewById(R.id.tv_chatNick);
            if (isSend) {
                tv_nick.setText("我");
            } else {
                EaseUserUtils.setUserNick(message.getFrom(), tv_nick);
            }
            tv_nick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onAvatarClick(message.getFrom());
                    }
                }
            });
            tv_nick.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });

            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_chatContent);
            tv_content.setBackgroundColor(isSend ? 0xFFA8E07A : 0xFFFFFFFF);
            tv_content.setText(message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onMessageBubbleClick(message);
                    }
                }
            });
            tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onMessageBubbleLongClick(message);
                    }
                    return true;
                }
            });
            return convertView;
        }
    };

    // 正在看的会话收到消息时刷新并标为已读
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (toChatUsername.equals(message.getFrom())) {
                    refresh();
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    protected void initView() {
        toChatUsername = getArguments().getString("userId");
        listView = (ListView) getView().findViewById(R.id.lv_chatMessages);
        et_chatInput = (EditText) getView().findViewById(R.id.et_chatInput);
        btn_chatSend = (Button) getView().findViewById(R.id.btn_chatSend);
    }

    @Override
    protected void setUpView() {
        if (chatFragmentHelper != null) {
            // 只显示文本消息，自定义消息行不使用
            chatFragmentHelper.onSetCustomChatRowProvider();
        }
        listView.setAdapter(adapter);
        refresh();
        btn_chatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_chatInput.getText().toString();
                if (content.trim().length() > 0) {
                    et_chatInput.setText("");
                    sendTextMessage(content);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    /**
     * 重新读取会话消息、标为已读并刷新列表
     */
    protected void refresh() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        messageList.clear();
        messageList.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (chatFragmentHelper != null) {
            // 设置消息扩展属性
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // The SDK sends asynchronously and reports the result through the message's status
        // callback. The stub's EMChatManager instead stores the message in both users'
        // conversations before returning, so the refresh that follows already lists it.
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /**
     * 聊天界面的回调
     */
    public interface EaseChatFragmentHelper {
        // 发送前设置消息扩展属性
        void onSetMessageAttributes(EMMessage message);

        // 进入会话详情
        void onEnterToChatDetails();

        // 用户名称（头像）点击
        void onAvatarClick(String username);

        // 用户名称（头像）长按
        void onAvatarLongClick(String username);

        // 消息框点击，返回 true 表示已处理
        boolean onMessageBubbleClick(EMMessage message);

        // 消息框长按
        void onMessageBubbleLongClick(EMMessage message);

        // 扩展菜单点击，返回 true 表示已处理
        boolean onExtendMenuItemClick(int itemId, View view);

        // 自定义消息行
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
