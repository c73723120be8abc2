// A small working replacement of the app's customised EaseUI for this project (the served chat SDK cannot run on
// a JVM): the conversation list screen of the user logged in.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mm.com.yanketianxia.android.R;

/**
 * 会话列表界面：对方名称（来自用户信息提供者）、最后一条消息、时间、未读数，最新的在前
 */
public class EaseConversationListFragment extends EaseBaseFragment {
    protected ListView conversationListView;
    protected List<EMConversation> conversationList = new ArrayList<>();

    private EaseConversationListItemClickListener listItemClickListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_conversation, parent, false);
            }
            EMConversation conversation = getItem(position);
            EMMessage lastMessage = conversation.getLastMessage();
            EaseUserUtils.setUserNick(conversation.conversationId(), (TextView) convertView.findViewById(R.id.tv_conversationName));
            ((TextView) convertView.findViewById(R.id.tv_conversationMessage)).setText(getMessageDigest(lastMessage));
            ((TextView) convertView.findViewById(R.id.tv_conversationTime)).setText(getTimeText(lastMessage.getMsgTime()));
            TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_conversationUnread);
            int unread = conversation.getUnreadMsgCount();
            if (unread > 0) {
                tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
                tv_unread.setVisibility(View.VISIBLE);
            } else {
                tv_unread.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        conversationListView = (ListView) getView().findViewById(R.id.lv_conversations);
        conversationListView.setEmptyView(getView().findViewById(R.id.tv_conversationsEmpty));
    }

    @Override
    protected void setUpView() {
        loadConversationList();
        conversationListView.setAdapter(adapter);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversationList.get(position));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 重新读取会话并刷新列表
     */
    public void refresh() {
        loadConversationList();
        adapter.notifyDataSetChanged();
    }

    // 当前用户有消息的会话，按最后一条消息时间从新到旧
    private void loadConversationList() {
        conversationList.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversationList.add(conversation);
            }
        }
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long l = lhs.getLastMessage().getMsgTime();
                long r = rhs.getLastMessage().getMsgTime();
                return l == r ? 0 : (l > r ? -1 : 1);
            }
        });
    }

    private static String getMessageDigest(EMMessage message) {
        // 只有文本消息
        return message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
    }

    private static String getTimeText(long time) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    /**
     * 会话点击
     */
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }
}
