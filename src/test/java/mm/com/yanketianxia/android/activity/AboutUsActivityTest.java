/*
 * Robolectric tests of the About screen, reached by skipping the tips, opening the fourth main tab
 * and then the about entry. One test checks the version text and that the icon opens a hidden
 * screen only on the eighth tap. The other checks that feedback first sends the user to login and,
 * after login, opens a chat with the service account. Each test starts a fresh phone and stops it
 * afterwards.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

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
public class AboutUsActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.tap("tv_mainTab4");
		phone.tap("pii_aboutUs");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void versionAndTheSurpriseAfterEightTapsOnTheIcon() throws Exception {
		assertEquals("演客 V1.0", ((TextView) phone.find("tv_version")).getText().toString());
		// Seven direct clicks followed by a settle must leave the About screen open; the eighth
		// tap is the one that switches screens.
		for (int i = 0; i < 7; i++) {
			phone.find("iv_icon").performClick();
		}
		phone.settle(0.5);
		assertTrue(phone.current() instanceof AboutUsActivity_);
		phone.tap("iv_icon");
		assertTrue(phone.current() instanceof SurpriseActivity_);
	}

	@Test
	public void feedbackNeedsALoginThenOpensTheServiceChat() throws Exception {
		phone.tap("pii_feedback");
		assertTrue(phone.current() instanceof LoginActivity_);
		phone.type("et_phone", "13800000003");
		phone.type("et_password", "123456");
		phone.tap("btn_login");
		assertTrue(phone.current() instanceof AboutUsActivity_);
		phone.tap("pii_feedback");
		assertTrue(phone.current() instanceof YKChatActivity_);
		assertEquals("kefu001", phone.current().getIntent().getStringExtra("chatName"));
	}
}
