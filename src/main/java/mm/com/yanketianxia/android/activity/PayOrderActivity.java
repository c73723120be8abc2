/*
 * Runs the screen that pays for one or more orders, or for an order's margin deposit. On start it
 * registers a broadcast receiver, shows the amount due and loads the wallet balance. If the
 * balance covers payMoney, paying goes through a password dialog and a server call. If not, the
 * user picks WeChat or Alipay to top up the shortfall through the "pay" call, which hands off to
 * that payment SDK. After an Alipay success or a platform broadcast, the screen polls "getpayrst"
 * every second; a status of "1" reloads the balance, which can then open the password dialog.
 * leftMoneyAfterPay, resultPayType and transId carry state between these steps, and a countdown to
 * the deadline shows in the menu.
 */
package mm.com.yanketianxia.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountBean;
import mm.com.yanketianxia.android.bean.pay.AliPayResultFromAliPay;
import mm.com.yanketianxia.android.bean.pay.ChargeAliBean;
import mm.com.yanketianxia.android.bean.pay.ChargeWXBean;
import mm.com.yanketianxia.android.bean.pay.PayResultBySelf;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_order) public class PayOrderActivity extends AppBaseActivity {

	@ViewById(R.id.ll_wechatPay) LinearLayout ll_wechatPay;
	@ViewById(R.id.ll_aliPay) LinearLayout ll_aliPay;

	@ViewById(R.id.iv_divider) ImageView iv_divider;
	@ViewById(R.id.pii_playFee) UIPublishInformItem pii_playFee;
	@ViewById(R.id.pii_walletMoney) UIPublishInformItem pii_walletMoney;

	@ViewById(R.id.btn_payNow) Button btn_payNow;

	/**
	 * Default title; onPageStart replaces it when pageType is PageType_MarginMoney.
	 */
	@Extra("orderTitle") String orderTitle = "";
	/**
	 * Sent as a whole list only by payOrder; the margin-deposit path uses orderId instead.
	 */
	@Extra("orderIdList") ArrayList<Long> orderIdList;
	/**
	 * Epoch milliseconds, compared with System.currentTimeMillis; zero or less turns off the
	 * countdown and the timeout title.
	 */
	@Extra("paymentDeadlines") long paymentDeadlines;//支付截止时间
	@Extra("orderId") long orderId;
	@Extra("payMoney") double payMoney;
	/**
	 * Chooses the password-payment call; any value other than the two constants below makes the
	 * password dialog do nothing.
	 */
	@Extra("pageType") int pageType;
	public static final int PageType_Order = 1024; //订单

	public static final int PageType_MarginMoney = 20148; //订单保证金

	/**
	 * Empty until a channel row is clicked, then "wx" or "alipay"; sent as "channel" and used to
	 * pick the response type in toPay.
	 */
	private String resultPayType = "";

	private PayOrderActivity _activity;

	private String line1Text = "";
	private LocalBroadcastManager lbm;
	/**
	 * Balance minus payMoney, so a negative value is the shortfall. It stays 0.0 until the balance
	 * response arrives, and btn_payNowClick treats 0.0 as enough money.
	 */
	private double leftMoneyAfterPay = 0.0;
	/**
	 * Lets onPrepareOptionsMenu restore the timeout title when the menu is rebuilt after the
	 * deadline check.
	 */
	private boolean isOutOfTime = false;
	@ViewById(R.id.tv_rechargeTypeLabel) TextView tv_rechargeTypeLabel;
	/**
	 * Filled from the pay response and sent by every poll of the payment result.
	 */
	private String transId = "";
	/**
	 * Volatile because onDestroy writes it on the main thread while toCheckPayResult reads it on a
	 * background thread.
	 */
	private volatile boolean pageDestroyed = false;

	@AfterViews void onPageStart() {
		this._activity = PayOrderActivity.this;
		line1Text = getString(R.string.string_createOrderSuccess_money);
		if (PageType_MarginMoney == pageType) {
			orderTitle = ("支付订单保证金");
			line1Text = ("订单保证金");
		}
		setTitle(_activity, orderTitle, new OnNavigationBtnClickListener() {
			@Override public void navigationClick() {
				btn_payLatterClick();
			}

			@Override public void menuItemClick(MenuItem item) {
			}
		});
		// The receiver is registered before the balance request, so a platform success broadcast
		// can start polling at any time after this point.
		lbm = LocalBroadcastManager.getInstance(_activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("mm.com.yanketianxia.BChannel_RechargeSuccessByPlatform");
		lbm.registerReceiver(receiver, filter);
		init();

		//同时获取钱包余额的请求
		getAccountMoney();

	}

	/**
	 * Called on start and again after a confirmed top-up; each call recomputes leftMoneyAfterPay
	 * and switches the page between top-up mode and direct-payment mode.
	 */
	private void getAccountMoney() {
		getNetLoading(_activity, "account", new NetResultOperate() {
			@Override public void onSuccess(String content) {
				if (content != null) {
					AccountBean account = JsonUtils.parseJsonString(content, AccountBean.class);
					if (account != null) {
						double accountLeftMoney = account.getCurrentAmount();
						String piiTitle = ("钱包余额：" + MoneyUtils.formatMoneyFromDouble(accountLeftMoney));
						// Example: a balance of 30.00 and payMoney of 50.00 give -20.00, so the
						// channel rows appear and the button reads "立即充值" with 20.00.
						leftMoneyAfterPay = accountLeftMoney - payMoney;
						String piiContent;
						if (leftMoneyAfterPay < 0) {
							tv_rechargeTypeLabel.setVisibility(View.VISIBLE);
							iv_divider.setVisibility(View.VISIBLE);
							ll_aliPay.setVisibility(View.VISIBLE);
							ll_wechatPay.setVisibility(View.VISIBLE);
							// The button is enabled here only if a channel was already picked, for
							// example when the balance reloads after a partial top-up.
							if (!StringUtils.isEmpty(resultPayType)) {
								setPayNowBtnEnable();
							}
							// When short, the whole balance will be used; in the other branch only
							// payMoney is used.
							piiContent = ("使用￥" + MoneyUtils.formatMoneyFromDouble(accountLeftMoney));
						} else {
							setPayNowBtnEnable();
							// Opens the password dialog automatically whenever the balance
							// suffices, including after a top-up raises it.
							showInputPasswordDialogInThisPage();
							tv_rechargeTypeLabel.setVisibility(View.GONE);
							iv_divider.setVisibility(View.GONE);
							ll_aliPay.setVisibility(View.GONE);
							ll_wechatPay.setVisibility(View.GONE);
							piiContent = ("使用￥" + MoneyUtils.formatMoneyFromDouble(payMoney));
						}

						pii_playFee.setContentColor(getResources().getColor(R.color.color_textTitle));
						pii_walletMoney.initWithContent(piiTitle, null, piiContent);
						pii_walletMoney.setContentColor(getResources().getColor(R.color.color_textMain));
						if (paymentDeadlines > 0) {
							// Despite the name, this is milliseconds. Example: a deadline five
							// minutes ahead gives 300000, so the timer ticks every 1000 ms for
							// five minutes.
							long cutDownTimeSecond = paymentDeadlines - System.currentTimeMillis();
							if (cutDownTimeSecond > 0) {
								isOutOfTime = false;
								// The null check keeps one timer for the page's life, so later
								// balance reloads do not restart the countdown.
								if (mCountDownTimer == null) {
									mCountDownTimer = new CountDownTimer(cutDownTimeSecond, 1000) {
										@Override public void onTick(long millisUntilFinished) {
											// menuItem stays null until onPrepareOptionsMenu runs,
											// so early ticks update nothing.
											if (menuItem != null) {
												menuItem.setTitle("剩余 " + DateUtilsCME.formatTime(millisUntilFinished));
											}
										}

										@Override public void onFinish() {
											if (menuItem != null) {
												menuItem.setTitle("超时未支付");
											}
										}
									};
									mCountDownTimer.start();
								}
							} else {
								// The deadline has already passed. The flag is kept so a menu
								// built later still shows the timeout text.
								isOutOfTime = true;
								if (menuItem != null) {
									menuItem.setTitle("超时未支付");
								}
							}
						}

					}
				}
			}

			@Override public void onDataEmpty(String content) {

			}

			@Override public void onDataEnd(String content) {

			}
		});
	}

	/**
	 * Fills the rows with placeholders until getAccountMoney replaces the wallet row.
	 */
	private void init() {
		pii_playFee.hideArrowRightIcon();
		pii_walletMoney.hideArrowRightIcon();
		pii_playFee.initOnlyTitle(line1Text);
		pii_walletMoney.initOnlyTitle("钱包余额：0.00");

		pii_playFee.setContent("￥" + MoneyUtils.formatMoneyFromDouble(payMoney));

	}

	/**
	 * Selecting a channel makes the two rows mutually exclusive and enables the button with the
	 * shortfall label.
	 */
	@Click(R.id.ll_wechatPay) void ll_wechatPayClick() {
		resultPayType = "wx";
		ll_aliPay.setSelected(false);
		ll_wechatPay.setSelected(true);
		setPayNowBtnEnable();
	}

	/**
	 * Example: a leftMoneyAfterPay of -20.0 gives "立即充值" followed by the formatted 20.0; zero or
	 * more gives the plain pay-now text.
	 */
	private void setPayNowBtnEnable() {
		btn_payNow.setEnabled(true);
		if (leftMoneyAfterPay < 0) {
			btn_payNow.setText("立即充值" + MoneyUtils.formatMoneyFromDouble(0 - leftMoneyAfterPay));
		} else {
			btn_payNow.setText(getString(R.string.string_createOrderSuccess_payNow));
		}
	}

	@Click(R.id.ll_aliPay) void ll_aliPayClick() {
		resultPayType = "alipay";
		ll_aliPay.setSelected(true);
		ll_wechatPay.setSelected(false);
		setPayNowBtnEnable();

	}

	/**
	 * The negative balance difference is flipped into a positive top-up amount, e.g. -20.0 becomes
	 * 20.0. A balance that covers payMoney skips the channel and goes straight to the password.
	 */
	@Click(R.id.btn_payNow) void btn_payNowClick() {
		if (leftMoneyAfterPay < 0) {
			//去支付
			HashMap<String, Object> map = new HashMap<>();
			map.put("channel", resultPayType);
			map.put("amount", 0 - leftMoneyAfterPay);
			toPay(map);
		} else {
			//直接支付
			showInputPasswordDialogInThisPage();
		}
	}

	/**
	 * Runs on a background thread one second after being called. Status "0" calls this again, so
	 * polling repeats every second until the server returns another status or the page is destroyed.
	 */
	@Background(delay = 1000) void toCheckPayResult() {
		if (pageDestroyed) {
			return;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("transId", transId);
		// Any non-null parsed result goes to updatePayResult on the UI thread; empty or unparsable
		// responses end polling without notice.
		postNetLoadingWithJson(_activity, "getpayrst", map, "支付结果验证中 ...", new NetResultOperate() {
			@Override public void onSuccess(String content) {
				PayResultBySelf payResult = JsonUtils.parseJsonString(content, PayResultBySelf.class);
				if (payResult != null) {
					updatePayResult(payResult);
				}
			}

			@Override public void onDataEmpty(String content) {

			}

			@Override public void onDataEnd(String content) {

			}
		});
	}

	/**
	 * Each status "0" schedules another delayed check, forming the poll loop; any other status,
	 * including unknown ones, stops it.
	 */
	@UiThread void updatePayResult(PayResultBySelf payResult) {
		switch (payResult.getStatus()) {
			case "0":
				toCheckPayResult();
				break;
			// Tells other screens that the top-up failed verification before warning the user.
			case "-1":
				lbm.sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_RechargeErrBySelf"));
				CMEToast.toast(_activity, "支付校验状态不匹配，支付失败，请联系客服！");
				break;
			case "1":
				lbm.sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_RechargeSuccessBySelf"));
				CMEToast.toast(_activity, "支付成功！");
				// The reloaded balance usually now covers payMoney, which opens the password
				// dialog to finish the real payment.
				getAccountMoney();
				break;
			default:
				break;
		}
	}

	/**
	 * The response is parsed by the channel chosen at click time; if resultPayType is neither
	 * value, nothing happens.
	 */
	private void toPay(Map<String, Object> map) {
		postNetLoadingWithJson(_activity, "pay", map, "正在支付 ...", new NetResultOperate() {
			@Override public void onSuccess(String content) {
				if (content != null) {
					if ("wx".equals(resultPayType)) {
						ChargeWXBean wx = JsonUtils.parseJsonString(content, ChargeWXBean.class);
						if (wx != null) {
							// transId is stored before the SDK starts so the later result check
							// refers to this transaction.
							transId = (wx.getTransId());
							payBillByWechat(wx.getCharge());
						}
					} else if ("alipay".equals(resultPayType)) {
						ChargeAliBean ali = JsonUtils.parseJsonString(content, ChargeAliBean.class);
						if (ali != null) {
							transId = (ali.getTransId());
							payBillByAliPay(ali.getCharge());
						}
					}
				}
			}

			@Override public void onDataEmpty(String content) {

			}

			@Override public void onDataEnd(String content) {

			}
		});
	}

	/**
	 * payV2 returns a result map on the worker thread, and mHandler carries that map back to the
	 * main thread.
	 */
	private void payBillByAliPay(final String charge) {
		Runnable payRunnable = new Runnable() {

			@Override public void run() {
				PayTask alipay = new PayTask(_activity);
				Map<String, String> res = alipay.payV2(charge, true);
				Message msg = new Message();
				msg.obj = res;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * A WeChat result does not return to this method; polling starts only when the receiver gets
	 * the platform success broadcast. A null charge is ignored.
	 */
	private void payBillByWechat(ChargeWXBean.Charge charge) {
		if (charge != null) {
			IWXAPI msgApi = WXAPIFactory.createWXAPI(_activity, null);
			msgApi.registerApp("YOUR_WECHAT_APP_ID");
			PayReq request = new PayReq();
			request.appId = charge.getAppid();
			request.partnerId = charge.getPartnerid();//商户号
			request.prepayId = charge.getPrepayid();  //预支付交易会话ID
			request.packageValue = charge.get_package();//扩展字段
			request.nonceStr = charge.getNoncestr();  //随机字符串
			request.timeStamp = charge.getTimestamp();    //时间戳
			request.sign = charge.getSign();  //签名
			msgApi.sendReq(request);
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there. Code 6001 shows a cancel
	 * toast. Code 9000 starts polling only when the inner response code is "10000"; other codes do
	 * nothing.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@SuppressWarnings("unused") public void handleMessage(Message msg) {

			@SuppressWarnings("unchecked") Map<String, String> resMap = (Map<String, String>) msg.obj;
			String code = resMap.get("resultStatus");
			String s = resMap.get("memo");
			if ("6001".equals(code)) {
				CMEToast.toast(_activity, "您已取消支付！");
			} else if ("9000".equals(code)) {
				String result = resMap.get("result");
				AliPayResultFromAliPay bean = JsonUtils.parseJsonString(result, AliPayResultFromAliPay.class);
				if (bean != null) {
					if ("10000".equals(bean.getAlipay_trade_app_pay_response().getCode())) {
						toCheckPayResult();
					}
				}
			}
		}
	};

	private CountDownTimer mCountDownTimer;

	/**
	 * Back and the navigation button both end here. The left button finishes the page; the right
	 * one only returns true and leaves the user on it.
	 */
	@Click(R.id.btn_payLatterClick) void btn_payLatterClick() {
		showCommonDialog(getString(R.string.string_createOrderSuccess_dialogTitle),
				getString(R.string.string_comm_confirm), getString(R.string.string_createOrderSuccess_dialogCancel), true,
				new OnCommonDialogBtnClickListener() {
					@Override public void setContentText(Dialog dialog, TextView tv_content) {

					}

					@Override public boolean onLeftBtnClick() {
						finish();
						return true;
					}

					@Override public boolean onRightBtnClick() {
						return true;
					}
				});

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * pageType picks the server call; both paths close the dialog and leave the page only on
	 * success.
	 */
	private void showInputPasswordDialogInThisPage() {
		showInputPasswordDialog(_activity, new OnPasswordInputCompleteListener() {
			@Override public void passwordInputCompleteListener(String passwordString, Dialog dialog) {
				HashMap<String, Object> map = new HashMap<>();
				if (PageType_Order == pageType) {
					payOrder(passwordString, map, dialog);
				} else if (PageType_MarginMoney == pageType) {
					payMarginMoney(passwordString, map, dialog);
				}
			}
		});
	}

	/**
	 * PUT to the single order by orderId, with the state value and the password.
	 */
	private void payMarginMoney(String passwordString, HashMap<String, Object> map, Dialog dialog) {
		map.put("state", 2);
		map.put("password", passwordString);
		putNetLoadingWithJson(_activity, "order/" + orderId, map, getString(R.string.string_loading_paying), new NetResultOperate() {
			@Override public void onSuccess(String content) {
				handlePayResultOk(dialog, new Intent("mm.com.yanketianxia.BChannel_PayMarginMoneySuccess"));
			}

			@Override public void onDataEmpty(String content) {

			}

			@Override public void onDataEnd(String content) {

			}
		});
	}

	/**
	 * Broadcasts first so listeners learn of the payment, then opens the result screen, closes the
	 * dialog and finishes this page.
	 */
	private void handlePayResultOk(Dialog dialog, Intent intent) {
		LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
		AccountOperateResultActivity_.intent(_activity).whichPage(2000).start();
		dialog.dismiss();
		finish();
	}

	/**
	 * Pays every id in orderIdList in a single POST, protected by the wallet password.
	 */
	private void payOrder(String passwordString, HashMap<String, Object> map, Dialog dialog) {
		map.put("objectIdList", orderIdList);
		map.put("password", passwordString);
		postNetLoadingWithJson(_activity, "order/unionPay", map, getString(R.string.string_loading_paying),
				new NetResultOperate() {
					@Override public void onSuccess(String content) {
						handlePayResultOk(dialog, new Intent("mm.com.yanketianxia.BChannel_PayOrderSuccess"));
					}

					@Override public void onDataEmpty(String content) {

					}

					@Override public void onDataEnd(String content) {

					}
				});
	}

	private MenuItem menuItem;

	/**
	 * Caches the first item so the countdown and timeout code can retitle it; the second item is
	 * always hidden.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuItem = menu.findItem(R.id.menuItem1);
		menuItem.setVisible(true);
		if (isOutOfTime) {
			menuItem.setTitle("超时未支付");
		}
		MenuItem menuItem2 = menu.findItem(R.id.menuItem2);
		menuItem2.setVisible(false);
		return true;
	}

	@Override public void onBackPressed() {
		btn_payLatterClick();
	}

	/**
	 * The flag is set first so a delayed poll that is already queued returns without calling the
	 * server.
	 */
	@Override protected void onDestroy() {
		pageDestroyed = true;
		unBindReceiver(lbm, receiver);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Only the platform-recharge success action is handled; it starts polling for the current
	 * transId.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "mm.com.yanketianxia.BChannel_RechargeSuccessByPlatform":
					toCheckPayResult();
					break;

				default:
					break;
			}
		}
	};
}
