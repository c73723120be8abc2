/*
 * Tests the WeChat pay result screen. setUp logs in as user 1001, opens wallet recharge, enters
 * 100, picks WeChat pay and confirms, which records a payment on the server. wechatAnswers then
 * starts WXPayEntryActivity with a PayResp packed into an intent. The outcome is read from tv_tips
 * and from the server's payment status and account balance. Only a success report for which the
 * server holds a payment notice credits the wallet.
 */
package mm.com.yanketianxia.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mm.com.yanketianxia.android.activity.MyWalletActivity_;
import mm.com.yanketianxia.android.activity.RechargeActivity_;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WXPayEntryActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("pii_myWallet");
		phone.tap("btn_recharge");
		phone.type("et_inputMoney", "100");
		phone.tap("ll_wechatPay");
		// Confirming records the payment that the tests read as payments.get(0).
		phone.tap("btn_confirm");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** WeChat's answer as the WeChat app hands it to WXPayEntryActivity (this test plays WeChat) */
	private void wechatAnswers(int errCode) throws Exception {
		PayResp resp = new PayResp();
		// Only errCode is set; every other response field keeps its default.
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		// toBundle writes the response fields as extras.
		resp.toBundle(bundle);
		String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
		String pkg = "com.tencent.mm";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		// The activity is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		intent.putExtra("_mmessage_content", content);
		intent.putExtra("_mmessage_sdkVersion", 0x28000000);
		intent.putExtra("_mmessage_appPackage", pkg);
		intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, pkg));
		RuntimeEnvironment.getApplication().startActivity(intent);
		// Gives the screen three seconds to check the result with the server.
		phone.settle(3);
	}

	private String tips() {
		return ((TextView) phone.find("tv_tips")).getText().toString();
	}

	@Test
	public void weChatReportsPaidAndTheServerConfirmsItThenTheWalletIsCredited() throws Exception {
		JsonObject payment = phone.server.state().payments.get(0);
		// With paid set, the server holds a payment notice for this payment.
		payment.addProperty("paid", true); // the payment platform's notice reached the server
		wechatAnswers(BaseResp.ErrCode.ERR_OK);
		assertEquals("支付成功", tips());
		// Status 1 marks the payment as confirmed.
		assertEquals("1", payment.get("status").getAsString());
		// The starting 5000 plus the 100 recharge gives 5100.
		assertEquals(5100.0, phone.server.state().accounts.get(1001L).get("currentAmount").getAsDouble(), 0.001);
		phone.tap("btn_back");
		assertTrue(phone.current() instanceof MyWalletActivity_);
		// The wallet shows the integer part of the new balance.
		assertEquals("5100", ((TextView) phone.find("tv_moneyInteger")).getText().toString());
	}

	@Test
	public void cancelledOrUnconfirmedPaymentsCreditNothing() throws Exception {
		wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("您已取消支付", tips());
		// Closes the first result screen before the second answer arrives.
		phone.tap("btn_back");
		// a success report the server has no payment notice for stays unconfirmed: nothing is credited
		wechatAnswers(BaseResp.ErrCode.ERR_OK);
		// Without a notice the screen keeps its verifying message, the payment stays at status 0
		// and the balance stays at 5000.
		assertEquals("正在验证支付结果 ...", tips());
		assertEquals("0", phone.server.state().payments.get(0).get("status").getAsString());
		assertEquals(5000.0, phone.server.state().accounts.get(1001L).get("currentAmount").getAsDouble(), 0.001);
	}
}
