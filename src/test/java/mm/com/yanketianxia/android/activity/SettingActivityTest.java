/*
 * Drives the settings screen through the Phone stub as a logged-in user: clearing the cache,
 * opening the friend-update page and logging out. setUp logs in, so every test starts on the main
 * screen with a session, and tearDown stops the phone. The checks cover the screen, meaning
 * toasts, texts and the current activity, and also the server state from phone.server.state().
 * Together these show that a logout ends the session both locally and on the server.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/**
	 * Finds the clear-cache row by its id name, then reads the size text held in that row's
	 * R.id.tv_contentAndHolder view.
	 */
	private String clearCacheContent() {
		return ((TextView) phone.find("pii_clearCache").findViewById(mm.com.yanketianxia.android.R.id.tv_contentAndHolder)).getText().toString();
	}

	@Test
	public void clearCacheOpenFriendUpdateAndLogOut() throws Exception {
		// A 2048-byte file in the cache dir makes the shown size non-zero, so it ends in KB before
		// clearing, and the file's removal can be checked after.
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.jpg");
		Files.write(cache.toPath(), new byte[2048]);
		phone.tap("iBtn_toSetting");
		assertTrue(clearCacheContent().endsWith("KB"));
		phone.tap("pii_clearCache");
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("0B", clearCacheContent());
		assertFalse(cache.exists());

		phone.tap("pii_updateFriend");
		assertTrue(phone.current() instanceof UpdateFriendActivity_);
		phone.back();

		phone.tap("btn_logout");
		// tv_leftBtn confirms the dialog that btn_logout opens; no logout happens without this
		// step.
		phone.tap("tv_leftBtn");
		assertEquals("您已退出！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof MainActivity_);
		assertEquals("未登录", ((TextView) phone.find("tv_userName")).getText().toString());
		assertNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
		assertNull(EMClient.getInstance().getCurrentUser());
		// An empty token set on the server shows the logout reached the server, not only the local
		// copy.
		assertTrue(phone.server.state().tokens.isEmpty());
	}

	@Test
	public void logOutWithAnExpiredTokenStillLogsOutHere() throws Exception {
		// Clearing the server tokens first makes the logout request meet an expired session. The
		// local token and chat user must be cleared anyway.
		phone.server.state().tokens.clear();
		phone.tap("iBtn_toSetting");
		phone.tap("btn_logout");
		phone.tap("tv_leftBtn");
		assertEquals("您已退出！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof MainActivity_);
		assertNull(SharePreferenceUtils_.getInstance_(RuntimeEnvironment.getApplication()).getToken());
		assertNull(EMClient.getInstance().getCurrentUser());
	}
}
