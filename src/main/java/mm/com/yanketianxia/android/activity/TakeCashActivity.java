/*
 * Lets the user enter a withdrawal amount no larger than the balance passed in as an extra,
 * fetches the fee from the server, and asks for confirmation before picking where the money goes.
 * Each text change parses the field into resultInputMoney and redraws the balance line, which
 * turns into a warning once the amount exceeds the balance. Both pay-method clicks take the same
 * path: isInputMoneyOK, then getTakeCashFee, whose dialog opens the AliPay or bank card list in
 * selection mode with the gross amount, fee and net amount. A local broadcast with the
 * take-cash-success action closes this screen, and onDestroy removes the receiver that onPageStart
 * registered.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.TaskCashFeeResult;
import mm.com.yanketianxia.android.filter.MoneyInputFilter;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

//最终提现界面
@EActivity(R.layout.activity_take_cash)
public class TakeCashActivity extends AppBaseActivity{
	
	/**
	 * Set in onPageStart, so it is null until the views are bound; the anonymous callbacks below
	 * use it as their context.
	 */
	private TakeCashActivity _activity;
	
	/**
	 * Upper bound for any withdrawal; both the balance line and isInputMoneyOK compare
	 * resultInputMoney against it.
	 */
	@Extra("accountLeftMoney")
	double accountLeftMoney;//美卡帐户余额
	
	@ViewById(R.id.tv_accountLeftMoney)
	TextView tv_accountLeftMoney;
	@ViewById(R.id.et_inputMoney)
	EditText et_inputMoney;
	@ViewById(R.id.tv_allBtn)
	TextView tv_allBtn;
	
	/**
	 * Kept in step with et_inputMoney by the TextWatcher and by tv_allBtnClick; an empty field
	 * maps to 0, which isInputMoneyOK rejects.
	 */
	private double resultInputMoney = 0;//输入的金额
	
	@AfterViews
	void onPageStart(){
		_activity = this;
		// Registers the close-on-success receiver; onDestroy unregisters it through the same lbm
		// and receiver fields.
		this.bindReceiver();
		this.setTitle(_activity, R.string.string_takeCash_title, new OnNavigationBtnClickListener() {
			@Override
			public void navigationClick() {
				finish();
			}
			@Override
			public void menuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menuItem1:
					// menuItem1 is the only menu id handled; it opens the rules page, and any
					// other item id does nothing.
					CommonRulerActivity_.intent(_activity).showWhichPage(1116).start();
					break;
				}
			}
		});
		
		//初始化界面元素
		this.initView();
	}
	
	/**
	 * 绑定广播接收器事件
	 */
	private LocalBroadcastManager lbm;
	private void bindReceiver() {
		lbm = LocalBroadcastManager.getInstance(_activity);
		// This action string must match the case label in receiver.onReceive exactly, or the
		// broadcast is not delivered or not acted on.
		IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_TakeCashSuccess");
		lbm.registerReceiver(receiver, filter);
	}
	/**
	 * 接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "mm.com.yanketianxia.BChannel_TakeCashSuccess":
				finish();//关闭当前提现页面
				break;
			}
		}
	};
	
	/**
	 * 初始化界面元素
	 */
	private void initView(){
		tv_accountLeftMoney.setVisibility(View.VISIBLE);
		// Draws the first balance text; resultInputMoney is still 0 here, so the normal
		// available-balance branch is taken whenever accountLeftMoney is not negative.
		this.showAccountLeftMoney();
		
		//全部按钮：只有可提现金额大于0的时候才能显示“全部”两个字
		if(accountLeftMoney > 0){
			tv_allBtn.setVisibility(View.VISIBLE);
		}else{
			tv_allBtn.setVisibility(View.GONE);
		}
		
		//设置输入金额的限制
		InputFilter[] filters = {new MoneyInputFilter()};
		// The filter runs on each edit before onTextChanged receives the resulting text.
		et_inputMoney.setFilters(filters);
		et_inputMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = s.toString();
				//1、如果输入为空，则直接设置resultInputMoney=0；
				if(StringUtils.isEmpty(input)){
					resultInputMoney = 0;
				}else{//如果不为空，则进行数值转换
					// Example: typing "12.5" sets resultInputMoney to 12.5, and the balance line
					// is redrawn right after.
					resultInputMoney = Double.parseDouble(input);
				}
				//2、更新UI
				showAccountLeftMoney();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * 显示银行卡余额可用余额：虽然可用余额=美卡帐号余额，但是为了文字输入时不错乱，就单独做了个余额的显示
	 */
	private void showAccountLeftMoney(){
		//权限：当用户输入的金额大于最大金额的时候，进行提示，否则显示
		
		//1、如果当输入金额大于它所拥有的金额，则显示“金额超出最大转账现金限额”     字段提示：takeCash_warn
		if(resultInputMoney <= accountLeftMoney){
			//2、如果当输入金额小于它所拥有的金额，则显示“可用金额“字段提示：takeCash_info

			//（1）设置“可用金额”字段提示：takeCash_info
			String accountLeftMoneyStr = "可用余额：" + MoneyUtils.formatMoneyFromDouble(accountLeftMoney) + "元";
			// Example: with balance 100 and input 80, 80 <= 100, so the balance shows in body
			// color; input 120 goes to the else branch and shows the warning in the main text
			// color.
			tv_accountLeftMoney.setText(accountLeftMoneyStr);
			//（2）设置tv_accountLeftMoney右侧的小字颜色
			tv_accountLeftMoney.setTextColor(getResources().getColor(R.color.color_textBody));
		}else{
			//设置金额超出最大转账现金限额”提示文字takeCash_warn和颜色
			tv_accountLeftMoney.setText(R.string.string_takeCash_warn);
			tv_accountLeftMoney.setTextColor(getResources().getColor(R.color.color_textMain));
		}
	}
	
	/**
	 * 判断输入的金额是否OK
	 * @return
	 */
	private boolean isInputMoneyOK(){
		// Zero also covers an empty field, because the watcher maps empty text to 0.
		if(resultInputMoney <= 0){
			CMEToast.toast(_activity, "请填写提现金额！");
			return false;
		}
		
		// The same comparison showAccountLeftMoney uses, so the warning text and this refusal
		// agree.
		if(resultInputMoney > accountLeftMoney){
			CMEToast.toast(_activity, "提现金额大于可提现金额！");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 获取提现费用
	 */
	private void getTakeCashFee(final boolean isAliPay){
		// The amount is appended as Java's text form of a double, so 100 becomes the path
		// account/withdrawalFee/100.0; a loading message is shown while the request runs.
		getNetLoading(_activity, "account/withdrawalFee/"+resultInputMoney, getString(R.string.string_loading_submitting), new NetResultOperate() {
			public void onSuccess(String content) {
				// An empty or unparseable response ends here, with no dialog and no message from
				// this method.
				if(!StringUtils.isEmpty(content)){
					TaskCashFeeResult result = JsonUtils.parseJsonString(content, TaskCashFeeResult.class);
					if(result != null){
						final double takeCashFee = result.getResult();
						// Example: input 100 with fee 2 gives 98, which the dialog shows as the
						// net amount and which is passed on as takeCashLastMoney.
						final double left = resultInputMoney - takeCashFee;//实收到账是金额-手续费
						
						showCommonDialog(getString(R.string.string_takeCash_dialogTitle), getString(R.string.string_takeCash_dialogOkBtn), getString(R.string.string_comm_cancel), true, new OnCommonDialogBtnClickListener() {
							
							@Override
							public void setContentText(Dialog commonDialog, TextView tv_content) {
								StringBuilder sb = new StringBuilder();
								// Built as HTML so Html.fromHtml shows both amounts in red on two
								// lines.
								sb.append("实际到账金额：<font color='#fb4747'>").append(MoneyUtils.formatMoneyFromDouble(left)).append("元</font><br/>");
								sb.append("手续费：<font color='#fb4747'>").append(MoneyUtils.formatMoneyFromDouble(takeCashFee)).append("元</font>");
								tv_content.setText(Html.fromHtml(sb.toString()));
							}
							
							@Override
							public boolean onRightBtnClick() {
								// The right (cancel) button only returns true to showCommonDialog;
								// nothing else happens.
								return true;
							}
							
							@Override
							public boolean onLeftBtnClick() {
								//（1）如果是支付宝支付方式，则调转到AccountAliPayListActivity界面；
								//（2）如果是其他支付方式，则调转到AccountBankCardListActivity界面；
								
								if(isAliPay){
									// The list opens in selection mode with the gross amount, net
									// amount and fee; this screen stays open until the success
									// broadcast arrives.
									AccountAliPayListActivity_.intent(_activity).showType(AccountAliPayListActivity.ShowType_SelectCard)//设置页面显示类型，用于选中功能
									.takeCashMoney(resultInputMoney)//提现金额
									.takeCashLastMoney(left)//实收到账金额
									.takeCashFee(takeCashFee)//提现费用
									.start();
								}else{
									AccountBankCardListActivity_.intent(_activity).showType(AccountBankCardListActivity.ShowType_SelectCard)//设置页面显示类型，用于选中功能
									.takeCashMoney(resultInputMoney)//提现金额
									.takeCashLastMoney(left)//实收到账金额
									.takeCashFee(takeCashFee)//提现费用
									.start();
								}
								return true;
							}
						});
					}
				}
			}
			@Override
			public void onDataEnd(String content) {}
			@Override
			public void onDataEmpty(String content) {}
		});
	}
	
	/*
	 * 事件点击响应方法
	 */
	
	@Click(R.id.tv_allBtn)
	void tv_allBtnClick() {
		// Sets the full balance directly; setText then fires the watcher, which parses the
		// formatted text back into resultInputMoney and redraws the balance line.
		resultInputMoney = accountLeftMoney;
		et_inputMoney.setText(MoneyUtils.formatMoneyFromDouble(resultInputMoney));
	}
	
	/**
	 * Bank path: the same validation and fee lookup as ll_aliPayClick, with isAliPay false so the
	 * bank card list opens.
	 */
	@Click(R.id.ll_bankPay)
	void ll_bankPayClick() {
		//判断输入的金额是否OK
		if(isInputMoneyOK()){
			//获取提现费用
			getTakeCashFee(false);
		}
	}
	
	@Click(R.id.ll_aliPay)
	void ll_aliPayClick() {
		//判断输入的金额是否OK
		if(isInputMoneyOK()){
			//获取提现费用
			getTakeCashFee(true);
		}
	}
	
	/**
	 * 菜单显示与隐藏
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides menuItem2 and shows menuItem1 with the rules title, matching the single case in
		// menuItemClick.
		menu.findItem(R.id.menuItem2).setVisible(false);
		menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_takeCash_menuTitle);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver before the base teardown, so a late success broadcast cannot
		// call finish on a destroyed activity.
		this.unBindReceiver(lbm, receiver);
		super.onDestroy();
	}
}
