package mm.com.yanketianxia.android.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.home.HomeUnReadInfoResult;
import mm.com.yanketianxia.android.fragment.MainHomeFragment_;
import mm.com.yanketianxia.android.fragment.MainMessageFragment_;
import mm.com.yanketianxia.android.fragment.MainMineFragment_;
import mm.com.yanketianxia.android.fragment.MainOrderFragment_;
import mm.com.yanketianxia.android.fragment.MainPostFragment_;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 类说明：主页面，底部五个标签：首页、通告、订单、消息、我的
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends AppBaseActivity {

	@ViewById(R.id.ll_mainTabs)
	LinearLayout ll_mainTabs;
	@ViewById(R.id.tv_msgUnReadCount)
	TextView tv_msgUnReadCount;

	private Fragment[] fragments;
	private int currentIndex = -1;
	private LocalBroadcastManager lbm;

	@AfterViews
	void onPageStart() {
		fragments = new Fragment[]{MainHomeFragment_.builder().build(), MainPostFragment_.builder().build(),
				MainOrderFragment_.builder().build(), MainMessageFragment_.builder().build(), MainMineFragment_.builder().build()};
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.add(R.id.fl_mainContainer, fragment).hide(fragment);
		}
		transaction.commit();

		for (int i = 0; i < ll_mainTabs.getChildCount(); i++) {
			final int index = i;
			ll_mainTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		showTab(0);

		lbm = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Chat");
		filter.addAction("mm.com.yanketianxia.BChannel_LoginSuccess");
		filter.addAction("mm.com.yanketianxia.BChannel_GoBack2Home");
		lbm.registerReceiver(receiver, filter);
		loadUnReadCount();
	}

	/**
	 * 显示一个标签页，隐藏其他页
	 */
	private void showTab(int index) {
		if (index == currentIndex) return;
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (currentIndex >= 0) transaction.hide(fragments[currentIndex]);
		transaction.show(fragments[index]).commitAllowingStateLoss();
		currentIndex = index;
		for (int i = 0; i < ll_mainTabs.getChildCount(); i++) {
			ll_mainTabs.getChildAt(i).setSelected(i == index);
		}
	}

	/**
	 * 未读的通告和订单数，发给通告页和订单页
	 */
	private void loadUnReadCount() {
		if (spUtils.getToken() == null) return;
		getNet(this, "user/unread", null, new NetResultOperate() {
			@Override
			public void onSuccess(String result) {
				HomeUnReadInfoResult info = JsonUtils.parseJsonString(result, HomeUnReadInfoResult.class);
				if (info == null) return;
				Intent postIntent = new Intent("mm.com.yanketianxia.BChannel_SendUnReadMsgCount_Post");
				postIntent.putExtra("iSendPost", info.getNewApplyCount());
				postIntent.putExtra("iReceivedPost", info.getBoxCount());
				lbm.sendBroadcast(postIntent);
				Intent orderIntent = new Intent("mm.com.yanketianxia.BChannel_SendUnReadMsgCount_Order");
				orderIntent.putExtra("iSendOrder", info.getSendCount());
				orderIntent.putExtra("iReceivedOrder", info.getReceivedCount());
				lbm.sendBroadcast(orderIntent);
			}

			@Override
			public void onDataEmpty(String errorMsg) {
			}

			@Override
			public void onDataEnd(String errorMsg) {
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("mm.com.yanketianxia.BChannel_LoginSuccess".equals(intent.getAction())) {
				loadUnReadCount();
				return;
			}
			// 回到首页：关掉上面的页面，显示首页标签
			if ("mm.com.yanketianxia.BChannel_GoBack2Home".equals(intent.getAction())) {
				app.finishOthers(MainActivity.this);
				showTab(0);
				return;
			}
			int unReadCount = intent.getIntExtra("unReadCount", 0);
			tv_msgUnReadCount.setText(String.valueOf(unReadCount));
			tv_msgUnReadCount.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onDestroy() {
		unBindReceiver(lbm, receiver);
		super.onDestroy();
	}
}
