/*
 * After a third-party login that is not yet bound to a phone, collects an 11-digit number and asks
 * the server whether it is registered. It then forwards the number, along with the passed-in
 * bindIdentity and loginType, to VerifyPhoneActivity. The status it passes depends on the answer.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.Button;
import android.widget.EditText;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.user.RegisterBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login2bind_phone)
public class Login2BindPhoneActivity extends AppBaseActivity {
	@ViewById(R.id.et_phone)
	EditText et_phone;
	@ViewById(R.id.btn_submit)
	Button btn_submit;

	@Extra("bindIdentity")
	String bindIdentity;
	@Extra("loginType")
	String loginType;

	private Login2BindPhoneActivity _activity;
	private String phoneNumber = "";

	@AfterViews
	void onPageStart() {
		_activity = this;

		setTitle(_activity, R.string.string_2bindPhone_title);
	}

	@TextChange(R.id.et_phone)
	void onVerificationChange() {
		// Trimmed, and the button is enabled only at exactly 11 characters, so btn_submitClick
		// always sends an 11-character number.
		phoneNumber = et_phone.getText().toString().trim();
		if (phoneNumber.length() == 11) {
			btn_submit.setEnabled(true);
		} else {
			btn_submit.setEnabled(false);
		}
	}

	@Click(R.id.btn_submit)
	void btn_submitClick() {
		// Queries "user/isRegister/<phone>". A registered number goes to plain binding, an
		// unregistered one to register-and-bind.
		getNetLoading(_activity, "user/isRegister/" + phoneNumber, getString(R.string.string_loading_verifying),
				new NetResultOperate() {
					@Override
					public void onSuccess(String content) {
						RegisterBean bean = JsonUtils.parseJsonString(content, RegisterBean.class);
						if (bean.isRegisterState()) {
							toVerifyPhoneAndBindPhone(VerifyPhoneActivity.Status_Login2BindPhone);
						} else {
							toVerifyPhoneAndBindPhone(VerifyPhoneActivity.Status_RegisterAndLogin2BindPhone);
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

	private void toVerifyPhoneAndBindPhone(int pageStatus) {
		VerifyPhoneActivity_.intent(_activity).pageStatus(pageStatus).phoneNumber(phoneNumber)
				.bindIdentity(bindIdentity).loginType(loginType).start();
		// This screen closes after handing off, so going back from verification skips it.
		finish();
	}

}
