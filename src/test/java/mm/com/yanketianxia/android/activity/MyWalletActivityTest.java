/*
 * Checks the wallet page. One test sets a frozen amount on the stub account before login. It
 * expects the balance split into an integer part and a two-decimal part, and the frozen deposit
 * shown to two decimals. It then opens the rules, account settings, bills and pay-password menu.
 * The other test, for a user without a pay password, expects withdrawal to lead to phone
 * verification and the menu to offer creating a password.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MyWalletActivityTest {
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

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceAndFrozenDepositAndLeadsToRulesAccountsAndBills() throws Exception {
		// The value must be set before login so the wallet loads it. 200.5 is expected to show as
		// 200.50.
		phone.server.state().accounts.get(1001L).addProperty("frozenAmount", 200.5);
		phone.login("13800000001", "123456");
		phone.tap("pii_myWallet");
		// A balance of 5000 is shown as "5000" plus ".00".
		assertEquals("5000", text("tv_moneyInteger"));
		assertEquals(".00", text("tv_moneyDecimals"));
		assertEquals("冻结保证金金额：200.50", text("tv_moneyPledge"));

		phone.tap("iv_toWatchPledgeRule");
		assertTrue(phone.screen().contains("保证金须知"));
		phone.back();
		phone.tap("ll_managerPayAccount");
		assertTrue(phone.current() instanceof TakeCashSettingActivity_);
		phone.back();
		phone.tap("menuItem1");
		assertTrue(phone.current() instanceof BillActivity_);
		phone.back();
		phone.tap("ll_managerPay");
		assertNotNull(phone.find("修改支付密码"));
		assertNotNull(phone.find("忘记支付密码"));
	}

	@Test
	public void withdrawingWithoutPayPasswordGoesToPhoneVerificationForCreatingOne() throws Exception {
		phone.login("13800000003", "123456");
		phone.tap("pii_myWallet");
		phone.tap("btn_cash");
		assertTrue(phone.screen().contains("请先设置支付密码！"));
		assertTrue(phone.current() instanceof VerifyPhoneActivity_);
		// type 102 sends the code for creating a pay password to his own number
		assertNotNull(phone.server.lastSmsCode("13800000003"));
		phone.back();
		phone.tap("ll_managerPay");
		assertNotNull(phone.find("设置支付密码"));
		// find returns null when no view carries that text, so only the create option is offered.
		assertEquals(null, phone.find("修改支付密码"));
	}
}
