/*
 * Tests registration and password reset, reached from the profile tab without logging in. A phone
 * number gets an SMS code, which the test reads back from the stub server, and the form creates or
 * updates a user in the server state. A wrong invite code, a wrong SMS code or a short password
 * creates no user.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RegisterOrFindPasswordActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.tap("tv_mainTab4");
		phone.tap("ll_toEditUserInfo");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void registerWithAWrongThenAGoodInviteCodeThenCompleteTheProfile() throws Exception {
		phone.tap("tv_2Register");
		phone.type("et_phoneNumber", "13900000009");
		phone.tap("btn_getVerificationCode");
		// The code is whatever the server sent last to this number.
		phone.type("et_verificationCode", phone.server.lastSmsCode("13900000009"));
		phone.type("et_password", "654321");
		phone.type("et_invitationCode", "YK9999");
		phone.tap("btn_confirm");
		assertEquals("邀请码错误！", ShadowToast.getTextOfLatestToast());
		// A wrong invite code is rejected before any user is created.
		assertNull(phone.server.state().userByName("13900000009"));
		phone.type("et_invitationCode", "YK0001");
		phone.tap("btn_confirm");

		assertTrue(phone.current() instanceof EditPersonalInfoActivity_);
		phone.back();
		// Leaving the profile form while it is incomplete only shows a reminder toast.
		assertEquals("需要完善基本资料哦~", ShadowToast.getTextOfLatestToast());
		phone.tap("pii_userName");
		phone.type("et_input", "小新");
		phone.tap("tv_leftBtn");
		phone.tap("pii_userGender");
		phone.tap("tv_line1Btn");
		phone.tap("btn_save");

		assertTrue(phone.current() instanceof MainActivity_);
		assertEquals("小新", ((TextView) phone.find("tv_userName")).getText().toString());
		JsonObject user = phone.server.state().userByName("13900000009");
		// The new user keeps the typed password and gets user type Professional. The first gender
		// option is stored as 1.
		assertEquals("654321", user.get("password").getAsString());
		assertEquals("Professional", user.get("userType").getAsString());
		assertEquals(1, user.get("sex").getAsInt());
	}

	@Test
	public void resetThePasswordBySmsOnlyForARegisteredPhone() throws Exception {
		phone.tap("tv_2FindPassword");
		phone.type("et_phoneNumber", "13900000000");
		phone.tap("btn_getVerificationCode");
		// An unregistered number is refused when asking for a code.
		assertEquals("该手机号未注册！", ShadowToast.getTextOfLatestToast());

		phone.type("et_phoneNumber", "13800000003");
		phone.tap("btn_getVerificationCode");
		phone.type("et_verificationCode", phone.server.lastSmsCode("13800000003"));
		phone.type("et_password", "888888");
		phone.tap("btn_confirm");
		assertEquals("密码设置成功，请重新登录！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof LoginActivity_);
		// After a reset the app goes to login, and the server holds the new password.
		assertEquals("888888", phone.server.state().userByName("13800000003").get("password").getAsString());
	}

	@Test
	public void shortPasswordOrWrongCodeRegistersNoOneAndTheTermsOpen() throws Exception {
		phone.tap("tv_2Register");
		// The terms link opens the rules page with the user agreement.
		phone.tap("tv_2YankeClause");
		assertTrue(phone.current() instanceof CommonRulerActivity_);
		assertTrue(phone.screen().contains("用户协议"));
		phone.back();

		phone.type("et_phoneNumber", "13900000008");
		phone.tap("btn_getVerificationCode");
		String code = phone.server.lastSmsCode("13900000008");
		// Types 4321 only if the real code is 1234, so the typed code always differs from the one
		// sent.
		phone.type("et_verificationCode", code.equals("1234") ? "4321" : "1234");
		phone.type("et_password", "12345");
		// A five-digit password keeps confirm disabled, and six digits enable it.
		assertFalse(phone.find("btn_confirm").isEnabled());
		phone.type("et_password", "123456");
		phone.tap("btn_confirm");
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof RegisterOrFindPasswordActivity_);
		assertNull(phone.server.state().userByName("13900000008"));
	}
}
