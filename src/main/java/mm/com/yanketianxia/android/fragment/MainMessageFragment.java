/*
 * Hosts two child list fragments in one container and switches between them with two tab labels.
 * Once the views are bound, it finds or adds both children in the child fragment manager. A tab
 * click hides both children, shows one and marks its label selected. The first time the page
 * becomes visible through onHiddenChanged, the message tab is picked automatically.
 */
package mm.com.yanketianxia.android.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.fragment.message.MessageFriendList_;
import mm.com.yanketianxia.android.fragment.message.MessageMsgList_;
import mm.com.yanketianxia.android.utils.CMELog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_message)
public class MainMessageFragment extends Fragment {

    private MainActivity _activity;

    private FragmentManager fragmentManager;

    private MessageMsgList_ fMsg;
    private MessageFriendList_ fFriend;

    /**
     * True while the message tab (index 0) is showing. False while the friend tab is showing or
     * before any tab was picked, so the first tv_messageClick goes through.
     */
    private boolean isLeftSelected = false;

    private Fragment[] arrayFragment;

    @ViewById(R.id.tv_friend)
    TextView tv_friend;
    @ViewById(R.id.tv_message)
    TextView tv_message;

    /**
     * Counts changes from hidden to shown. Only the first one (count 0) auto-selects the message
     * tab, so later returns keep the user's last tab.
     */
    private int pageShowCount = 0;

    @AfterViews
    void onPageStart() {

        _activity = (MainActivity) getActivity();

        initFragments();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CMELog.log("Main --> " + pageShowCount);
            if (pageShowCount == 0) {
                tv_messageClick();
            }
            pageShowCount++;
        }
    }

    private void initFragments() {
        fragmentManager = getChildFragmentManager();
        // Looking up by class-name tag reuses a child the manager already holds, for example after
        // this fragment is re-created, so the container does not get a second copy.
        fMsg = (MessageMsgList_) fragmentManager.findFragmentByTag(MessageMsgList_.class.getName());
        if (fMsg == null) {
            fMsg = new MessageMsgList_();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fl_fragmentHolderInMessage, fMsg, MessageMsgList_.class.getName())
                    .commit();
        }
        fFriend = (MessageFriendList_) fragmentManager.findFragmentByTag(MessageFriendList_.class.getName());
        if (fFriend == null) {
            fFriend = new MessageFriendList_();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fl_fragmentHolderInMessage, fFriend, MessageFriendList_.class.getName())
                    .commit();
        }
        // This order fixes the tab index: 0 is the message list and 1 is the friend list.
        arrayFragment = new Fragment[]{fMsg, fFriend};
    }

    private void showFragment(int fragmentIndex) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Hiding both before showing one leaves only the chosen child visible, whichever was shown
        // before. commitAllowingStateLoss avoids the exception a plain commit throws after state
        // has been saved.
        fragmentTransaction
                .hide(fMsg)
                .hide(fFriend)
                .show(arrayFragment[fragmentIndex])
                .commitAllowingStateLoss();
    }

    @Click(R.id.tv_message)
    void tv_messageClick() {
        // Does nothing if the message tab is already showing; otherwise it selects that tab and
        // the flag flips to true.
        if (!isLeftSelected) {
            tv_message.setSelected(true);
            tv_friend.setSelected(false);
            showFragment(0);
            isLeftSelected = isLeftSelected ? false : true;
        }
    }

    @Click(R.id.tv_friend)
    void tv_friendClick() {
        // Only acts while the message tab is showing, so repeated taps on the friend tab do
        // nothing.
        if (isLeftSelected) {
            tv_friend.setSelected(true);
            tv_message.setSelected(false);
            showFragment(1);
            isLeftSelected = isLeftSelected ? false : true;
        }
    }
}
