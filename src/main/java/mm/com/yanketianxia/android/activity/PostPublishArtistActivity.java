/*
 * Lists the applicants of the post passed in the postDetailResult extra, lets the user tick any
 * number of them and publishes the choice. Each applicant gets an inflated row whose tag holds its
 * index in applyList. Tapping a row toggles that index in selectMap, and submit is enabled only
 * while at least one row is selected. Submit sends state 3 and the selected applicants' owner ids
 * to "show/{id}". On success it broadcasts the status change, opens CreateOrderActivity with the
 * chosen applicants and the post's category, price, city, dates and a built title, then closes.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.post.ApplyInfoBean;
import mm.com.yanketianxia.android.bean.post.PostDetailResult;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post_publish_artist)
public class PostPublishArtistActivity extends AppBaseActivity {
	private PostPublishArtistActivity _activity;
	
	/* views */
	@ViewById(R.id.ll_artist)    LinearLayout ll_artist;
	@ViewById(R.id.btn_submit)   Button btn_submit;
	
	/* transfer data */
	@Extra("postDetailResult")
	PostDetailResult informDetailResult;
	
	/* other data */
	private LayoutInflater layoutInflater;
	private ArrayList<ApplyInfoBean> applyList;
	/**
	 * Used as a set of selected row indices; the values are placeholder objects and only the
	 * presence of a key is checked.
	 */
	private HashMap<Integer, Object> selectMap = new HashMap<>();
	
	@AfterViews
	void onPageStart() {
		_activity = this;
		setTitle(_activity, R.string.string_publishArtist_title);
		
		layoutInflater = LayoutInflater.from(_activity);
		initData();
	}
	
	/**
	 * 初始化view中的显示数据
	 */
	private void initData() {
		// Without a post, or with no applicants, no rows are added.
		if(informDetailResult == null) return;
		applyList = informDetailResult.getApplyList();
		if(applyList == null || applyList.size() <= 0) return;
		for(int i=0; i<applyList.size(); i++) {
			View rl_item = layoutInflater.inflate(R.layout.item_publish_artist, ll_artist, false);
			final ImageView iv_tag = (ImageView) rl_item.findViewById(R.id.iv_tag);
			ImageView iv_cover     = (ImageView) rl_item.findViewById(R.id.iv_cover);
			TextView tv_name       = (TextView)  rl_item.findViewById(R.id.tv_name);
			TextView tv_price      = (TextView)  rl_item.findViewById(R.id.tv_price);
			
			// The row index is kept in the view tag and read back on click, so each listener
			// toggles its own applicant.
			rl_item.setTag(i);
			rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int clickIndex = (int)rl_item.getTag();
					Object obj = selectMap.get(clickIndex);
					if(obj != null) {                      // 代表取消选择
						selectMap.remove(clickIndex);
						iv_tag.setSelected(false);
					}
					else {                                 // 代表选择
						selectMap.put(clickIndex, new Object());
						iv_tag.setSelected(true);
					}
					
					// Keeps submit enabled exactly while the selection is non-empty.
					if(selectMap.size() > 0)
						btn_submit.setEnabled(true);
					else
						btn_submit.setEnabled(false);
				}
			});
			ApplyInfoBean apply = applyList.get(i);
			// A null applicant still gets a row, left with the layout's default text and image.
			if(apply != null) {
				String priceStr = informDetailResult.getPriceStr();
				StringBuilder sb = new StringBuilder();
				// In "艺人报价" mode each row shows that applicant's own quoted price; otherwise every
				// row shows the post's common price.
				if("艺人报价".equals(priceStr))
					sb.append("艺人报价").append("：").append(apply.getApplyPrice()).append("元");
				else
					sb.append("演出费用：").append(informDetailResult.getPrice()).append("元");
				tv_price.setText(sb.toString());
				// The avatar and name are filled only when the applicant has a space with an
				// owner.
				SpaceDetailResult space = apply.getSpace();
				if(space != null) {
					UserInfoBean person = space.getOwner();
					if(person != null) {
						ImageLoader.getInstance().displayImage(person.getAvatar(), iv_cover, ImageLoaderUtils.loadImageDefault(_activity));
						tv_name.setText(person.getCnName());
					}
				}
			}
			
			ll_artist.addView(rl_item);
		}
	}
	
	/**
	 * 发布按钮点击事件
	 */
	@Click(R.id.btn_submit)
	void btn_submitClick() {
		ArrayList<Long> applyUserList = new ArrayList<>();
		final ArrayList<ApplyInfoBean> chosenList = new ArrayList<>();
		// Both lists follow the HashMap's key order, so ids and chosen applicants stay aligned,
		// though not necessarily in row order. Each selected applicant's space and owner are
		// dereferenced here.
		for(Integer key : selectMap.keySet()) {
			applyUserList.add(applyList.get(key).getSpace().getOwner().getObjectId());
			chosenList.add(applyList.get(key));
		}
		HashMap<String, Object> map = new HashMap<>();
		// State 3 and the chosen owner ids form the body sent to update the post.
		map.put("state", 3);
		map.put("applyUser", applyUserList);
		putNetLoadingWithJson(_activity, "show/" + informDetailResult.getObjectId(),
				map, getString(R.string.string_loading_submitting), new NetResultOperate() {
			@Override
			public void onSuccess(String content) {
				// Any open PostFeedbackResultAppliedYesActivity finishes on this action, so it
				// closes once the publish succeeds.
				LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent(
						"mm.com.yanketianxia.BChannel_PostStatusChangeSuccess_InMySendPost"));
				CMEToast.toast(_activity, "公布成功！");
				
				// Uses the sub-category when present and falls back to the main category. The same
				// string builds the order title: city + "需要" + category + head count + "人".
				String major = informDetailResult.getMajorChildren();
				if(StringUtils.isEmpty(major))
					major = informDetailResult.getMajor();
				CreateOrderActivity_.intent(_activity)
						.mainCategoryString(major)
						.applyInfoList(chosenList)
						.isFromPost(true)
						.commonPrice(informDetailResult.getPrice())
						.cityFromPost(informDetailResult.getCity())
						.dateListFromPost(informDetailResult.getDates())
						.titleFromPost(informDetailResult.getCity() + "需要" + major +
								informDetailResult.getPeopleNumber() + "人")
						.start();
				
				// Closes this page after starting the order page, so going back from the order
				// page skips the selection.
				finish();
			}
			
			@Override
			public void onDataEmpty(String content) {}
			
			@Override
			public void onDataEnd(String content) {}
		});
	}
}
