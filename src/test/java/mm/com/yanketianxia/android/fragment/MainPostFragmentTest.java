/*
 * Checks the post tab's two counters: received counts unread posts, and sent counts posts that
 * have new applicants. Both drop after the user views the post, and a new login must not show the
 * previous user's received posts. Tests change server State first and only then dismiss the tips
 * and log in, so the first load already sees the edited data.
 */
package mm.com.yanketianxia.android.fragment;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mm.com.yanketianxia.android.activity.MainActivity_;
import mm.com.yanketianxia.android.activity.PostDetailAppliedActivity_;
import stub.phone.Phone;
import stub.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainPostFragmentTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void receivedTabCountsUnreadPostsAndDropsOnceWhenOneIsReadAndAppliedTo() throws Exception {
		// a second unread post for 林小雨: a copy of 2001 (her inbox entry unread)
		State st = phone.server.state();
		// deepCopy keeps later edits off post 2001. The new objectId and city make it a separate
		// post, listed with 上海 in its title.
		JsonObject copy = st.shows.get(2001L).deepCopy();
		copy.addProperty("objectId", 2009L);
		copy.addProperty("city", "上海");
		st.shows.put(2009L, copy);
		phone.tap("btn_skipTips");
		phone.login("13800000002", "123456");
		phone.tap("tv_mainTab1");
		// Both the original 2001 entry and its copy are unread, giving 2.
		assertEquals("我收到的 2", text("tv_received"));
		assertNotNull(phone.find("上海招募流行歌手2人"));

		phone.tap("北京招募流行歌手2人");
		// Opens the bottom action, whose left button applies to the post.
		phone.tap("btn_commBottomBtn");
		phone.tap("tv_leftBtn"); // 应征；成功后页面重新加载
		phone.back();
		assertTrue(phone.current() instanceof MainActivity_);
		// Reading and applying to one post lowers the received count by one.
		assertEquals("我收到的 1", text("tv_received"));

		phone.tap("tv_send");
		// The sent label carries no number when none of the user's posts has new applicants.
		assertEquals("我发出的", text("tv_send"));
	}

	@Test
	public void sentTabCountsPostsWithNewApplicantsNotApplicants() throws Exception {
		// 2002 of 李明 gets a second new applicant: still one post with news
		State st = phone.server.state();
		JsonObject sh = st.shows.get(2002L);
		// A copy of the first applicant with userId 1004 gives post 2002 a second applicant.
		// newApply is then set to 2 to match.
		JsonObject apply = sh.getAsJsonArray("applies").get(0).getAsJsonObject().deepCopy();
		apply.addProperty("userId", 1004L);
		sh.getAsJsonArray("applies").add(apply);
		sh.addProperty("newApply", 2);
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab1");
		// Two new applicants on one post still count as one.
		assertEquals("我发出的 1", text("tv_send"));

		phone.tap("tv_send");
		phone.tap("上海招募街舞1人");
		assertTrue(phone.current() instanceof PostDetailAppliedActivity_);
		phone.back();
		assertEquals("我发出的", text("tv_send"));
		// Opening the applied-detail screen resets newApply on the server to 0.
		assertEquals(0, sh.get("newApply").getAsInt());
	}

	@Test
	public void anotherUserLoggingInNoLongerSeesTheLastUsersReceivedPosts() throws Exception {
		phone.tap("btn_skipTips");
		phone.login("13800000004", "123456");
		phone.tap("tv_mainTab1");
		assertNotNull(phone.find("北京招募婚礼主持1人"));
		phone.tap("tv_mainTab4");
		phone.tap("iBtn_toSetting");
		phone.tap("btn_logout");
		// Confirms the logout in the dialog.
		phone.tap("tv_leftBtn");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab1");
		// After switching users, the received label has no count and the earlier user's post is
		// gone.
		assertEquals("我收到的", text("tv_received"));
		assertNull(phone.find("北京招募婚礼主持1人"));
	}
}
