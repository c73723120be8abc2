package mm.com.yanketianxia.android.fragment;

import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mm.com.yanketianxia.android.activity.MainActivity_;
import mm.com.yanketianxia.android.activity.YKChatActivity_;
import stub.phone.Phone;
import stub.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainMessageFragmentTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		// The welcome tips must be dismissed before any test can reach the main tabs.
		phone.tap("btn_skipTips");
	}

	@After
	public void tearDown() {
		// Destroys every open screen and stops the backend, so no state carries into the next
		// test.
		phone.stop();
	}

	@Test
	public void friendListDeletesOneFriendAndBlocksAnother() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab3");
		phone.tap("tv_friend");
		// screen() lists visible texts in view-tree order as "id: text" lines, so this checks that
		// both contacts are shown and in this order.
		assertTrue(phone.screen().contains("tv_contactName: 陈浩\ntv_contactName: 林小雨"));

		// The long press brings up the row's options, and the following tap finds the option by
		// its text.
		phone.press("陈浩");
		phone.tap("删除");
		assertTrue(phone.screen().contains("删除成功！"));
		phone.press("林小雨");
		phone.tap("加入黑名单");
		String screen = phone.screen();
		assertTrue(screen.contains("加入黑名单成功！"));
		assertTrue(screen.contains("暂无好友"));
		State st = phone.server.state();
		// Deleting 陈浩 (user 1003) removes the friendship on both sides. Blacklisting 林小雨 (user
		// 1002) adds her to 1001's blacklist.
		assertFalse(st.friends.get(1001L).contains(1003L));
		assertFalse(st.friends.get(1003L).contains(1001L));
		assertTrue(st.blackList.get(1001L).contains(1002L));
	}

	@Test
	public void afterAChatIsClosedNamesAreLookedUpInTheFriendListShownAgain() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab3");
		phone.tap("tv_friend");
		phone.tap("林小雨");
		assertTrue(phone.current() instanceof YKChatActivity_);
		phone.back();
		assertTrue(phone.current() instanceof MainActivity_);
		// After the chat closes, the EaseUI user lookup keyed by her phone number must still
		// return the name taken from the friend list.
		assertEquals("林小雨", EaseUserUtils.getUserInfo("13800000002").getYankeName());
	}

	@Test
	public void conversationWithSomeoneNotAFriendTakesTheNameFromTheServerAndCountsUnread() throws Exception {
		// 周婷 wrote to 李明 before he logged in; they are not friends, so the friend list has no name for her
		EMClient.getInstance().login("13800000004", "13800000004", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Sent as 13800000004 before the phone logs in as 13800000001, so the conversation already
		// exists when 李明 logs in.
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("李老师您好", "13800000001"));
		phone.login("13800000001", "123456");
		View badge = phone.find("tv_msgUnReadCount");
		assertEquals("1", ((android.widget.TextView) badge).getText().toString());

		phone.tap("tv_mainTab3");
		String screen = phone.screen();
		// Passing the whole screen dump as the message shows what was rendered if the line is
		// missing.
		assertTrue(screen, screen.contains("tv_conversationName: 周婷\ntv_conversationMessage: 李老师您好"));
		phone.tap("李老师您好");
		assertTrue(phone.current() instanceof YKChatActivity_);
		// The chat title row has no id name, so it is listed as "-". It carries the name fetched
		// from the server.
		assertTrue(phone.screen().startsWith("== YKChatActivity_\n-: 周婷"));
		phone.back();
		assertTrue(phone.current() instanceof MainActivity_);
		// find returns null once the badge is hidden, which shows that reading the chat cleared
		// the unread count.
		assertNull(phone.find("tv_msgUnReadCount"));
		// After the chat, the server lists 1004 among 1001's friends.
		assertTrue(phone.server.state().friends.get(1001L).contains(1004L));
	}
}
