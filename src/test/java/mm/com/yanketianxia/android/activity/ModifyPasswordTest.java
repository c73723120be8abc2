/*
 * Checks changing the login password from settings. setUp logs in and opens the change-password
 * page, and password() reads the stored password straight from the stub server's user record. A
 * good change shows a toast, drops the token, returns to login, and lets the new password log in.
 * A five-character new password keeps submit disabled. A wrong old password leaves both the stored
 * password and the token as they were.
 */
package mm.com.yanketianxia.android.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ModifyPasswordTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000002", "123456");
		phone.tap("iBtn_toSetting");
		phone.tap("pii_modifyPassword");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private String password() {
		// Throws if the user record or its password key is missing.
		return phone.server.state().userByName("13800000002").get("password").getAsString();
	}

	@Test
	public void changeThePasswordThenLogInAgain() throws Exception {
		phone.type("et_oldPassword", "123456");
		phone.type("et_newPassword", "654321");
		phone.tap("btn_submit");

		assertEquals("密码修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
		// After the change the app is expected to leave the settings flow and sit on the login
		// page with the token cleared.
		assertTrue(phone.current() instanceof LoginActivity_);
		assertEquals("654321", password());
		assertNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
		phone.type("et_phone", "13800000002");
		phone.type("et_password", "654321");
		phone.tap("btn_login");
		assertTrue(phone.current() instanceof MainActivity_);
	}

	@Test
	public void shortOrWrongOldPasswordChangesNothing() throws Exception {
		phone.type("et_oldPassword", "123456");
		phone.type("et_newPassword", "12345");
		// The button is disabled, so the test checks its state instead of tapping it.
		assertFalse(phone.find("btn_submit").isEnabled());

		// Both fields are retyped with six characters each, so the length gate passes and the
		// server's check of the old password is reached.
		phone.type("et_oldPassword", "111111");
		phone.type("et_newPassword", "654321");
		phone.tap("btn_submit");
		assertEquals("原密码错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof ModifyPassword_);
		assertEquals("123456", password());
		assertNotNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
	}
}
