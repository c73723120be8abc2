/*
 * Checks that the one-stop service page opens from the home tab's service button, and that its
 * button starts a chat with the customer-service account, with that account's name on screen.
 */
package mm.com.yanketianxia.android.activity;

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
public class OneStopServiceActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000003", "123456");
		phone.tap("tv_mainTab0");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void opensTheServiceInfoAndChatsWithCustomerService() throws Exception {
		phone.tap("iBtn_service");
		assertTrue(phone.current() instanceof OneStopServiceActivity_);
		assertTrue(phone.screen().contains("一站式服务"));
		phone.tap("tv_2ServicePageBtn");
		assertTrue(phone.current() instanceof YKChatActivity_);
		// The chat partner is checked through the intent's chatName extra, not only through the
		// text on screen.
		assertEquals("kefu001", phone.current().getIntent().getStringExtra("chatName"));
		assertTrue(phone.screen().contains("演客客服"));
	}
}
