/*
 * Robolectric tests of app start and login. The first test waits out the welcome screen, then taps
 * each main tab and checks that only the matching top-level tab fragment is visible while the
 * other four are hidden. The second test tries a wrong password and checks that no token was
 * stored, then enters the right one and checks the user name on the mine tab and the stored token.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mm.com.yanketianxia.android.fragment.MainHomeFragment_;
import mm.com.yanketianxia.android.fragment.MainMessageFragment_;
import mm.com.yanketianxia.android.fragment.MainMineFragment_;
import mm.com.yanketianxia.android.fragment.MainOrderFragment_;
import mm.com.yanketianxia.android.fragment.MainPostFragment_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStartTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void welcomeCountsDownToMainScreenWhereEachTabShowsItsFragment() throws Exception {
		assertTrue(phone.current() instanceof WelcomeActivity_);
		// Settling for three seconds lets the welcome countdown finish before the main screen is
		// read.
		phone.settle(3);
		MainActivity_ main = (MainActivity_) phone.current();
		Class<?>[] tabs = {MainHomeFragment_.class, MainPostFragment_.class, MainOrderFragment_.class,
				MainMessageFragment_.class, MainMineFragment_.class};
		// the order tab last: without a login it goes on to the login screen
		for (int i : new int[]{4, 3, 1, 0, 2}) {
			// i is both the tab number in the view id and the index into tabs, so tv_mainTabN
			// matches tabs[N].
			phone.tap("tv_mainTab" + i);
			for (Fragment fragment : main.getFragmentManager().getFragments()) {
				// getEnclosingClass() == null keeps only top-level classes, so nested or anonymous
				// fragments and any fragment not in tabs are skipped.
				if (fragment.getClass().getEnclosingClass() == null && contains(tabs, fragment.getClass())) {
					// A fragment must be hidden exactly when it is not the tapped tab's class; its
					// simple name is the failure message.
					assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() != tabs[i], fragment.isHidden());
				}
			}
		}
	}

	@Test
	public void loginWithPhoneAndPasswordShowsTheUserOnTheMineTab() throws Exception {
		phone.tap("btn_skipTips");
		phone.login("13800000002", "654321");
		assertTrue(phone.screen().contains("用户名或密码错误"));
		// The failed attempt must leave no token in preferences.
		assertNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());

		phone.type("et_password", "123456");
		phone.tap("btn_login");
		assertTrue(phone.current() instanceof MainActivity_);
		assertEquals("林小雨", ((TextView) phone.find("tv_userName")).getText().toString());
		assertNotNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
	}

	private static boolean contains(Class<?>[] classes, Class<?> cls) {
		// Classes are compared by identity, since each Class object is unique within its class
		// loader.
		for (Class<?> c : classes) if (c == cls) return true;
		return false;
	}
}
