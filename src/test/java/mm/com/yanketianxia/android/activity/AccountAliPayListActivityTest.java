/*
 * Robolectric tests of Alipay account binding, run as the first test account and reached through
 * the wallet's payment account list. Assertions check both the screen and the stub server's state,
 * read through bindings(), which is account 1001's binding array. One test binds an account with
 * the SMS code the server recorded, then unbinds it from the detail screen. The other checks that
 * a short code keeps confirm disabled, that a wrong code and a repeated binding are refused, and
 * that bank-card bindings stay off this list.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AccountAliPayListActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("pii_myWallet");
		phone.tap("ll_managerPayAccount");
		phone.tap("pii_myAliPay");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private JsonArray bindings() {
		return phone.server.state().accounts.get(1001L).getAsJsonArray("bindings");
	}

	@Test
	public void bindAnAlipayAccountWithTheSmsCodeThenUnbindIt() throws Exception {
		assertNotNull(phone.find("暂无支付宝账户"));
		phone.tap("menuItem1");
		phone.type("et_ailiPayAccount", "li@example.com");
		phone.tap("btn_getVerificationCode");
		// The code is read back from the stub server for this number, so the test does not depend
		// on a fixed code.
		phone.type("et_verificationCode", phone.server.lastSmsCode("13800000001"));
		phone.tap("btn_confirm");
		assertTrue(phone.current() instanceof AccountAliPayListActivity_);
		assertEquals("li@example.com", bindings().get(0).getAsJsonObject().get("alipayName").getAsString());

		phone.tap("li@example.com");
		assertTrue(phone.current() instanceof AccountAliPayDetailActivity_);
		phone.tap("btn_delCard");
		assertTrue(phone.current() instanceof AccountAliPayListActivity_);
		assertEquals(0, bindings().size());
		assertNotNull(phone.find("暂无支付宝账户"));
	}

	@Test
	public void aWrongSmsCodeOrAnAccountBoundTwiceIsRefusedAndBankCardsAreNotListed() throws Exception {
		// A bank-card binding is put straight into the server state, so the list shown later has
		// one binding of another withdrawal type to leave out.
		bindings().add(com.google.gson.JsonParser.parseString("{\"type\":\"binding\",\"withdrawalType\":\"unionpay\","
				+ "\"unionpayCardId\":\"6222020200112233445\",\"unionpayBank\":\"中国工商银行\",\"unionpayOwnerAccount\":\"李明\"}"));
		phone.tap("menuItem1");
		phone.type("et_ailiPayAccount", "li@example.com");
		phone.type("et_verificationCode", "123");
		assertFalse(phone.find("btn_confirm").isEnabled());
		phone.tap("btn_getVerificationCode");
		String code = phone.server.lastSmsCode("13800000001");
		// This picks a code sure to differ from the real one: 2222 if the real code happens to be
		// 1111, otherwise 1111.
		phone.type("et_verificationCode", code.equals("1111") ? "2222" : "1111");
		phone.tap("btn_confirm");
		assertTrue(phone.screen().contains("验证码错误！"));
		// The refused attempt stores nothing, so only the seeded card binding remains.
		assertEquals(1, bindings().size());
		phone.type("et_verificationCode", code);
		phone.tap("btn_confirm");
		// Two bindings means the seeded card plus the new Alipay account.
		assertEquals(2, bindings().size());
		// the list shows the Alipay account only
		assertNull(phone.find("6222 0202 0011 2233 445"));
		assertNotNull(phone.find("li@example.com"));

		// Binding the same account again, even with the earlier code, is refused, and the count
		// stays at two.
		phone.tap("menuItem1");
		phone.type("et_ailiPayAccount", "li@example.com");
		phone.type("et_verificationCode", code);
		phone.tap("btn_confirm");
		assertTrue(phone.screen().contains("该账户已绑定！"));
		assertEquals(2, bindings().size());
	}
}
