/*
 * Robolectric tests of bank-card binding and withdrawal, run as the first test account starting
 * from the wallet screen. The first test binds a card in two steps with the recorded SMS code,
 * withdraws to that card with the payment password, checks the server's balance and bill, then
 * unbinds the card. The second test checks card-number validation and a wrong SMS code and ends
 * with no binding stored. Each test starts a fresh phone and stops it afterwards.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.google.gson.JsonArray;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AccountBankCardListActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("pii_myWallet");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private JsonArray bindings() {
		return phone.server.state().accounts.get(1001L).getAsJsonArray("bindings");
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void bindACardWithTheSmsCodeWithdrawToItThenUnbindIt() throws Exception {
		phone.tap("ll_managerPayAccount");
		phone.tap("pii_myBankCard");
		phone.tap("menuItem1");
		phone.type("et_cardholder", "李明");
		phone.type("et_inputBankCardNumber", "6222020200112233445");
		// The field groups digits in fours as they are typed, so 19 digits show as four groups of
		// four and one group of three.
		assertEquals("6222 0202 0011 2233 445", text("et_inputBankCardNumber"));
		phone.tap("btn_nextStep");
		// The second step shows a card type taken from the number entered on the first.
		assertEquals("中国工商银行", text("tv_cardType"));
		phone.tap("btn_getVerificationCode");
		phone.type("et_verificationCode", phone.server.lastSmsCode("13800000001"));
		phone.tap("btn_confirm");
		assertTrue(phone.current() instanceof AccountBankCardListActivity_);
		JsonObject card = bindings().get(0).getAsJsonObject();
		assertEquals("6222020200112233445", card.get("unionpayCardId").getAsString());
		assertEquals("李明", card.get("unionpayOwnerAccount").getAsString());
		// Two back presses return through the card list and the account management screen to the
		// wallet, where the withdraw button is.
		phone.back();
		phone.back();

		phone.tap("btn_cash");
		phone.type("et_inputMoney", "1000");
		phone.tap("ll_bankPay");
		phone.tap("tv_leftBtn");
		phone.tap("6222 0202 0011 2233 445");
		phone.type("pet_passwordInput", "123456");
		assertEquals("提现申请已提交", text("tv_topTips"));
		// After the 1000 withdrawal the server balance must read 4000.0, within 0.001, and the
		// first stored bill must carry the chosen card number.
		assertEquals(4000.0, phone.server.state().accounts.get(1001L).get("currentAmount").getAsDouble(), 0.001);
		assertEquals("6222020200112233445", phone.server.state().bills.get(0).get("unionpayCardId").getAsString());
		phone.tap("btn_complete");

		phone.tap("ll_managerPayAccount");
		phone.tap("pii_myBankCard");
		phone.tap("6222 0202 0011 2233 445");
		phone.tap("btn_delCard");
		assertEquals(0, bindings().size());
		assertNotNull(phone.find("暂无银行卡"));
	}

	@Test
	public void shortOrMalformedCardNumbersAndWrongCodesGoNoFurther() throws Exception {
		phone.tap("ll_managerPayAccount");
		phone.tap("pii_myBankCard");
		phone.tap("menuItem1");
		phone.type("et_cardholder", "李明");
		// Eleven digits is too short, so the next button stays disabled.
		phone.type("et_inputBankCardNumber", "62220202001");
		assertFalse(phone.find("btn_nextStep").isEnabled());
		// Twenty-three digits enables the button, but tapping it shows the card-number error and
		// stays on step one.
		phone.type("et_inputBankCardNumber", "62220202001122334455667");
		phone.tap("btn_nextStep");
		assertTrue(phone.screen().contains("银行卡号错误！"));
		assertTrue(phone.current() instanceof AccountBankCardAddStep1Activity_);
		// A 12-digit number passes, so the test goes on to step two.
		phone.type("et_inputBankCardNumber", "622588881234");
		phone.tap("btn_nextStep");
		phone.tap("btn_getVerificationCode");
		String code = phone.server.lastSmsCode("13800000001");
		// This picks a code sure to differ from the recorded one.
		phone.type("et_verificationCode", code.equals("1111") ? "2222" : "1111");
		phone.tap("btn_confirm");
		assertTrue(phone.screen().contains("验证码错误！"));
		// The wrong code stores no binding.
		assertEquals(0, bindings().size());
	}
}
