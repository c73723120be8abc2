/*
 * Tests creating a pay password for the third test account from the wallet. It takes an SMS code,
 * up to three security questions with answers, and the password typed twice. The password and
 * answers are then stored in the account record in the server state.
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
public class SetPayPasswordActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000003", "123456");
		phone.tap("pii_myWallet");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private JsonObject account() {
		return phone.server.state().accounts.get(1003L);
	}

	@Test
	public void createAPayPasswordWithThreeSecurityQuestionsAfterAWrongCodeAndAMismatch() throws Exception {
		phone.tap("ll_managerPay");
		phone.tap("设置支付密码");
		// Types 1111 only if the real code is 0000, so the first code is always wrong.
		phone.type("et_verificationCode", "0000".equals(phone.server.lastSmsCode("13800000003")) ? "1111" : "0000");
		phone.tap("btn_confirm");
		assertTrue(phone.screen().contains("验证码不正确，请重新输入！"));
		phone.type("et_verificationCode", phone.server.lastSmsCode("13800000003"));
		phone.tap("btn_confirm");
		// Next stays disabled until questions are answered.
		assertFalse(phone.find("btn_nextStep").isEnabled());
		phone.tap("您的出生地是？");
		phone.type("et_answer", "杭州");
		phone.tap("btn_complete");
		phone.tap("您最喜欢的颜色是？");
		phone.tap("蓝色");
		phone.tap("btn_complete");
		phone.tap("您小学的名字是？");
		phone.type("et_answer", "实验小学");
		phone.tap("btn_complete");
		phone.tap("您父亲的名字是？");
		// A fourth question is refused once three are set.
		assertTrue(phone.screen().contains("您最多只能设置3个密保问题噢！"));
		phone.tap("btn_nextStep");
		phone.type("pet_passwordInput", "654321");
		phone.type("pet_passwordInput", "654320");
		// A mismatched second entry stores nothing. One more matching entry then completes it.
		assertTrue(phone.screen().contains("两次输入密码不一致，请重新输入！"));
		assertFalse(account().has("password"));
		phone.type("pet_passwordInput", "654321");
		phone.settle(1);
		assertTrue(phone.current() instanceof MyWalletActivity_);
		assertEquals("654321", account().get("password").getAsString());
		JsonObject protection = account().getAsJsonObject("protection");
		// Answers are stored in the order the questions were set, as answer1 to answer3.
		assertEquals("杭州", protection.get("answer1").getAsString());
		assertEquals("蓝色", protection.get("answer2").getAsString());
		assertEquals("实验小学", protection.get("answer3").getAsString());
		// With a pay password set, the cash button opens the withdrawal screen.
		phone.tap("btn_cash");
		assertTrue(phone.current() instanceof TakeCashActivity_);
	}
}
