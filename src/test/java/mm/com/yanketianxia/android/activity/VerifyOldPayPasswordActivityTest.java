/*
 * Tests changing the pay password from the wallet's pay management. A wrong old password keeps the
 * verify page open with an error, and the right one leads to setting a new password. Typing the
 * new password twice saves it, which is checked in server account 1001, and the flow ends back on
 * the wallet.
 */
package mm.com.yanketianxia.android.activity;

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
public class VerifyOldPayPasswordActivityTest {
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

	@Test
	public void changeThePayPasswordAfterTheOldOneAndAWrongGuess() throws Exception {
		phone.tap("ll_managerPay");
		phone.tap("修改支付密码");
		// 654321 is not the current pay password, so the page must stay on verification.
		phone.type("pet_passwordInput", "654321");
		assertTrue(phone.screen().contains("支付密码错误！"));
		assertTrue(phone.current() instanceof VerifyOldPayPasswordActivity_);
		phone.type("pet_passwordInput", "123456");
		assertTrue(phone.current() instanceof SetPayPasswordActivity_);
		// The new password is typed twice, as entry and confirmation, before it is saved.
		phone.type("pet_passwordInput", "998877");
		phone.type("pet_passwordInput", "998877");
		phone.settle(1);
		assertTrue(phone.screen().contains("密码修改成功！"));
		assertTrue(phone.current() instanceof MyWalletActivity_);
		assertEquals("998877", phone.server.state().accounts.get(1001L).get("password").getAsString());
	}
}
