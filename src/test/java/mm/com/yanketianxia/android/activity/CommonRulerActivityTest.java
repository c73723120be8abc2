/*
 * Checks the message agreement shown before a first chat. From an artist space, the send-message
 * button opens the agreement; accepting it opens the chat with the space owner. After returning,
 * the same button goes straight to the chat.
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
public class CommonRulerActivityTest {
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
	public void acceptingTheMessageAgreementOpensTheChatAndIsNotAskedAgain() throws Exception {
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
		phone.tap("林小雨");
		phone.tap("tv_sendMessageBtn");
		assertTrue(phone.current() instanceof CommonRulerActivity_);
		assertTrue(phone.screen().contains("发消息协议"));
		phone.tap("btn_bottom");
		assertTrue(phone.current() instanceof YKChatActivity_);
		// chatName holds the owner's login name, the same string used to log that account in, not
		// a display name.
		assertEquals("13800000002", phone.current().getIntent().getStringExtra("chatName"));

		phone.back();
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		// The second tap skips the agreement, so the acceptance is remembered at least for the
		// rest of the session.
		phone.tap("tv_sendMessageBtn");
		assertTrue(phone.current() instanceof YKChatActivity_);
	}
}
