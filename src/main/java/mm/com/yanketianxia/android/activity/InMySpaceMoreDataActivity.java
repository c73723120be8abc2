/*
 * Lets the user fill in optional profile details of their space (company, school, height, weight,
 * chest, waist and hip sizes, and an introduction), each shown as one tappable row. After the
 * views bind, onPageStart sets up the title bar and gives every row its label and hint. It then
 * copies the values from the spaceDetail extra into fields and shows them. Tapping a row opens an
 * input dialog, or a separate text page for the introduction. An accepted value is stored in its
 * field and sent as a one-key PUT to space/<objectId>, and on success the matching row is redrawn
 * from that field.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 填补更多的资料
 */
@EActivity(R.layout.activity_in_my_space_more_data)
public class InMySpaceMoreDataActivity extends AppBaseActivity {

	/**
	 * Holds this activity for use as the Context inside anonymous listeners; it is set in
	 * onPageStart, so it is null until the views are bound.
	 */
	private InMySpaceMoreDataActivity _activity;
	
	/**
	 * Injected from the intent extra of the same key. It stays null when the caller passes none;
	 * then initData leaves every row at its hint and the skip menu item does nothing.
	 */
	@Extra("spaceDetail")
	SpaceDetailResult spaceDetail = null;
	
	/**
	 * Bound by id once the layout is set; each row shows a label plus either a value or a
	 * placeholder.
	 */
	@ViewById(R.id.pii_company)		UIPublishInformItem pii_company;
	@ViewById(R.id.pii_school)		UIPublishInformItem pii_school;
	@ViewById(R.id.pii_height)		UIPublishInformItem pii_height;
	@ViewById(R.id.pii_weight)		UIPublishInformItem pii_weight;
	@ViewById(R.id.pii_bustLine)		UIPublishInformItem pii_bustLine;
	@ViewById(R.id.pii_waistline)		UIPublishInformItem pii_waistline;
	@ViewById(R.id.pii_hipLine)		UIPublishInformItem pii_hipLine;
	@ViewById(R.id.pii_intro)		UIPublishInformItem pii_intro;
	
	
	/*********************个人介绍***********/
	private final int RequestCode_InputIntro = 121;
	/**
	 * Current introduction. It is passed to the text page as its starting content and replaced by
	 * what that page returns.
	 */
	private String intro = "";
	
	/**
	 * Local copies of the editable values. Each is overwritten when the user accepts an input,
	 * before the request is sent, and the show methods read only these fields, never spaceDetail.
	 */
	private String company;
	private String school;
	private Long height;
	private Long weight;
	private Long bustLine;
	private Long waistline;
	private Long hipLine;
	
	/**
	 * Tags passed to updateSpaceInfoAboutOtherInfo so its success callback knows which single row
	 * to redraw; for example Type_Weight (4) leads to showWeight.
	 */
	private final int Type_Company = 1;
	private final int Type_School = 2;
	private final int Type_Height = 3;
	private final int Type_Weight = 4;
	private final int Type_BustLine = 5;
	private final int Type_Waistline = 6;
	private final int Type_HipLine = 7;
	private final int Type_Intro = 8;
	
	/**
	 * Runs once the views are bound. The order matters: initViews must give the rows their labels
	 * and default hints before initData can overwrite them with saved values.
	 */
	@AfterViews
	void onPageStart() {
		_activity = this;
		setTitle(_activity, R.string.string_moreData_title, new OnNavigationBtnClickListener() {
			
			@Override
			public void navigationClick() {
				finish();
			}

			@Override
			public void menuItemClick(MenuItem item) {
				// menuItem1 is the skip item set up in onPrepareOptionsMenu. It opens the space
				// preview and closes this page, but only when a space is known.
				switch (item.getItemId()) {
				case R.id.menuItem1:
					if (null != spaceDetail) {
						btn_2previewMySpaceClick();
						finish();
					}
					break;

				default:
					break;
				}
			}
		});
		initViews();	//初始化界面-----基本信息的初始化
		
		initData();
	}
	
	/**
	 * Copies each value from spaceDetail into its field and shows it right away. With no
	 * spaceDetail nothing changes, and the defaults from initViews remain.
	 */
	private void initData() {
		if (null != spaceDetail) {
			//初始化工作单位
			company = spaceDetail.getCompany();
			showCompany();
			
			//初始化院校信息
			school = spaceDetail.getSchool();
			showSchool();
			
			//初始化身高信息
			height = spaceDetail.getHeight();
			showHeight();
			
			//初始化体重信息
			weight = spaceDetail.getWeight();
			showWeight();
			
			//初始化胸围信息
			bustLine = spaceDetail.getChestCircum();
			showBustLine();
			
			//初始化腰围信息
			waistline = spaceDetail.getWaistLine();
			showWaistline();
			
			//初始化臀围信息
			hipLine = spaceDetail.getHipLine();
			showHipLine();
			
			// The introduction is edited on a separate page, so this field is also the text that
			// page is opened with.
			intro = spaceDetail.getIntroduction();
			showIntro();
		}
	}
	
	/**
	 * An empty introduction shows the not-filled placeholder instead of text.
	 */
	private void showIntro() {
		if (StringUtils.isEmpty(intro)) {
			pii_intro.setHolder(getString(R.string.string_tips_didNotFill));
		}else{
			pii_intro.setContent(intro);
		}
	}
	
	/**
	 * Only a positive size is shown with its unit, so 92 becomes "92 cm"; zero or less shows just
	 * the unit as a placeholder.
	 */
	private void showHipLine() {
		if (hipLine > 0) {
			pii_hipLine.setContent(hipLine + " " + "cm");
		}else{
			pii_hipLine.setHolder("cm");
		}
	}
	
	private void showWaistline() {
		if (waistline > 0) {
			pii_waistline.setContent(waistline + " " + "cm");
		}else{
			pii_waistline.setHolder("cm");
		}
	}
	
	private void showBustLine() {
		if (bustLine > 0) {
			pii_bustLine.setContent(bustLine + " " + "cm");
		}else{
			pii_bustLine.setHolder("cm");
		}
	}
	
	/**
	 * Same rule as the length rows but with a Kg unit, so 55 gives "55 Kg".
	 */
	private void showWeight() {
		if (weight > 0) {
			pii_weight.setContent(weight + " " + "Kg");
		}else{
			pii_weight.setHolder("Kg");
		}
	}
	
	private void showHeight() {
		if (height > 0) {
			pii_height.setContent(height + " " + "cm");
		}else{
			pii_height.setHolder("cm");
		}
	}
	
	/**
	 * Empty school text falls back to the school hint as placeholder.
	 */
	private void showSchool() {
		if (StringUtils.isEmpty(school)) {
			pii_school.setHolder(getString(R.string.string_moreData_schoolHint));
		}else{
			pii_school.setContent(school);
		}
	}
	
	private void showCompany() {
		if (StringUtils.isEmpty(company)) {
			pii_company.setHolder(getString(R.string.string_moreData_companyHint));
		}else{
			pii_company.setContent(company);
		}
	}
	
	/**
	 * Gives each row its label and default placeholder; the size rows use the bare unit as
	 * placeholder.
	 */
	private void initViews() {
		//工作单位
		pii_company.initDefault(getString(R.string.string_moreData_company), getString(R.string.string_moreData_companyHint));
		
		//院校信息
		pii_school.initDefault(getString(R.string.string_moreData_school), getString(R.string.string_moreData_schoolHint));
		
		//身高信息
		pii_height.initDefault(getString(R.string.string_moreData_height), "cm");
		
		//体重信息
		pii_weight.initDefault(getString(R.string.string_moreData_weight), "Kg");
		
		//胸围信息
		pii_bustLine.initDefault(getString(R.string.string_moreData_bustLine), "cm");
		
		//腰围信息
		pii_waistline.initDefault(getString(R.string.string_moreData_waistline), "cm");
		
		//臀围信息
		pii_hipLine.initDefault(getString(R.string.string_moreData_hipLine), "cm");
		
		//介绍信息
		pii_intro.initDefault(getString(R.string.string_moreData_intro), getString(R.string.string_tips_didNotFill));
	}
	
	/**
	 * Sends postData as JSON in a PUT to space/<objectId> and shows a submitting message while it
	 * runs. spaceDetail must be non-null to build the path. postData holds one key, so only that
	 * value is sent.
	 */
	private void updateSpaceInfoAboutOtherInfo(HashMap<String, Object> postData, final int type) {
		putNetLoadingWithJson(_activity, "space/" + spaceDetail.getObjectId(), postData, getString(R.string.string_loading_submitting), new NetResultOperate() {
			
			@Override
			public void onSuccess(String className) {
				// A local broadcast tells other screens in this process that the space changed. It
				// is sent before the row is redrawn.
				LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess"));
				// Redraws only the row that was edited, reading the value already stored in its
				// field.
				switch (type) {
				case Type_Company:
					showCompany();
					break;
					
				case Type_School:
					showSchool();
					break;
					
				case Type_Height:
					showHeight();
					break;
					
				case Type_Weight:
					showWeight();
					break;
					
				case Type_BustLine:
					showBustLine();
					break;
					
				case Type_Waistline:
					showWaistline();
					break;
					
				case Type_HipLine:
					showHipLine();
					break;
					
				case Type_Intro:
					showIntro();
					break;

				default:
					break;
				}
			}
			
			// End-of-data and empty-data outcomes need no action for a single update, so both
			// handlers are empty.
			@Override
			public void onDataEnd(String className) {
				
			}
			
			@Override
			public void onDataEmpty(String className) {
				
			}
		});
	}
	
	/**
	 * Opens the input dialog for the company. An empty entry shows a toast and returns false; any
	 * other text is stored and submitted, and the method returns true.
	 */
	@Click(R.id.pii_company)
	void pii_companyClick() {
		showInputDialog(getString(R.string.string_moreData_company), null, getString(R.string.string_moreData_companyHint), 1, new OnInputDialogBtnClickListener() {
			
			@Override
			public boolean onLeftBtnClick(String content) {
				boolean result = false;
				if (StringUtils.isEmpty(content)) {
					CMEToast.toast(_activity, "请输入您的工作单位！");
				}else{
					result = true;
					company = content;
					
					HashMap<String, Object> postData = new HashMap<String, Object>();
					postData.put("company", company);
					updateSpaceInfoAboutOtherInfo(postData, Type_Company);
				}
				return result;
			}
		});
	}
	
	/**
	 * Same flow as the company row, sending the value under the key school.
	 */
	@Click(R.id.pii_school)
	void pii_schoolClick() {
		showInputDialog(getString(R.string.string_moreData_school), null, getString(R.string.string_moreData_schoolHint), 1, new OnInputDialogBtnClickListener() {
			
			@Override
			public boolean onLeftBtnClick(String content) {
				boolean result = false;
				if (StringUtils.isEmpty(content)) {
					CMEToast.toast(_activity, "请输入您毕业的院校！");
				}else{
					result = true;
					school = content;
					
					HashMap<String, Object> postData = new HashMap<String, Object>();
					postData.put("school", school);
					updateSpaceInfoAboutOtherInfo(postData, Type_School);
				}
				return result;
			}
		});
	}
	
	/**
	 * Parses the entry into a Long with paresContent2Long, which is also given the error text. A
	 * null result rejects the input and returns false; otherwise the number is sent under height.
	 */
	@Click(R.id.pii_height)
	void pii_heightClick() {
		showInputDialog(getString(R.string.string_moreData_height), null, getString(R.string.string_moreData_heightHint), 2, new OnInputDialogBtnClickListener() {
			
			@Override
			public boolean onLeftBtnClick(String content) {
				boolean result = false;
				height = paresContent2Long(content, "身高输入错误！");
				if (null == height) {
					result = false;
				}else{
					result = true;
					
					HashMap<String, Object> postData = new HashMap<String, Object>();
					postData.put("height", height);
					updateSpaceInfoAboutOtherInfo(postData, Type_Height);
				}
				return result;
			}
		});
	}
	
	@Click(R.id.pii_weight)
	void pii_weightClick() {
		showInputDialog(getString(R.string.string_moreData_weight), null, getString(R.string.string_moreData_weightHint), 2, new OnInputDialogBtnClickListener() {
			
			@Override
			public boolean onLeftBtnClick(String content) {
				boolean result = false;
				weight = paresContent2Long(content, "体重输入错误！");
				if (null == weight) {
					result = false;
				}else{
					result = true;
					
					HashMap<String, Object> postData = new HashMap<String, Object>();
					postData.put("weight", weight);
					updateSpaceInfoAboutOtherInfo(postData, Type_Weight);
				}
				return result;
			}
		});
	}
	
	/**
	 * The chest value is kept in bustLine but sent under the server key chestCircum, which matches
	 * getChestCircum in initData.
	 */
	@Click(R.id.pii_bustLine)
	void pii_bustLineClick() {
		showInputDialog(getString(R.string.string_moreData_bustLine), null, getString(R.string.string_moreData_bustLineHint), 2, new OnInputDialogBtnClickListener() {
			
			@Override
			public boolean onLeftBtnClick(String content) {
				boolean result = false;
				bustLine = paresContent2Long(content, "胸围输入错误！");
				if (null == bustLine) {
					result = false;
				}else{
					result = true;
					
					HashMap<String, Object> postData = new HashMap<String, Object>();
					postData.put("chestCircum", bustLine);
					updateSpaceInfoAboutOtherInfo(postData, Type_BustLine);
				}
				return result;
			}
		});
	}
	
	/**
	 * Sent under the server key waistLine, with a capital L, matching getWaistLine.
	 */
	@Click(R.id.pii_waistline)
	void pii_waistlineClick() {
		showInputDialog(getString(R.string.string_moreData_waistline), null, getString(R.string.string_moreData_waistlineHint), 2, new OnInputDialogBtnClickListener() {
			
			@Override
			public boolean onLeftBtnClick(String content) {
				boolean result = false;
				waistline = paresContent2Long(content, "腰围输入错误！");
				if (null == waistline) {
					result = false;
				}else{
					result = true;
					
					HashMap<String, Object> postData = new HashMap<String, Object>();
					postData.put("waistLine", waistline);
					updateSpaceInfoAboutOtherInfo(postData, Type_Waistline);
				}
				return result;
			}
		});
	}
	
	@Click(R.id.pii_hipLine)
	void pii_hipLineClick() {
		showInputDialog(getString(R.string.string_moreData_hipLine), null, getString(R.string.string_moreData_hipLineHint), 2, new OnInputDialogBtnClickListener() {
			
			@Override
			public boolean onLeftBtnClick(String content) {
				boolean result = false;
				hipLine = paresContent2Long(content, "臀围输入错误！");
				if (null == hipLine) {
					result = false;
				}else{
					result = true;
					
					HashMap<String, Object> postData = new HashMap<String, Object>();
					postData.put("hipLine", hipLine);
					updateSpaceInfoAboutOtherInfo(postData, Type_HipLine);
				}
				return result;
			}
		});
	}
	
	/**
	 * The introduction is edited on InputTextActivity, which opens with the current text and a
	 * page type for this screen. Its result comes back in onActivityResult under
	 * RequestCode_InputIntro.
	 */
	@Click(R.id.pii_intro)
	void pii_introClick() {
		InputTextActivity_.intent(_activity).fillContent(intro).pageType(InputTextActivity.PageType_MySpaceMoreInfo_Intro).startForResult(RequestCode_InputIntro);
	}
	
	/**
	 * Opens the public view of this space, titled with the owner's name, and does nothing without
	 * spaceDetail. The skip menu item calls it too.
	 */
	@Click(R.id.btn_2previewMySpace)
	void btn_2previewMySpaceClick() {
		if (null != spaceDetail) {
			SpaceDetailActivity_.intent(_activity).title(spaceDetail.getOwner().getCnName()).spaceId(spaceDetail.getObjectId()).start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result is used, so a cancelled text page leaves the introduction
		// unchanged. The new text is read from the fillContent extra and submitted like the other
		// fields.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case RequestCode_InputIntro:
				intro = data.getStringExtra("fillContent");
				HashMap<String, Object> postData = new HashMap<String, Object>();
				postData.put("introduction", intro);
				updateSpaceInfoAboutOtherInfo(postData, Type_Intro);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the first menu item as the skip button and hides the second.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_moreData_skipBtn);
		menu.findItem(R.id.menuItem2).setVisible(false);
		return true;
	}
}
