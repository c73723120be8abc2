/*
 * Tests the share sheet opened from the tell-friends row of tv_mainTab4, without a login. Every
 * share target must close the sheet back to MainActivity_, and the expected toast depends on the
 * target. One test also checks that a QQ share leaves no uncaught exception on any thread.
 */
package mm.com.yanketianxia.android.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShareActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.settle(3);
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void theAppLinkIsSharedToQqWeiboAndWeChatChatAndMoments() throws Exception {
		phone.tap("tv_mainTab4");
		// Each pass reopens the sheet, since tapping a target closes it.
		for (String target : new String[]{"iv_qq", "iv_weibo", "iv_wechat", "iv_weChatMoment"}) {
			phone.tap("pii_tellFriends");
			assertTrue(phone.current() instanceof ShareActivity_);
			// The reset means a null toast proves this target showed none, rather than a stale
			// toast left from an earlier pass.
			ShadowToast.reset();
			phone.tap(target);
			phone.settle(1);
			assertTrue(target, phone.current() instanceof MainActivity_);
			// QQ and Weibo answer success; WeChat is not installed, the page closes after sending
			assertEquals(target, target.startsWith("iv_we") && !target.equals("iv_weibo") ? null : "分享成功！",
					ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void tappingOutsideThePanelClosesTheSheet() throws Exception {
		phone.tap("tv_mainTab4");
		phone.tap("pii_tellFriends");
		// A tap on rl_whiteBackground, the panel itself, must keep the sheet open; only rl_root,
		// outside the panel, closes it.
		phone.tap("rl_whiteBackground");
		assertTrue(phone.current() instanceof ShareActivity_);
		phone.tap("rl_root");
		assertTrue(phone.current() instanceof MainActivity_);
	}

	@Test
	public void sharingToQqThrowsNothingOffTheMainThread() throws Exception {
		final Throwable[] thrown = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler records an exception from any thread that has no handler of its own,
		// such as a background share callback. The old handler is restored in finally so later
		// tests are unaffected.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		try {
			phone.tap("tv_mainTab4");
			phone.tap("pii_tellFriends");
			phone.tap("iv_qq");
			phone.settle(1);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertNull(thrown[0]);
		assertTrue(phone.current() instanceof MainActivity_);
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
	}
}
