/*
 * Exercises the mine tab in three ways: each entry opens its screen for a professional user, a
 * registered user upgrades with an invite code, and a token the server has dropped sends the user
 * to the login screen. The helpers read labels from the shown view tree. The my-space row's
 * content reads "创建" for the professional user and is empty for the registered one, and the
 * upgrade test uses that difference as its marker of account type.
 */
package mm.com.yanketianxia.android.fragment;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.AboutUsActivity_;
import mm.com.yanketianxia.android.activity.BlacklistActivity_;
import mm.com.yanketianxia.android.activity.EditPersonalInfoActivity_;
import mm.com.yanketianxia.android.activity.LoginActivity_;
import mm.com.yanketianxia.android.activity.MainActivity_;
import mm.com.yanketianxia.android.activity.MyCollectionListActivity_;
import mm.com.yanketianxia.android.activity.MyInvitationCodeActivity_;
import mm.com.yanketianxia.android.activity.MySpaceActivity_;
import mm.com.yanketianxia.android.activity.MyWalletActivity_;
import mm.com.yanketianxia.android.activity.NotificationListActivity_;
import mm.com.yanketianxia.android.activity.SettingActivity_;
import mm.com.yanketianxia.android.activity.ShareActivity_;
import mm.com.yanketianxia.android.activity.StrategyActivity_;
import mm.com.yanketianxia.android.activity.YKChatActivity_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainMineFragmentTest {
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

	/**
	 * Fails with a ClassCastException or NullPointerException when the id is not shown or is not a
	 * TextView, so a missing label fails the test.
	 */
	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	private String mySpaceContent() {
		// The content label is looked up inside the my-space row, because find by id name returns
		// the first match on the whole screen and other rows may reuse the id.
		return ((TextView) phone.find("pii_mySpace").findViewById(R.id.tv_contentAndHolder)).getText().toString();
	}

	@Test
	public void aProfessionalUserOpensEachEntryAndTurnsTheWelcomeAdOff() throws Exception {
		phone.login("13800000001", "123456");
		assertEquals("李明", text("tv_userName"));
		assertEquals("创建", mySpaceContent());
		// items and screens are parallel arrays: the i-th entry must open the i-th activity, so
		// the two must be edited together.
		String[] items = {"ll_toEditUserInfo", "iBtn_toSetting", "pii_mySpace", "pii_myWallet", "pii_myInvitationCode",
				"pii_notification", "pii_myCollection", "pii_blacklist", "pii_strategy", "pii_tellFriends",
				"pii_callService", "pii_aboutUs"};
		Class<?>[] screens = {EditPersonalInfoActivity_.class, SettingActivity_.class, MySpaceActivity_.class,
				MyWalletActivity_.class, MyInvitationCodeActivity_.class, NotificationListActivity_.class,
				MyCollectionListActivity_.class, BlacklistActivity_.class, StrategyActivity_.class,
				ShareActivity_.class, YKChatActivity_.class, AboutUsActivity_.class};
		for (int i = 0; i < items.length; i++) {
			phone.tap(items[i]);
			// The entry id is the failure message, which names the entry that opened the wrong
			// screen.
			assertEquals(items[i], screens[i], phone.current().getClass());
			// Going back first matters because find only searches the top screen, so the next
			// entry must be visible again.
			phone.back();
		}

		phone.tap("switch_closeWelcomeAd");
		// One tap on the switch must leave the stored ad switch reading true.
		assertTrue(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getAdSwitchStatus());
	}

	@Test
	public void aRegisteredUserBecomesProfessionalWithAnInviteCode() throws Exception {
		phone.login("13800000005", "123456");
		// 13800000005 is not professional, so its my-space content is empty.
		assertEquals("", mySpaceContent());
		phone.tap("pii_myWallet");
		// For this user the wallet entry brings up an invite-code box instead of the wallet.
		// Confirming it while empty gives the 请输入邀请码 toast.
		phone.tap("tv_line1Btn");
		assertEquals("请输入邀请码！", ShadowToast.getTextOfLatestToast());
		phone.type("et_input", "YK9999");
		phone.tap("tv_line1Btn");
		// An unknown code is refused and the user stays on the main screen.
		assertEquals("邀请码错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof MainActivity_);

		phone.tap("pii_myWallet");
		phone.type("et_input", "YK0002");
		phone.tap("tv_line1Btn");
		assertEquals("创建", mySpaceContent());
		// The server's user record now has userType Professional, and the my-space row shows 创建.
		assertEquals("Professional", phone.server.state().userByName("13800000005").get("userType").getAsString());
		phone.tap("pii_myWallet");
		// Once upgraded, the wallet entry opens the wallet screen directly.
		assertTrue(phone.current() instanceof MyWalletActivity_);
	}

	@Test
	public void anExpiredTokenClearsTheLoginAndOpensTheLoginScreen() throws Exception {
		phone.login("13800000001", "123456");
		// With every token gone, the next authenticated request is refused as if the token had
		// expired.
		phone.server.state().tokens.clear(); // 服务器那边令牌失效（过期）
		phone.tap("pii_myCollection");
		assertTrue(phone.current() instanceof LoginActivity_);
		// Besides opening the login screen, the app clears the stored token.
		assertNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
		// Two back presses return to the main screen, which must then show the logged-out label.
		phone.back();
		phone.back();
		assertEquals("未登录", text("tv_userName"));
	}
}
