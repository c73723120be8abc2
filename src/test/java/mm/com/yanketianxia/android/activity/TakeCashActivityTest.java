/*
 * Tests withdrawing money from the wallet of account 1001, whose balance is 5000. setUp adds an
 * alipay binding to the account in the server state, logs in, and opens the cash page. The tests
 * type an amount, choose a payout, accept the fee dialog, choose the binding and enter the pay
 * password. They then check the fee texts, the result page, the new bill and the balance, or that
 * a refused attempt changes neither.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TakeCashActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		// The binding goes in before login, so it is already in the server state when the app
		// first reads the account.
		phone.server.state().accounts.get(1001L).getAsJsonArray("bindings").add(JsonParser.parseString(
				"{\"type\":\"binding\",\"withdrawalType\":\"alipay\",\"alipayName\":\"li@example.com\"}"));
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("pii_myWallet");
		phone.tap("btn_cash");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void withdrawToAlipayAfterFeeAndPayPasswordShowsTheResultAndTakesAmountFromTheBalance() throws Exception {
		phone.type("et_inputMoney", "100");
		phone.tap("ll_aliPay");
		// An amount of 100 gives a fee of 1.00 and 99.00 arriving; the fee for 5000 below is
		// 25.00, so the fee is not a fixed share of the amount.
		assertEquals("实际到账金额：99.00元\n手续费：1.00元", text("tv_content"));
		phone.tap("tv_leftBtn");
		assertEquals("提现金额：100.00元    手续费：1.00元\n实际到账金额：99.00元", text("tv_moneyDetail"));
		phone.tap("li@example.com");
		phone.type("pet_passwordInput", "123456");
		assertTrue(phone.current() instanceof AccountOperateResultActivity_);
		assertEquals("提现申请已提交", text("tv_topTips"));
		// The bill stores the withdrawal as a negative amount, -100.0 for 100 taken out.
		JsonObject bill = phone.server.state().bills.get(0);
		assertEquals(-100.0, bill.get("amount").getAsDouble(), 0.001);
		assertEquals("li@example.com", bill.get("alipayName").getAsString());
		phone.tap("btn_complete");
		// Back on the wallet, the integer part of the balance falls from 5000 to 4900.
		assertEquals("4900", text("tv_moneyInteger"));
	}

	@Test
	public void amountsOverTheBalanceEmptyOrWithAWrongPayPasswordAreRefused() throws Exception {
		// 5000.01 is one cent over the 5000 balance, which is enough to trigger the warning.
		phone.type("et_inputMoney", "5000.01");
		assertEquals("金额超出可提现余额", text("tv_accountLeftMoney"));
		phone.tap("ll_bankPay");
		assertTrue(phone.screen().contains("提现金额大于可提现金额！"));
		phone.type("et_inputMoney", "");
		phone.tap("ll_aliPay");
		assertTrue(phone.screen().contains("请填写提现金额！"));

		// tv_allBtn fills in the whole balance, written with two decimals.
		phone.tap("tv_allBtn");
		assertEquals("5000.00", text("et_inputMoney"));
		phone.tap("ll_aliPay");
		// the fee of 5000 is 25: 5000 leaves with 4975 arriving
		assertEquals("实际到账金额：4975.00元\n手续费：25.00元", text("tv_content"));
		phone.tap("tv_leftBtn");
		phone.tap("li@example.com");
		phone.type("pet_passwordInput", "111111");
		assertTrue(phone.screen().contains("支付密码错误！"));
		// A wrong pay password must leave the balance at 5000 and create no bill.
		assertEquals(5000.0, phone.server.state().accounts.get(1001L).get("currentAmount").getAsDouble(), 0.001);
		assertTrue(phone.server.state().bills.isEmpty());
	}
}
