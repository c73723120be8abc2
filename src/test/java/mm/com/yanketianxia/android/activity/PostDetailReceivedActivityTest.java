/*
 * Tests a post's detail page as seen by users it was sent to. The second test account applies with
 * its own price and remark. The third follows a publisher's history back to one of her posts,
 * where the publisher row is disabled. Posts are adjusted in the server state before login.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PostDetailReceivedActivityTest {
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

	@Test
	public void applyToAReceivedPostWithMyPriceAndRemark() throws Exception {
		JsonObject sh = phone.server.state().shows.get(2001L);
		// A price of 0 makes the post ask applicants for their own price, shown as the
		// artist-quote row below.
		sh.addProperty("price", 0); // 艺人报价
		phone.login("13800000002", "123456");
		phone.tap("tv_mainTab1");
		phone.tap("北京招募流行歌手2人");
		assertNotNull(phone.find("艺人报价"));
		phone.tap("btn_commBottomBtn");
		phone.tap("tv_leftBtn");
		assertEquals("请输入应征单价！", ShadowToast.getTextOfLatestToast());
		// Both an empty price and a zero price get the same enter-a-price toast. Only a positive
		// price goes through.
		phone.type("et_input", "0");
		phone.tap("tv_leftBtn");
		assertEquals("请输入应征单价！", ShadowToast.getTextOfLatestToast());
		phone.type("et_input", "1000");
		phone.type("et_input2", "可以自带伴奏");
		phone.tap("tv_leftBtn");

		assertEquals("应征成功！", ShadowToast.getTextOfLatestToast());
		JsonObject apply = sh.getAsJsonArray("applies").get(0).getAsJsonObject();
		assertEquals(1002, apply.get("userId").getAsLong());
		assertEquals(1000, apply.get("applyPrice").getAsLong());
		assertEquals("可以自带伴奏", apply.get("applyInfo").getAsString());
		// After applying, the apply button is gone and the menu opens the share screen.
		assertNull(phone.find("btn_commBottomBtn"));
		phone.tap("menuItem1");
		assertTrue(phone.current() instanceof ShareActivity_);
	}

	@Test
	public void publisherHistoryOpensPostsWithThePublisherRowsDisabled() throws Exception {
		// a post of 林小雨 (who has a space, so her member page loads)
		JsonObject mine = phone.server.state().shows.get(2002L).deepCopy();
		mine.addProperty("objectId", 2010L);
		mine.addProperty("posterUid", 1002L);
		mine.addProperty("major", "钢琴");
		mine.addProperty("city", "广州");
		phone.server.state().shows.put(2010L, mine);
		phone.login("13800000003", "123456");
		phone.tap("tv_mainTab0");
		phone.tap("iBtn_informRecord");
		phone.tap("招募：钢琴1人");
		// 陈浩 is a dancer: the pianists' post was not sent to him, so there is no apply button
		assertNull(phone.find("btn_commBottomBtn"));
		phone.tap("ll_publisher");
		assertTrue(phone.current() instanceof MemberInfoActivity_);
		phone.tap("ll_post");
		assertTrue(phone.current() instanceof PostHistoryRecordActivity_);
		phone.tap("招募：钢琴1人");
		assertTrue(phone.current() instanceof PostDetailReceivedActivity_);
		assertNotNull(phone.find("发布人：林小雨"));
		// Reached from the publisher's own history, the publisher row is disabled.
		assertFalse(phone.find("ll_publisher").isEnabled());
	}
}
