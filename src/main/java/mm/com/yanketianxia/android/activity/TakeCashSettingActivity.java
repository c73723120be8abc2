/*
 * A settings hub with two rows that open the bank card list and the AliPay account list in plain
 * list mode, not the selection mode used during a withdrawal.
 */
package mm.com.yanketianxia.android.activity;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_take_cash_setting)
public class TakeCashSettingActivity extends AppBaseActivity {

	private TakeCashSettingActivity _activity;
	
	@ViewById(R.id.pii_myBankCard)
	UIPublishInformItem pii_myBankCard;
	@ViewById(R.id.pii_myAliPay)
	UIPublishInformItem pii_myAliPay;
	
	@AfterViews
	void onPageStart(){
		_activity = this;
		this.setTitle(_activity, R.string.string_takeCashSetting_title);
		
		//初始化界面
		this.initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		// The rows only get titles; both clicks are bound through @Click on the same view ids.
		pii_myBankCard.initOnlyTitle(getString(R.string.string_takeCashSetting_myBankCard));
		pii_myAliPay.initOnlyTitle(getString(R.string.string_takeCashSetting_myAliPay));
	}
	
	@Click(R.id.pii_myBankCard)
	void pii_myBankCardClick() {
		// ShowType_AccountList rather than ShowType_SelectCard, so no withdrawal amounts are
		// passed.
		AccountBankCardListActivity_.intent(_activity).showType(AccountBankCardListActivity.ShowType_AccountList).start();
	}
	
	@Click(R.id.pii_myAliPay)
	void pii_myAliPayClick() {
		AccountAliPayListActivity_.intent(_activity).showType(AccountAliPayListActivity.ShowType_AccountList).start();
	}
}
