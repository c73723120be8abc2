/*
 * Reloads the inherited contact list from a given map: it stores the map, rebuilds the list, then
 * redraws the layout.
 */
package mm.com.yanketianxia.android.impl;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;

import java.util.HashMap;

public class CMEContactListFragment extends EaseContactListFragment {

	public void updateList(HashMap<String, EaseUser> contactsMap){
		setContactsMap(contactsMap);
		getContactList();
		contactListLayout.refresh();
	}
}
