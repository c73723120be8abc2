/*
 * Checks the certified-stars list reached from the home tab's "more" link. Only certified spaces
 * appear there, so one seeded name must be missing, and tapping a listed name opens that space's
 * detail with its text. setUp skips the intro tips, logs in and selects the first main tab.
 */
package mm.com.yanketianxia.android.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CertificationStarActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void listsTheCertifiedStarsAndOpensOne() throws Exception {
		phone.tap("更多认证明星");
		assertTrue(phone.current() instanceof CertificationStarActivity_);
		String screen = phone.screen();
		// The whole screen dump is the assert message, so a failed filter shows what was actually
		// listed.
		assertTrue(screen, screen.contains("林小雨") && screen.contains("周婷") && !screen.contains("陈浩"));
		phone.tap("周婷");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		assertTrue(phone.screen().contains("让每一场婚礼都难忘"));
	}
}
