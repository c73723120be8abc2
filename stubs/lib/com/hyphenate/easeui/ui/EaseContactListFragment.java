// A small working replacement of the app's customised EaseUI for this project (the served chat SDK cannot run on
// a JVM): the contact list screen.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseContactList;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 联系人列表界面：显示 setContactsMap 给出的联系人，按名称排序
 */
public class EaseContactListFragment extends EaseBaseFragment {
    protected EaseContactList contactListLayout;
    protected ListView listView;
    protected List<EaseUser> contactList = new ArrayList<>();
    protected Map<String, EaseUser> contactsMap;

    private EaseContactListItemClickListener listItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contactListLayout = new EaseContactList(getContext());
        return contactListLayout;
    }

    @Override
    protected void initView() {
        listView = contactListLayout.getListView();
    }

    @Override
    protected void setUpView() {
        getContactList();
        contactListLayout.init(contactList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(contactList.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listItemClickListener != null && listItemClickListener.onListItemLongClicked(contactList.get(position));
            }
        });
    }

    /**
     * 设置联系人（聊天名称 -> 用户）
     */
    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    /**
     * 由 contactsMap 重建 contactList
     */
    protected void getContactList() {
        contactList.clear();
        if (contactsMap == null) {
            return;
        }
        contactList.addAll(contactsMap.values());
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                return collator.compare(nameOf(lhs), nameOf(rhs));
            }
        });
    }

    private static String nameOf(EaseUser user) {
        return user.getYankeName() != null ? user.getYankeName() : String.valueOf(user.getChatName());
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    /**
     * 联系人点击
     */
    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);

        // 返回 true 表示已处理
        boolean onListItemLongClicked(EaseUser user);
    }
}
