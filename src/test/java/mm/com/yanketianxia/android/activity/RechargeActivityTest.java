/*
 * Tests the wallet top-up screen of the first test account. Choosing an amount and a channel
 * creates a pending payment record in the server state. Neither payment SDK pays in these tests,
 * so the balance is not credited.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RechargeActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("pii_myWallet");
		phone.tap("btn_recharge");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void topUpByAlipayMakesAPendingPaymentAndUnpaidCreditsNothing() throws Exception {
		phone.type("et_inputMoney", "100");
		phone.tap("ll_aliPay");
		phone.tap("btn_confirm");
		// Waits for the Alipay callback. The app stays on this screen.
		phone.settle(3);
		// the Alipay SDK answers without a payment here: the app stays and verifies nothing
		assertTrue(phone.current() instanceof RechargeActivity_);
		assertEquals(1, phone.server.state().payments.size());
		JsonObject payment = phone.server.state().payments.get(0);
		assertEquals("alipay", payment.get("channel").getAsString());
		assertEquals(100.0, payment.get("amount").getAsDouble(), 0.001);
		// One payment is stored with channel alipay, amount 100 and status "0" as a string, and
		// the balance stays 5000.
		assertEquals("0", payment.get("status").getAsString());
		assertEquals(5000.0, phone.server.state().accounts.get(1001L).get("currentAmount").getAsDouble(), 0.001);

		// The menu opens the rules page.
		phone.tap("menuItem1");
		assertTrue(phone.current() instanceof CommonRulerActivity_);
	}

	@Test
	public void confirmNeedsAWholePositiveAmountAndAChannel() throws Exception {
		phone.type("et_inputMoney", "100");
		// Confirm needs a channel as well as an amount. It turns off again for 0 and for 12.5, so
		// only whole positive amounts pass.
		assertFalse(phone.find("btn_confirm").isEnabled());
		phone.tap("ll_wechatPay");
		assertTrue(phone.find("btn_confirm").isEnabled());
		phone.type("et_inputMoney", "0");
		assertFalse(phone.find("btn_confirm").isEnabled());
		phone.type("et_inputMoney", "12.5");
		assertFalse(phone.find("btn_confirm").isEnabled());
		// WeChat: the server makes the order, the SDK finds no WeChat on the phone and nothing is paid
		phone.type("et_inputMoney", "50");
		phone.tap("btn_confirm");
		// WeChat payments are stored with channel wx and also stay at status "0".
		assertEquals("wx", phone.server.state().payments.get(0).get("channel").getAsString());
		assertEquals("0", phone.server.state().payments.get(0).get("status").getAsString());
		assertTrue(phone.current() instanceof RechargeActivity_);
	}
}
