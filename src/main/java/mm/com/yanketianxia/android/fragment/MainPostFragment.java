package mm.com.yanketianxia.android.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.PublishInformActivity_;
import mm.com.yanketianxia.android.fragment.post.PostReceivedFragment_;
import mm.com.yanketianxia.android.fragment.post.PostSendFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_post)
public class MainPostFragment extends Fragment {
    private MainActivity _activity;

    @ViewById(R.id.tv_received)
    TextView tv_received;
    @ViewById(R.id.tv_send)
    TextView tv_send;
    private FragmentManager fragmentManager;

    private PostReceivedFragment_ fReceived;
    private PostSendFragment_ fSend;

    private Fragment[] arrayFragment;

    private boolean isLeftSelected = false;

    private int pageShowCount = 0;//用于保存Fragment页面显示的次数

    private LocalBroadcastManager lbm;

    private int iSendPost=0;
    private int iReceivedPost=0;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();

        bindReceiver();

        initFragments();
    }

    private void showIReceivedTitle() {
        String iReceivedStr = getString(R.string.string_inform_received);
        if (iReceivedPost > 0) {
            iReceivedStr += " " + iReceivedPost;
        }
        tv_received.setText(iReceivedStr);
    }

    private void showISendTitle() {
        String iSendStr = getString(R.string.string_inform_send);
        if (iSendPost > 0) {
            iSendStr += " " + iSendPost;
        }
        tv_send.setText(iSendStr);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (pageShowCount == 0) {
                tv_receivedClick();
            }
            pageShowCount += 1;
        }
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter mFilter = new IntentFilter("mm.com.yanketianxia.BChannel_PublishInformSuccess");
        mFilter.addAction("mm.com.yanketianxia.BChannel_SendUnReadMsgCount_Post");
        mFilter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Post");
        lbm.registerReceiver(receiver, mFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_PublishInformSuccess":
                    tv_sendClick();
                    break;
                case "mm.com.yanketianxia.BChannel_SendUnReadMsgCount_Post":
                    iSendPost = intent.getIntExtra("iSendPost", 0);
                    showISendTitle();

                    iReceivedPost = intent.getIntExtra("iReceivedPost", 0);
                    showIReceivedTitle();
                    break;

                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Post":
                    if ("iReceived".equals(intent.getStringExtra("type"))) {
                        iReceivedPost -= 1;
                        showIReceivedTitle();
                    } else {
                        iSendPost -= 1;
                        showISendTitle();
                    }

                    break;
            }
        }
    };

    private void showFragment(int fragmentIndex) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fReceived).hide(fSend
        ).show(arrayFragment[fragmentIndex]).commitAllowingStateLoss();
    }

    private void initFragments() {
        fragmentManager = getChildFragmentManager();
        fReceived = (PostReceivedFragment_) fragmentManager.findFragmentByTag(PostReceivedFragment_.class.getName());

        if (fReceived == null) {
            fReceived = new PostReceivedFragment_();
            fragmentManager.beginTransaction().add(R.id.fl_fragmentHolderInInform, fReceived, PostReceivedFragment_.class.getName()).commit();
        }

        fSend = (PostSendFragment_) fragmentManager.findFragmentByTag(PostSendFragment_.class.getName());
        if (fSend == null) {
            fSend = new PostSendFragment_();
            fragmentManager.beginTransaction().add(R.id.fl_fragmentHolderInInform, fSend, PostSendFragment_.class.getName()).commit();
        }

        arrayFragment = new Fragment[]{fReceived, fSend};
    }

    @Click(R.id.tv_2PublishInformBtn)
    void tv_2PublishInformBtnClick() {
        if (!_activity.isUserLogout(true, false)) {
            PublishInformActivity_.intent(_activity).start();
        }
    }

    @Click(R.id.tv_received)
    void tv_receivedClick() {
        if (!isLeftSelected) {
            tv_received.setSelected(true);
            tv_send.setSelected(false);
            showFragment(0);
            isLeftSelected = !isLeftSelected;
        }
    }

    @Click(R.id.tv_send)
    void tv_sendClick() {
        if (isLeftSelected) {
            tv_send.setSelected(true);
            tv_received.setSelected(false);
            showFragment(1);
            isLeftSelected = !isLeftSelected;
        }
    }

    @Override
    public void onDestroy() {
        _activity.unBindReceiver(lbm, receiver);
        super.onDestroy();
    }
}
