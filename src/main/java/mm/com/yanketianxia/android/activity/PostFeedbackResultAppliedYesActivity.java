/*
 * Shows the details of a public recruitment post that has applicants, and lets the user go on to
 * pick performers or view the invitation list. The content comes from the postDetailResult extra.
 * It is shown as passed in, or, when isFromMainPage is set, only its object id is used to fetch
 * fresh data from "show/{id}" before display. While the page is open it listens for one local
 * broadcast action and closes itself when that action arrives; PostPublishArtistActivity sends it
 * after a successful publish. isFromMainPage also switches the title bar, the back behaviour and
 * whether the options menu is shown.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.post.PostDetailResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 公开招人的反馈结果
 */
@EActivity(R.layout.activity_post_feedback_result_applied_yes)
public class PostFeedbackResultAppliedYesActivity extends AppBaseActivity {
	/**
	 * Set to this in onPageStart and used as the context for the title, network and intent calls
	 * made from anonymous callbacks.
	 */
	private PostFeedbackResultAppliedYesActivity _activity;
	
	/* views */
	@ViewById(R.id.tv_publishDate)      TextView tv_publishDate;
	@ViewById(R.id.tv_playDate)         TextView tv_playDate;
	@ViewById(R.id.tv_playLocation)     TextView tv_playLocation;
	@ViewById(R.id.tv_applyLocation)    TextView tv_applyLocation;
	@ViewById(R.id.tv_playRequire)      TextView tv_playRequire;
	@ViewById(R.id.tv_applyCount)       TextView tv_applyCount;
	@ViewById(R.id.tv_playMoney)        TextView tv_playMoney;
	@ViewById(R.id.tv_remark)           TextView tv_remark;
	@ViewById(R.id.tv_tipsContent)      TextView tv_tipsContent;
	
	/* global variable */
	@Extra("postDetailResult")
	PostDetailResult postDetailResult;
	
	/**
	 * Drives four branches: the title setup and data source in onPageStart, onBackPressed, and
	 * onPrepareOptionsMenu.
	 */
	@Extra("isFromMainPage")
	boolean isFromMainPage;
	
	/* local broadcast */
	private LocalBroadcastManager lbm;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only one action is handled, and bindReceiver's filter registers just that one, so
			// this finish runs whenever a post status change is reported.
			switch(intent.getAction()) {
				case "mm.com.yanketianxia.BChannel_PostStatusChangeSuccess_InMySendPost":
					finish();
					break;
			}
		}
	};
	
	@AfterViews
	void onPageStart() {
		_activity = this;
		if(isFromMainPage)
			setTitle(_activity, getString(R.string.string_publicInformResult_title),
					null, false, new OnNavigationBtnClickListener() {
				@Override
				public void navigationClick() {
					finish();
				}
	
				@Override
				public void menuItemClick(MenuItem item) {
					switch (item.getItemId()) {
						// The first menu item, titled cancel in onPrepareOptionsMenu, goes through
						// onBackPressed so the RESULT_OK path runs instead of a plain finish.
						case R.id.menuItem1:
							onBackPressed();
							break;
						default: break;
					}
				}
			});
		else
			setTitle(_activity, R.string.string_publicInformResult_title);
		tv_tipsContent.setText(R.string.string_publicInformResult_tips);
		
		// Paired with unBindReceiver in onDestroy, which uses the same manager and receiver.
		bindReceiver();
		
		if(isFromMainPage)
			loadPostData();
		else
			showInformInfo();
	}
	
	/**
	 * 加载邀演数据
	 */
	private void loadPostData() {
		getNet(_activity, "show/" + postDetailResult.getObjectId(), null, new NetResultOperate() {
			@Override
			public void onSuccess(String content) {
				// An empty response leaves the views untouched.
				if(StringUtils.isEmpty(content)) return;
				// The fetched result replaces the extra; if parsing yields null, showInformInfo's
				// null check leaves the views untouched.
				postDetailResult = JsonUtils.parseJsonString(content, PostDetailResult.class);
				showInformInfo();
			}
			
			@Override
			public void onDataEmpty(String content) {}
			
			@Override
			public void onDataEnd(String content) {}
		});
	}
	
	/**
	 * 注册广播接收者
	 */
	private void bindReceiver() {
		lbm = LocalBroadcastManager.getInstance(_activity);
		IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_PostStatusChangeSuccess_InMySendPost");
		lbm.registerReceiver(receiver, filter);
	}
	
	private void showInformInfo() {
		if(postDetailResult != null) {
			// 发布时间
			tv_publishDate.setText(DateUtilsCME.formatDate(postDetailResult.getCreationTime(),
					"yy年M月d日 HH:mm"));
			// 表演日期
			List<Long> playDayList = postDetailResult.getDates();
			// For two dates the text becomes the two "M月d日" strings joined by "、", followed by " 共
			// 2 天"; no separator is added after the last entry.
			StringBuilder sb = new StringBuilder();
			int listSize = playDayList.size();
			for(int i=0; i<listSize; i++) {
				sb.append(DateUtilsCME.formatDate(playDayList.get(i), "M月d日"));
				if(i != listSize - 1) sb.append("、");
			}
			sb.append(" 共 ").append(listSize).append(" 天");
			tv_playDate.setText(sb.toString());
			// 表演地点
			tv_playLocation.setText(postDetailResult.getCity());
			// 面向地区
			List<String> applyCityList = postDetailResult.getPlayerSourceCities();
			// A null city list shows "全国", while an empty list shows empty text.
			if(applyCityList != null) {
				sb = new StringBuilder();
				listSize = applyCityList.size();
				for(int i=0; i<listSize; i++) {
					sb.append(applyCityList.get(i));
					if(i != listSize - 1) sb.append("、");
				}
				tv_applyLocation.setText(sb.toString());
			}
			else
				tv_applyLocation.setText("全国");
			// 表演要求
			sb = new StringBuilder();
			// Reads as the major, the gender in parentheses, then "人数" and the head count.
			sb.append(postDetailResult.getMajor()).append(" (").append(postDetailResult.getGenderString())
					.append(") 人数 ").append(postDetailResult.getPeopleNumber());
			tv_playRequire.setText(sb.toString());
			// 协商价格
			String moneyString = postDetailResult.getPriceStr();
			// The "艺人报价" marker is shown unchanged; any other value is replaced by the post's
			// price, formatted as yuan per person per day.
			if(!"艺人报价".equals(moneyString))
				moneyString = "￥ " + MoneyUtils.formatMoney(postDetailResult.getPrice(), false) + " 元/人/天";
			tv_playMoney.setText(moneyString);
			// 申请人数
			int appliedCount = postDetailResult.getApplyedCount();
			// A count of zero or below shows "无人应征" instead of a number.
			if(appliedCount <= 0)
				tv_applyCount.setText("无人应征");
			else
				tv_applyCount.setText(appliedCount + " 人");
			// 备注
			String remark = postDetailResult.getExtraInfo();
			if(StringUtils.isEmpty(remark)) remark = "无";
			tv_remark.setText(remark);
		}
	}
	
	/**
	 * 确认聘请按钮点击事件
	 */
	@Click(R.id.rl_successBtnClick)
	void rl_successBtnClick() {
		// Hands the whole post to the selection page, which lists its applicants.
		PostPublishArtistActivity_.intent(_activity)
				.informDetailResult(postDetailResult)
				.start();
	}
	
	/**
	 * 邀请名单按钮点击事件
	 */
	@Click(R.id.rl_failBtnClick)
	void rl_failBtnClick() {
		// Passes only the post id, not the loaded post.
		PostFeedbackResultAppliedNoActivity_.intent(_activity)
				.postId(postDetailResult.getObjectId())
				.start();	
	}
	
	// ***************************************** override methods *****************************************
	@Override
	protected void onDestroy() {
		unBindReceiver(lbm,  receiver);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if(isFromMainPage) {
			// Reports RESULT_OK to the caller before finishing with the pop-out animation; other
			// entries use the default back handling.
			setResult(RESULT_OK);
			finish();
			animUtils.popOutAnimation(_activity);
		}
		else
			super.onBackPressed();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_comm_cancel);
		menu.findItem(R.id.menuItem2).setVisible(false);
		// Returning false keeps the menu from being displayed, so the cancel item only appears
		// when the page was opened from the main page.
		return isFromMainPage;
	}
}
