/*
 * Tests the chat page through the Phone stub, and each test logs in itself. A message sent by one
 * account is read by another account after a logout and a new login. Blacklisting in either
 * direction sets the tip above the input, and the menu switches one's own blacklisting on and off.
 * The customer service chat ignores an empty send and copies a pressed message.
 * openChatFromFriendList reaches a chat through the tv_mainTab3 friend list.
 */
package mm.com.yanketianxia.android.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class YKChatActivityTest {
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

	private void openChatFromFriendList(String name) throws Exception {
		phone.tap("tv_mainTab3");
		phone.tap("tv_friend");
		phone.tap(name);
	}

	@Test
	public void oneSendsAndLogsOutTheOtherLogsInAndReads() throws Exception {
		phone.login("13800000001", "123456");
		openChatFromFriendList("林小雨");
		phone.type("et_chatInput", "小雨，明天彩排");
		phone.tap("btn_chatSend");
		// The dump lists nick and content on consecutive lines, so this proves the message sits
		// under the sender's own nick.
		assertTrue(phone.screen().contains("tv_chatNick: 我\ntv_chatContent: 小雨，明天彩排"));
		phone.back();
		phone.tap("tv_mainTab4");
		phone.tap("iBtn_toSetting");
		phone.tap("btn_logout");
		// Confirming the dialog ends the first session before the second account logs in on the
		// same phone.
		phone.tap("确定");

		phone.login("13800000002", "123456");
		// The receiver sees one unread message; reading it clears the count, so the badge view is
		// gone at the end.
		assertEquals("1", ((TextView) phone.find("tv_msgUnReadCount")).getText().toString());
		phone.tap("tv_mainTab3");
		phone.tap("tv_message");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("tv_conversationName: 李明\ntv_conversationMessage: 小雨，明天彩排"));
		phone.tap("小雨，明天彩排");
		assertTrue(phone.screen().startsWith("== YKChatActivity_\n-: 李明"));
		assertTrue(phone.screen().contains("tv_chatContent: 小雨，明天彩排"));
		phone.back();
		assertNull(phone.find("tv_msgUnReadCount"));
	}

	@Test
	public void blacklistStatusBothWaysAndTheMenuTogglesIt() throws Exception {
		// 1002 blacklisting 1001 is set before login, so the chat opens already showing that the
		// other side has blocked this user.
		phone.server.state().blackList.computeIfAbsent(1002L, k -> new java.util.LinkedHashSet<>()).add(1001L);
		phone.login("13800000001", "123456");
		openChatFromFriendList("林小雨");
		assertEquals("对方已将你加入黑名单，无法发送消息", ((TextView) phone.find("tv_blackListTips")).getText().toString());

		phone.tap("menuItem1");
		phone.tap("加入黑名单");
		phone.tap("确定");
		// Once both sides block each other, the tip about one's own block wins; removing it brings
		// back the other side's tip.
		assertEquals("你已将对方加入黑名单，无法发送消息", ((TextView) phone.find("tv_blackListTips")).getText().toString());
		// blackList maps a user id to the set of ids that user has blocked.
		assertTrue(phone.server.state().blackList.get(1001L).contains(1002L));

		phone.tap("menuItem1");
		phone.tap("取消加入黑名单");
		phone.tap("确定");
		assertFalse(phone.server.state().blackList.get(1001L).contains(1002L));
		assertEquals("对方已将你加入黑名单，无法发送消息", ((TextView) phone.find("tv_blackListTips")).getText().toString());
	}

	@Test
	public void customerServiceChatIgnoresAnEmptyMessageAndCopiesAText() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("pii_callService");
		assertTrue(phone.screen().startsWith("== YKChatActivity_\n-: 演客客服"));
		// The service chat has no menu item.
		assertNull(phone.find("menuItem1"));
		phone.tap("btn_chatSend");
		// Sending with an empty input adds no message to the screen.
		assertFalse(phone.screen().contains("tv_chatContent"));

		phone.type("et_chatInput", "订单怎么取消");
		phone.tap("btn_chatSend");
		// Pressing the sent message copies its text, which the clipboard check below confirms.
		phone.press("订单怎么取消");
		assertTrue(phone.screen().contains("消息复制成功！"));
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("订单怎么取消", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
