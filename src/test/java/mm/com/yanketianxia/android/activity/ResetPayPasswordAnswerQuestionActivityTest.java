/*
 * Tests resetting a forgotten pay password by answering security questions. setUp gives the third
 * test account a pay password and three questions in the server state before login. The test walks
 * the questions, fails once on a wrong answer, then goes back, fixes it and succeeds.
 */
package mm.com.yanketianxia.android.activity;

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
public class ResetPayPasswordAnswerQuestionActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		// 陈浩 has a pay password with three security questions, the second a choice
		account().addProperty("password", "654321");
		account().add("protection", JsonParser.parseString("{\"question1\":\"您的出生地是？\",\"answer1\":\"杭州\","
				+ "\"question2\":\"您最喜欢的颜色是？\",\"answer2\":\"蓝色\",\"question3\":\"您小学的名字是？\",\"answer3\":\"实验小学\"}"));
		phone.tap("btn_skipTips");
		phone.login("13800000003", "123456");
		phone.tap("pii_myWallet");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/**
	 * Looks the account up on each call, so assertions see whatever record the server holds at
	 * that moment.
	 */
	private JsonObject account() {
		return phone.server.state().accounts.get(1003L);
	}

	@Test
	public void resetThePayPasswordByAnsweringTheQuestionsAfterAWrongAnswer() throws Exception {
		phone.tap("ll_managerPay");
		phone.tap("忘记支付密码");
		phone.type("et_verificationCode", phone.server.lastSmsCode("13800000003"));
		phone.tap("btn_confirm");
		assertTrue(phone.screen().contains("您的出生地是？"));
		phone.tap("btn_next");
		// Next with no answer only shows a prompt. The wrong first answer passes this step and
		// only fails after the new password is typed twice.
		assertTrue(phone.screen().contains("请填写或选择答案！"));
		phone.type("et_answer", "上海");
		phone.tap("btn_next");
		phone.tap("蓝色");
		phone.tap("btn_next");
		phone.type("et_answer", "实验小学");
		phone.tap("btn_next");
		phone.type("pet_passwordInput", "112233");
		phone.type("pet_passwordInput", "112233");
		assertTrue(phone.screen().contains("密保答案错误！"));
		// A wrong answer leaves the old pay password in place.
		assertEquals("654321", account().get("password").getAsString());

		// Back returns to the last question. Two presses of previous reach the first question,
		// whose answer is replaced while the others are kept.
		phone.back();
		phone.tap("btn_pre");
		phone.tap("btn_pre");
		phone.type("et_answer", "杭州");
		phone.tap("btn_next");
		phone.tap("btn_next");
		phone.tap("btn_next");
		phone.type("pet_passwordInput", "112233");
		phone.type("pet_passwordInput", "112233");
		// Waits for the save before checking the new password and the return to the wallet.
		phone.settle(1);
		assertEquals("112233", account().get("password").getAsString());
		assertTrue(phone.current() instanceof MyWalletActivity_);
	}
}
