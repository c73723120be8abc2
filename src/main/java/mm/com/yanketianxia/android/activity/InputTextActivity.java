/*
 * A reusable text-entry screen whose title, length limits, box height and hints are chosen by the
 * pageType extra. onPageStart must call initDatas before setTitle and initViews, since both read
 * the fields initDatas fills. A TextWatcher keeps currentTextLength and the "n/max" counter up to
 * date. The save menu item checks that count against minTextLength and maxTextLength, and only
 * when it passes returns the text in the "fillContent" extra with RESULT_OK.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_input_text)
public class InputTextActivity extends AppBaseActivity {
	// 页面类型
	public static final int PageType_PublishInformRemark = 101;
	public static final int PageType_MySpaceMustFill_OneWordIntroduce = 102;
	public static final int PageType_MySpaceMustFill_MainExperience = 103;
	public static final int PageType_MySpaceMainShow_ShowName = 104;
	public static final int PageType_MySpaceMoreInfo_Intro = 105;
	public static final int PageType_CreateOrder_OrderTitle = 106;
	public static final int PageType_CreateOrder_PlayAddress = 107;
	public static final int PageType_CreateOrder_Remark = 108;

	@ViewById(R.id.et_input)
	EditText et_input;
	@ViewById(R.id.tv_hintBottom)
	TextView tv_hintBottom;
	@ViewById(R.id.tv_textLimit)
	TextView tv_textLimit;

	/**
	 * Expected to be one of the PageType_ constants above. Any other value hits the default branch
	 * and keeps the field defaults: max 1500, min 1, title, hint and height all 0.
	 */
	@Extra("pageType")
	int pageType;
	@Extra("fillContent")
	String fillContent = "";

	private InputTextActivity _activity;
	/**
	 * These defaults hold unless initDatas overrides them. Only the two remark page types raise
	 * minTextLength to 20. Every other page keeps 1, which still rejects an empty save.
	 */
	private int maxTextLength = 1500;
	private int minTextLength = 1;
	private int titleRes = 0;
	private int editTextHeightPx = 0;
	private int hintRes = 0;
	private String hintBottom = "";

	/**
	 * Kept in step with the box by the watcher, so the save handler compares this value instead of
	 * measuring the text again.
	 */
	private int currentTextLength = 0;

	@AfterViews
	void onPageStart() {
		// Must be assigned before initDatas, because dp2Px receives _activity as its context.
		_activity = this;
		initDatas();
		setTitle(_activity, titleRes, new OnNavigationBtnClickListener() {
			@Override
			public void navigationClick() {
				finish();
			}

			@Override
			public void menuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menuItem1:
					// For example, on PageType_CreateOrder_Remark (min 20), saving 15 characters
					// shows the toast and the screen stays open.
					if (currentTextLength < minTextLength) {
						CMEToast.toast(_activity, "最少输入 " + minTextLength + " 个字！");
						break;
					}

					// For example, with max 20 and 23 characters typed, diffValue is 3 and the
					// toast reports 3 characters over. Exactly 20 gives 0 and passes.
					int diffValue = currentTextLength - maxTextLength;
					if (diffValue > 0) {
						CMEToast.toast(_activity, "已超出 " + diffValue + " 个字！");
						break;
					}

					// Reads the box again rather than using the prefilled value, so the caller
					// receives exactly what was typed.
					fillContent = et_input.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("fillContent", fillContent);
					setResult(RESULT_OK, intent);
					finish();
					break;

				default:
					break;
				}

			}
		});
		initViews();
	}

	private void initDatas() {
		switch (pageType) {
		case PageType_PublishInformRemark:
			titleRes = R.string.string_input_playRequire_title;
			maxTextLength = 1500;
			minTextLength = 20;
			// dp2Px converts density-independent units to pixels, because EditText.setHeight takes
			// pixels.
			editTextHeightPx = CommUtils.dp2Px(_activity, 240.0F);
			hintRes = R.string.string_input_playRequire_hint;
			break;
		case PageType_MySpaceMustFill_OneWordIntroduce:
			titleRes = R.string.string_input_mySpaceOneWord_title;
			maxTextLength = 20;
			editTextHeightPx = CommUtils.dp2Px(_activity, 60.0F);
			hintRes = R.string.string_input_mySpaceOneWord_hint;
			break;
		case PageType_MySpaceMustFill_MainExperience:
			titleRes = R.string.string_input_mainExperience_title;
			maxTextLength = 5000;
			editTextHeightPx = CommUtils.dp2Px(_activity, 240.0F);
			hintRes = R.string.string_input_mainExperience_hint;
			break;
		case PageType_MySpaceMainShow_ShowName:
			titleRes = R.string.string_input_mainShowName_title;
			maxTextLength = 36;
			editTextHeightPx = CommUtils.dp2Px(_activity, 80.0F);
			// Only the show-name page sets a bottom hint. All other pages leave it empty, so
			// tv_hintBottom shows nothing.
			hintBottom = getString(R.string.string_input_mainShowName_hintBottom);
			hintRes = R.string.string_input_mainShowName_hint;
			break;
		case PageType_MySpaceMoreInfo_Intro:
			titleRes = R.string.string_input_moreDataIntro_title;
			maxTextLength = 1000;
			editTextHeightPx = CommUtils.dp2Px(_activity, 240.0F);
			hintRes = R.string.string_input_moreDataIntro_hint;
			break;
		case PageType_CreateOrder_OrderTitle:
			titleRes = R.string.string_createOrder_playTitle;
			maxTextLength = 50;
			editTextHeightPx = CommUtils.dp2Px(_activity, 120.0F);
			hintRes = R.string.string_createOrder_playTitleHint;
			break;
		case PageType_CreateOrder_PlayAddress:
			titleRes = R.string.string_createOrder_playAddress;
			maxTextLength = 30;
			editTextHeightPx = CommUtils.dp2Px(_activity, 80.0F);
			hintRes = R.string.string_createOrder_playAddressHint;
			break;
		case PageType_CreateOrder_Remark:
			titleRes = R.string.string_createOrder_remark;
			maxTextLength = 240;
			minTextLength = 20;
			editTextHeightPx = CommUtils.dp2Px(_activity, 240.0F);
			hintRes = R.string.string_createOrder_remarkHint;
			break;
		default:
			break;
		}
	}

	private void initViews() {
		et_input.setHeight(editTextHeightPx);
		et_input.setText(fillContent);
		et_input.setHint(hintRes);
		tv_hintBottom.setText(hintBottom);

		// The watcher is attached after setText, so it never sees the prefilled text. The counter
		// is seeded here by hand; for example, 5 prefilled characters on a 36-limit page show
		// "5/36".
		currentTextLength = fillContent.length();
		tv_textLimit.setText(currentTextLength + "/" + maxTextLength);
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs after every edit, so the counter can show values above the limit, such as
				// "40/36". Blocking is left to the save check.
				currentTextLength = s.toString().length();
				tv_textLimit.setText(currentTextLength + "/" + maxTextLength);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// menuItem1 becomes the save button that drives the validation in menuItemClick, and
		// menuItem2 is hidden.
		menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_comm_save);
		menu.findItem(R.id.menuItem2).setVisible(false);
		return true;
	}

}
