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
import mm.com.yanketianxia.android.fragment.order.received.OrderReceivedMainFragment_;
import mm.com.yanketianxia.android.fragment.order.send.OrderSendMainFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_order)
public class MainOrderFragment extends Fragment {
    private MainActivity _activity;

    @ViewById(R.id.tv_received)
    TextView tv_received;
    @ViewById(R.id.tv_send)
    TextView tv_send;

    private FragmentManager fragmentManager;

    private OrderReceivedMainFragment_ fReceived;
    private OrderSendMainFragment_ fSend;

    private Fragment[] arrayFragment;

    private boolean isLeftSelected = false;

    private int pageShowCount = 0;//用于保存Fragment页面显示的次数

    private LocalBroadcastManager lbm;

    private int iSendOrder;
    private int iReceivedOrder;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();

        bindMyReceiver();

        initFragments();
    }

    private void bindMyReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter mFilter = new IntentFilter("mm.com.yanketianxia.BChannel_SendUnReadMsgCount_Order");
        mFilter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");
        lbm.registerReceiver(receiver, mFilter);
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

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_SendUnReadMsgCount_Order":
                    iSendOrder = intent.getIntExtra("iSendOrder", 0);
                    showISendTitle();

                    iReceivedOrder = intent.getIntExtra("iReceivedOrder", 0);
                    showIReceivedTitle();
                    break;

                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    int type = intent.getIntExtra("orderType", 0);
                    if (type == -1) {
                        iSendOrder -= 1;
                        showISendTitle();
                    } else {
                        iReceivedOrder -= 1;
                        showIReceivedTitle();
                    }
                    break;
            }
        }
    };

    private void showIReceivedTitle() {
        String iReceivedStr = getString(R.string.string_inform_received);
        if (iReceivedOrder > 0) {
            iReceivedStr += " " + iReceivedOrder;
        }
        tv_received.setText(iReceivedStr);
    }

    private void showISendTitle() {
        String iSendStr = getString(R.string.string_inform_send);
        if (iSendOrder > 0) {
            iSendStr += " " + iSendOrder;
        }
        tv_send.setText(iSendStr);
    }

    private void showFragment(int fragmentIndex) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fReceived).hide(fSend
        ).show(arrayFragment[fragmentIndex]).commitAllowingStateLoss();
    }

    private void initFragments() {
        fragmentManager = getChildFragmentManager();
        fReceived = (OrderReceivedMainFragment_) fragmentManager.findFragmentByTag(OrderReceivedMainFragment_.class.getName());
        if (fReceived == null) {
            fReceived = new OrderReceivedMainFragment_();
            fragmentManager.beginTransaction().add(R.id.fl_fragmentHolderInOrder, fReceived, OrderReceivedMainFragment_.class.getName()).commit();
        }

        fSend = (OrderSendMainFragment_) fragmentManager.findFragmentByTag(OrderSendMainFragment_.class.getName());
        if (fSend == null) {
            fSend = new OrderSendMainFragment_();
            fragmentManager.beginTransaction().add(R.id.fl_fragmentHolderInOrder, fSend, OrderSendMainFragment_.class.getName()).commit();
        }

        arrayFragment = new Fragment[]{fReceived, fSend};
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
