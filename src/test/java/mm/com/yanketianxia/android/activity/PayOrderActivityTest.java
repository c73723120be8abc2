package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.phone.Phone;

import static mm.com.yanketianxia.android.activity.OrderTestData.addOrder;
import static mm.com.yanketianxia.android.activity.OrderTestData.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PayOrderActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private JsonObject openPayment(long posterId, double amount) throws Exception {
		JsonObject order = addOrder(phone, posterId, 1002, 0, amount);
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab2");
		phone.tap("tv_send");
		phone.tap("去付款");
		return order;
	}

	@Test
	public void theWalletPaysTheOrderWithThePayPassword() throws Exception {
		JsonObject order = openPayment(1001, 1200);
		phone.tap("iv_closeBtn"); // the password dialog opens by itself; close it to see the page
		assertTrue(phone.screen().contains("钱包余额：5000.00"));
		phone.tap("btn_payNow");
		phone.type("pet_passwordInput", "123456");
		assertTrue(phone.current() instanceof AccountOperateResultActivity_);
		assertEquals(1, order.get("state").getAsInt());
		assertEquals(3800.0, balance(phone, 1001), 0.001);
	}

	@Test
	public void aWrongPasswordPaysNothingAndLeavingAsksFirst() throws Exception {
		JsonObject order = openPayment(1001, 1200);
		phone.type("pet_passwordInput", "111111");
		assertEquals("支付密码错误！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, order.get("state").getAsInt());
		assertEquals(5000.0, balance(phone, 1001), 0.001);
		phone.back();
		assertNotNull(phone.find("确定稍后支付吗？"));
		phone.tap("继续支付");
		assertTrue(phone.current() instanceof PayOrderActivity_);
	}

	@Test
	public void aShortWalletIsToppedUpByTheDifferenceThenThePasswordPays() throws Exception {
		JsonObject order = openPayment(1001, 8000);
		assertFalse(phone.find("btn_payNow").isEnabled());
		phone.tap("ll_aliPay");
		assertTrue(phone.screen().contains("立即充值3000.00"));
		phone.tap("btn_payNow");
		phone.settle(3);
		assertEquals(5000.0, balance(phone, 1001), 0.001); // the payment SDK paid nothing
		phone.tap("ll_wechatPay");
		phone.tap("btn_payNow");
		// the WeChat app would report the payment done: the app asks the server to check it
		LocalBroadcastManager.getInstance(phone.current()).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_RechargeSuccessByPlatform"));
		phone.settle(3);
		assertEquals(8000.0, balance(phone, 1001), 0.001);
		phone.tap("iv_closeBtn");
		assertTrue(phone.screen().contains("钱包余额：8000.00"));
		phone.tap("btn_payNow");
		phone.type("pet_passwordInput", "123456");
		assertEquals(1, order.get("state").getAsInt());
		assertEquals(0.0, balance(phone, 1001), 0.001);
	}

	@Test
	public void theArtistPaysTheMarginToAcceptTheOrder() throws Exception {
		JsonObject order = addOrder(phone, 1001, 1002, 1, 1200);
		phone.login("13800000002", "123456");
		phone.tap("tv_mainTab2");
		phone.tap("确认订单");
		phone.tap("iv_closeBtn");
		assertTrue(phone.screen().contains("支付订单保证金"));
		phone.tap("btn_payNow");
		phone.type("pet_passwordInput", "123456");
		assertEquals(2, order.get("state").getAsInt());
		assertEquals(180.0, balance(phone, 1002), 0.001);
		assertEquals(120.0, phone.server.state().accounts.get(1002L).get("frozenAmount").getAsDouble(), 0.001);
	}
}
