/*
 * Covers third-party login from the login screen reached through the profile tab. A QQ or Weibo
 * login leads to a bind-phone page and then to an SMS page, whose code the test reads back from
 * the stub server. Success lands on the main screen, with a saved token and a bindIdentity on the
 * server's user record. Other tests check that leaving the bind page restarts the flow, and that a
 * Weibo binding after a logout uses the newly typed phone. They also check that a wrong code, or a
 * missing WeChat client, leaves no token and no binding.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LoginActivityTest {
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

	/**
	 * Reads the text of the view found by id. The cast throws if that view is not a TextView.
	 */
	private String shown(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void qqLoginBindsARegisteredPhoneWithTheSmsCode() throws Exception {
		phone.tap("iv_qq");
		assertTrue(phone.current() instanceof Login2BindPhoneActivity_);
		phone.type("et_phone", "13800000003");
		phone.tap("btn_submit");
		assertTrue(phone.current() instanceof VerifyPhoneActivity_);
		// The title is expected to put the number on a second line, after a "+86" prefix.
		assertEquals("已发送验证码至\n+86 13800000003", shown("tv_title"));
		phone.type("et_verificationCode", phone.server.lastSmsCode("13800000003"));
		phone.tap("btn_confirm");

		assertTrue(phone.current() instanceof MainActivity_);
		assertEquals("陈浩", shown("tv_userName"));
		// A non-null token in shared preferences is the sign that the login went all the way
		// through.
		assertNotNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
		JsonObject user = phone.server.state().userByName("13800000003");
		// The "qqconn:" prefix marks which third party the phone was bound to.
		assertTrue(user.get("bindIdentity").getAsString().startsWith("qqconn:"));
	}

	@Test
	public void qqLoginStartsAgainAfterLeavingTheBindPage() throws Exception {
		phone.tap("iv_qq");
		phone.back();
		assertTrue(phone.current() instanceof LoginActivity_);
		phone.tap("iv_qq");
		assertTrue(phone.current() instanceof Login2BindPhoneActivity_);
	}

	@Test
	public void weiboLoginAfterALogoutRegistersTheNewPhoneNotTheLastUsers() throws Exception {
		phone.type("et_phone", "13800000002");
		phone.type("et_password", "123456");
		phone.tap("btn_login");
		phone.tap("iBtn_toSetting");
		phone.tap("btn_logout");
		phone.tap("tv_leftBtn");
		phone.tap("ll_toEditUserInfo");

		phone.tap("iv_weibo");
		phone.type("et_phone", "13900000123");
		phone.tap("btn_submit");
		// 104：新手机号，验证码发到它，先注册再绑定
		assertEquals("已发送验证码至\n+86 13900000123", shown("tv_title"));
		phone.type("et_verificationCode", phone.server.lastSmsCode("13900000123"));
		phone.tap("btn_confirm");

		JsonObject user = phone.server.state().userByName("13900000123");
		assertNotNull(user);
		assertTrue(user.get("bindIdentity").getAsString().startsWith("sina:"));
		assertTrue(phone.current() instanceof MainActivity_);
		// A freshly registered account is expected to show the default user name.
		assertEquals("演客用户", shown("tv_userName"));
	}

	@Test
	public void wrongSmsCodeKeepsTheBindPageAndWechatIsNotInstalled() throws Exception {
		phone.tap("iv_wechat");
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof LoginActivity_);

		phone.tap("iv_qq");
		phone.type("et_phone", "13800000004");
		phone.tap("btn_submit");
		String code = phone.server.lastSmsCode("13800000004");
		// Types whichever of "1234" and "4321" differs from the real code, so the entered code is
		// always wrong.
		phone.type("et_verificationCode", code.equals("1234") ? "4321" : "1234");
		phone.tap("btn_confirm");
		assertEquals("验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof VerifyPhoneActivity_);
		assertNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
		// The record has no bindIdentity key at all, so get returns null.
		assertNull(phone.server.state().userByName("13800000004").get("bindIdentity"));
	}
}
