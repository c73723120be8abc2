/*
 * Collects the required fields of a user's space (profession categories, city, photos, a one-line
 * bio and main experience) through child screens opened with startForResult. A userType of
 * "Artists" puts it in edit mode: bindData fills every row from spaceDetail, and each returned
 * value is sent at once as a PUT to "space/<objectId>". In create mode values stay in the result
 * fields until the next button POSTs them all to "space". onActivityResult stores each child
 * result and then either submits it or redraws the row. Local broadcasts tell other screens when a
 * space is created or updated.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_in_my_space_must_fill_item)
public class InMySpaceMustFillItemActivity extends AppBaseActivity {
	/**
	 * Set in onPageStart and used as the context for intents, dialogs, network calls and
	 * broadcasts, so no handler may run before the views are ready.
	 */
	private InMySpaceMustFillItemActivity _activity;

	@ViewById(R.id.pii_profession)
	UIPublishInformItem pii_profession;
	@ViewById(R.id.pii_city)
	UIPublishInformItem pii_city;
	@ViewById(R.id.pii_photo)
	UIPublishInformItem pii_photo;
	@ViewById(R.id.pii_oneWord)
	UIPublishInformItem pii_oneWord;
	@ViewById(R.id.pii_mainExperience)
	UIPublishInformItem pii_mainExperience;

	@ViewById(R.id.btn_2FillNextItem)
	Button btn_2FillNextItem;

	/**
	 * Only the exact string "Artists" selects edit mode; any other value, including null, means
	 * create mode.
	 */
	@Extra("userType")
	String userType;// Artists 已经创建演客空间
	/**
	 * Must be non-null in edit mode, because bindData and updateSpaceInfoAboutMustFillItem
	 * dereference it; onBackPressed reads null as "no space exists yet".
	 */
	@Extra("spaceDetail")
	SpaceDetailResult spaceDetail = null;// 我的演客空间信息 当前：userType为Artists时有效

	/**
	 * These codes tell onActivityResult which child screen returned, so each one must differ from
	 * the others.
	 */
	private final int RequestCode_InputOneWordIntroduce = 112;
	private final int RequestCode_InputMainExperience = 113;
	private final int RequestCode_SelectMajor = 114;
	private final int RequestCode_SelectCity = 115;
	private final int RequestCode_AddPhoto = 116;

	/**
	 * The current value of each row; the five fields that are checked start empty, so the
	 * completeness check in onActivityResult fails until each is set.
	 */
	private ArrayList<String> resultMainMajorList = new ArrayList<String>();
	private String resultMainMajor = "";
	private ArrayList<String> resultSecondMajorList = new ArrayList<String>();
	private String resultSecondMajor = "";
	private String resultCity = "";
	private ArrayList<PhotoBean> resultPhotoList = new ArrayList<PhotoBean>();
	private String resultOneWordIntroduce = "";
	private String resultMainExperience = "";

	/**
	 * Passed to updateSpaceInfoAboutMustFillItem so its success callback redraws only the row that
	 * changed.
	 */
	private final int Type_Profession = 1;
	private final int Type_City = 2;
	private final int Type_Photo = 3;
	private final int Type_OneWord = 4;
	private final int Type_MainExperience = 5;

	/**
	 * Set once in onPageStart; after a successful create the activity finishes, so it never
	 * switches to true on this screen.
	 */
	private boolean isAlreadyCreateSpace = false;

	@AfterViews
	void onPageStart() {
		_activity = InMySpaceMustFillItemActivity.this;

		setTitle(_activity, R.string.string_mustFill_title, new OnNavigationBtnClickListener() {
			@Override
			public void navigationClick() {
				onBackPressed();
			}

			@Override
			public void menuItemClick(MenuItem item) {
			}
		});

		// Rows get their titles and hints first, so the show methods called by bindData can
		// overwrite the hints with real content.
		initViews();

		// Must be computed before bindData, which branches on it.
		isAlreadyCreateSpace = "Artists".equals(userType);

		bindData();
	}

	private void bindData() {
		if (isAlreadyCreateSpace) {
			// Appends to the lists, which are still empty at this point, so the result equals the
			// server lists.
			resultMainMajorList.addAll(spaceDetail.getMainCategoryList());
			resultSecondMajorList.addAll(spaceDetail.getSecondaryCategoryList());
			resultSecondMajor = spaceDetail.getSecondaryCategoryString();

			resultMainMajor = spaceDetail.getMainCategoryString();
			showProfession();

			resultCity = spaceDetail.getCity();
			showCity();

			// The server list replaces the local one rather than being appended to it.
			resultPhotoList = spaceDetail.getPhoto();
			showPhotoList();

			resultOneWordIntroduce = spaceDetail.getBio();
			showOneWordIntroduce();

			resultMainExperience = spaceDetail.getHistoryStory();
			showMainExperience();

			// In edit mode every field already exists, so the button is enabled at once; in create
			// mode it keeps its layout state until onActivityResult finds all five fields filled.
			btn_2FillNextItem.setEnabled(true);
			btn_2FillNextItem.setText(R.string.string_comm_2FillNextItem);
		}
		btn_2FillNextItem.setVisibility(View.VISIBLE);

	}

	private void initViews() {
		pii_profession.initDefault(getString(R.string.string_mustFill_profession), getString(R.string.string_mustFill_professionHint));
		pii_city.initDefault(getString(R.string.string_mustFill_city), getString(R.string.string_mustFill_cityHint));
		pii_photo.initDefault(getString(R.string.string_mustFill_photo), getString(R.string.string_mustFill_photoHint));
		pii_oneWord.initDefault(getString(R.string.string_mustFill_oneWord), getString(R.string.string_mustFill_oneWordHint));
		pii_mainExperience.initDefault(getString(R.string.string_mustFill_mainExperience), getString(R.string.string_mustFill_mainExperienceHint));
	}

	@Click(R.id.pii_profession)
	void pii_professionClick() {
		// Current selections are passed along so the picker can prefill them; the result comes
		// back under RequestCode_SelectMajor.
		InMySpaceAddMajorActivity_.intent(_activity).mainMajor(resultMainMajor).mainMajorList(resultMainMajorList).secondMajor(resultSecondMajor).secondMajorList(resultSecondMajorList).startForResult(RequestCode_SelectMajor);
	}

	/**
	 * Returns true and shows a hint dialog when no main category is chosen; the dialog's left
	 * button opens the profession picker directly. Every other row checks this first, so
	 * profession must be chosen before anything else.
	 */
	private boolean isMajorEmpty() {
		boolean isEmpty = false;
		if (resultMainMajorList.size() <= 0) {
			showCommonDialog(getString(R.string.string_dialogTips_title), getString(R.string.string_comm_ok), null, false, new OnCommonDialogBtnClickListener() {
				@Override
				public void setContentText(Dialog dialog, TextView tv_content) {
					tv_content.setText(R.string.string_mustFill_dialogTips);
				}

				@Override
				public boolean onLeftBtnClick() {
					pii_professionClick();
					return true;
				}

				@Override
				public boolean onRightBtnClick() {
					return false;
				}
			});
			isEmpty = true;
		}

		return isEmpty;

	}

	@Click(R.id.pii_city)
	void pii_cityClick() {
		if (!isMajorEmpty()) {
			// Opens the city picker with hot cities shown and all city data available, and allows
			// only one city to be selected.
			SelectCityActivity_.intent(_activity).showType(SelectCityActivity.ShowType_HotCity).isShowAllCityData(true).canSelectMultiple(false).startForResult(RequestCode_SelectCity);
		}
	}

	@Click(R.id.pii_photo)
	void pii_photoClick() {
		if (!isMajorEmpty()) {
			UploadPhotoActivity_.intent(_activity).photoList(resultPhotoList).startForResult(RequestCode_AddPhoto);
		}
	}

	@Click(R.id.pii_oneWord)
	void pii_oneWordClick() {
		if (!isMajorEmpty()) {
			InputTextActivity_.intent(_activity).fillContent(resultOneWordIntroduce).pageType(InputTextActivity.PageType_MySpaceMustFill_OneWordIntroduce).startForResult(RequestCode_InputOneWordIntroduce);
		}
	}

	@Click(R.id.pii_mainExperience)
	void pii_mainExperienceClick() {
		if (!isMajorEmpty()) {
			InputTextActivity_.intent(_activity).fillContent(resultMainExperience).pageType(InputTextActivity.PageType_MySpaceMustFill_MainExperience).startForResult(RequestCode_InputMainExperience);
		}
	}

	@Click(R.id.btn_2FillNextItem)
	void btn_2FillNextItemClick() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Create mode builds the full body; the secondary category keys are sent only when that
		// list has entries, so an empty list is left out of the request rather than sent empty.
		if (!isAlreadyCreateSpace) {
			map.put("mainCategoryString", resultMainMajor);
			map.put("mainCategoryList", resultMainMajorList);
			if (resultSecondMajorList.size() > 0) {
				map.put("secondaryCategoryString", resultSecondMajor);
				map.put("secondaryCategoryList", resultSecondMajorList);
			}
			map.put("city", resultCity);
			map.put("photo", resultPhotoList);
			map.put("bio", resultOneWordIntroduce);
			map.put("historyStory", resultMainExperience);

			postNetLoadingWithJson(_activity, "space", map, getString(R.string.string_loading_creating), new NetResultOperate() {

				@Override
				public void onSuccess(String content) {
					if (content != null) {
						// The response body becomes spaceDetail; if parsing yields null, nothing
						// further happens and the page stays open.
						spaceDetail = JsonUtils.parseJsonString(content, SpaceDetailResult.class);
						if (spaceDetail != null) {
							CMEToast.toast(_activity, "创建成功！");
							// 更新用户信息之：UserType
							final UserInfoBean user = spaceDetail.getOwner();
							// The response's owner is stored as the local user info, so the saved
							// user type matches the new space.
							SharePreferenceUtils_.getInstance_(_activity).saveUserInfo(user);

							// Listeners get the new spaceDetail as the "spaceDetail" extra before
							// this page hands off to the show screen and finishes.
							Intent intent = new Intent("mm.com.yanketianxia.BChannel_CreateMySpaceSuccess");
							intent.putExtra("spaceDetail", spaceDetail);
							LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);

							userType = "Artists";
							btn_2FillNextItem.setText(R.string.string_comm_2FillNextItem);

							InMySpaceMainShowActivity_.intent(_activity).spaceDetail(spaceDetail).start();
							finish();
						}
					}
				}

				@Override
				public void onDataEnd(String content) {

				}

				@Override
				public void onDataEmpty(String content) {

				}
			});
		} else {
			// Edit mode sends no request here, because each change was already PUT when it came
			// back from its child screen.
			InMySpaceMainShowActivity_.intent(_activity).spaceDetail(spaceDetail).start();
			finish();
		}
	}

	/**
	 * 更新指定信息项
	 */
	private void updateSpaceInfoAboutMustFillItem(HashMap<String, Object> map, final int type) {
		// Sends only the keys in map as a PUT. On success it broadcasts an update and redraws one
		// row; if the request does not succeed, the result field already holds the new value but
		// the row still shows the old one.
		putNetLoadingWithJson(_activity, "space/" + spaceDetail.getObjectId(), map, getString(R.string.string_loading_submitting), new NetResultOperate() {

			@Override
			public void onSuccess(String content) {

				LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess"));

				// For example, type Type_City (2) redraws only the city row from resultCity.
				switch (type) {
				case Type_Profession:
					showProfession();
					break;

				case Type_City:
					showCity();
					break;

				case Type_Photo:
					showPhotoList();
					break;

				case Type_OneWord:
					showOneWordIntroduce();
					break;

				case Type_MainExperience:
					showMainExperience();
					break;

				default:
					break;
				}
			}

			@Override
			public void onDataEnd(String content) {

			}

			@Override
			public void onDataEmpty(String content) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed child screens are ignored, so the earlier value stays.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case RequestCode_InputOneWordIntroduce:
				resultOneWordIntroduce = data.getStringExtra("fillContent");

				if (isAlreadyCreateSpace) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("bio", resultOneWordIntroduce);
					updateSpaceInfoAboutMustFillItem(map, Type_OneWord);
					// Returning here skips the completeness check below; in edit mode the button
					// is already enabled.
					return;
				} else {
					showOneWordIntroduce();
				}
				break;

			case RequestCode_InputMainExperience:
				resultMainExperience = data.getStringExtra("fillContent");

				if (isAlreadyCreateSpace) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("historyStory", resultMainExperience);
					updateSpaceInfoAboutMustFillItem(map, Type_MainExperience);
					return;
				} else {
					showMainExperience();
				}
				break;

			case RequestCode_SelectMajor:
				// All four profession values are replaced together; the secondary list may come
				// back empty.
				resultMainMajorList = data.getStringArrayListExtra("mainMajorList");
				resultMainMajor = data.getStringExtra("mainMajor");
				resultSecondMajorList = data.getStringArrayListExtra("secondMajorList");
				resultSecondMajor = data.getStringExtra("secondMajor");

				if (isAlreadyCreateSpace) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("mainCategoryString", resultMainMajor);
					map.put("mainCategoryList", resultMainMajorList);
					if (resultSecondMajorList.size() > 0) {
						map.put("secondaryCategoryString", resultSecondMajor);
						map.put("secondaryCategoryList", resultSecondMajorList);
					}
					updateSpaceInfoAboutMustFillItem(map, Type_Profession);
					return;
				} else {
					showProfession();
				}
				break;

			case RequestCode_SelectCity:
				resultCity = data.getStringExtra("city");

				if (isAlreadyCreateSpace) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("city", resultCity);
					updateSpaceInfoAboutMustFillItem(map, Type_City);
					return;
				} else {
					showCity();
				}
				break;

			case RequestCode_AddPhoto:
				resultPhotoList = data.getParcelableArrayListExtra("photoList");

				if (isAlreadyCreateSpace) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("photo", resultPhotoList);
					updateSpaceInfoAboutMustFillItem(map, Type_Photo);
					return;
				} else {
					showPhotoList();
				}
				break;
			}

			// Enables the button only when all five values are non-empty; for example, a chosen
			// city with an empty bio (length 0) leaves it disabled. Nothing here ever disables it
			// again.
			if (resultMainMajorList.size() > 0 && resultCity.length() > 0 && resultPhotoList.size() > 0 && resultOneWordIntroduce.length() > 0 && resultMainExperience.length() > 0) {
				btn_2FillNextItem.setEnabled(true);
			}
		}
	}

	private void showCity() {
		if (StringUtils.isEmpty(resultCity)) {
			pii_city.setHolder(getString(R.string.string_mustFill_cityHint));
		} else {
			pii_city.setContent(resultCity);
		}
	}

	private void showProfession() {
		// Shows the main category string only when the main list has entries, which matches the
		// check isMajorEmpty uses.
		if (resultMainMajorList.size() > 0) {
			pii_profession.setContent(resultMainMajor);
		} else {
			pii_profession.setHolder(getString(R.string.string_mustFill_professionHint));
		}
	}

	private void showPhotoList() {
		if (resultPhotoList.size() > 0) {
			// Shows the count against a fixed limit of 12, e.g. 3 photos gives "3/12".
			pii_photo.setContent(resultPhotoList.size() + "/12");
		} else {
			pii_photo.setHolder(getString(R.string.string_mustFill_photoHint));
		}
	}

	private void showMainExperience() {
		if (StringUtils.isEmpty(resultMainExperience)) {
			pii_mainExperience.setHolder(getString(R.string.string_mustFill_mainExperienceHint));
		} else {
			// The row shows a fixed "already filled" label instead of the text, unlike the
			// one-line bio row.
			pii_mainExperience.setContent(getString(R.string.string_tips_alreadyFill));
		}
	}

	private void showOneWordIntroduce() {
		if (StringUtils.isEmpty(resultOneWordIntroduce)) {
			pii_oneWord.setHolder(getString(R.string.string_mustFill_oneWordHint));
		} else {
			pii_oneWord.setContent(resultOneWordIntroduce);
		}
	}

	@Override
	public void onBackPressed() {
		// A null spaceDetail means create mode with nothing saved yet, so the user must confirm
		// before leaving; the left button finishes and the right one only closes the dialog. Once
		// a space exists, back closes the page directly.
		if (spaceDetail == null) {
			showCommonDialog("放弃创建资料？", getString(R.string.string_comm_confirm), getString(R.string.string_comm_cancel), true, new OnCommonDialogBtnClickListener() {

				@Override
				public void setContentText(Dialog dialog, TextView tv_content) {
					tv_content.setText("资料不完整，无法展示演客空间。");
				}

				@Override
				public boolean onRightBtnClick() {
					return true;
				}

				@Override
				public boolean onLeftBtnClick() {
					finish();
					return true;
				}
			});
		} else {
			finish();
		}
	}
}
