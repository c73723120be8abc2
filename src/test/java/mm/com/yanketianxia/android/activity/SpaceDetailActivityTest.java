/*
 * Tests the space detail page reached after login by tapping a member on tv_mainTab0. The first
 * test checks the shown texts and that each button leads to its page. The second covers
 * collecting, uncollecting and a collect that the server refuses. Collection state is checked both
 * on the counter and in phone.server.state().collections, whose entry 1001 holds space 3001 while
 * it is collected.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SpaceDetailActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
		phone.tap("林小雨");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void showsTheSpaceCollectsItAndLeadsToChatOrderAndShare() throws Exception {
		// The screen dump is taken once and searched for every expected text; entries such as
		// "tv_videoCount: 2" show that some views appear as their id followed by their text.
		String screen = phone.screen();
		for (String text : new String[]{"人气：321", "tv_payRange: ￥ 1000-2000", "《晴天》", "tv_videoCount: 2", "tv_generalCount: 1", "165 cm",
				"84-62-88", "毕业于音乐学院", "2020年 北京音乐节驻场歌手", "tv_commentCount: 2", "唱得非常好"}) {
			assertTrue(text, screen.contains(text));
		}
		phone.tap("bannerView");
		assertTrue(phone.current() instanceof ImageBrowserActivity_);
		// The image browser opened from the banner reports 2 as its page total.
		assertEquals("2", text("tv_totalPage"));
		phone.back();
		phone.tap("ll_collectionBtn");
		assertEquals("1", text("tv_collectionCunt"));
		assertTrue(phone.server.state().collections.get(1001L).contains(3001L));

		phone.tap("tv_sendMessageBtn");
		// btn_bottom confirms the choice after tv_sendMessageBtn; the chat then opens with the
		// member's number as the chatName extra.
		phone.tap("btn_bottom");
		assertTrue(phone.current() instanceof YKChatActivity_);
		assertEquals("13800000002", phone.current().getIntent().getStringExtra("chatName"));
		phone.back();
		phone.tap("tv_createOrderBtn");
		assertTrue(phone.current() instanceof CreateOrderActivity_);
		phone.back();
		phone.tap("ll_shareBtn");
		assertTrue(phone.current() instanceof ShareActivity_);
		phone.back();
		phone.tap("ll_memberInfo");
		assertTrue(phone.current() instanceof MemberInfoActivity_);
		assertEquals("歌手", text("tv_mainCategory"));
	}

	@Test
	public void uncollectingLowersTheCountAndAFailedRequestChangesNothing() throws Exception {
		// Two taps collect and then uncollect, so the counter returns to 0 and 3001 leaves the
		// server set.
		phone.tap("ll_collectionBtn");
		phone.tap("ll_collectionBtn");
		assertEquals("0", text("tv_collectionCunt"));
		assertFalse(phone.server.state().collections.get(1001L).contains(3001L));
		// the space is gone on the server: collecting fails, the count stays
		phone.server.state().spaces.remove(3001L);
		// The counter is read again after the failed tap, so any local increase made without the
		// server's approval would be caught.
		phone.tap("ll_collectionBtn");
		assertEquals("0", text("tv_collectionCunt"));
		assertTrue(phone.screen().contains("空间不存在"));
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}
}
