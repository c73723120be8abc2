// A small working replacement of the app's customised EaseUI for this project (the served chat SDK cannot run on
// a JVM): the contact list view.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;

/**
 * 联系人列表
 */
public class EaseContactList extends FrameLayout {
    private final ListView listView;
    private List<EaseUser> contactList = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public EaseUser getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_contact, parent, false);
            }
            EaseUser user = getItem(position);
            ((TextView) convertView).setText(user.getYankeName() != null ? user.getYankeName() : user.getChatName());
            return convertView;
        }
    };

    public EaseContactList(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_contact_list, this);
        listView = (ListView) findViewById(R.id.lv_contacts);
        listView.setEmptyView(findViewById(R.id.tv_contactsEmpty));
    }

    /**
     * 显示这些联系人（列表内容变化后调 refresh）
     */
    public void init(List<EaseUser> contactList) {
        this.contactList = contactList;
        listView.setAdapter(adapter);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return listView;
    }
}
