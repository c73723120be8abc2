/*
 * Tests a member's video list and the web view that plays a video. The list shows both videos, and
 * tapping one opens CommonWebViewActivity_ on that video's URL. The page menu then shares the
 * video or opens the owner's space. The second test removes the space behind the home page's main
 * video. Sharing then finds no owner, stays on the web view and shows an error.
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
public class VideoListActivityTest {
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
	public void listsASpacesVideosPlaysOneAndLeadsToTheOwnersSpace() throws Exception {
		phone.tap("林小雨");
		phone.tap("ll_videoLabel");
		assertTrue(phone.current() instanceof VideoListActivity_);
		assertTrue(phone.screen().contains("音乐节现场") && phone.screen().contains("吉他弹唱"));
		phone.tap("吉他弹唱");
		assertTrue(phone.current() instanceof CommonWebViewActivity_);
		// The web view loads the tapped video's own URL.
		assertEquals("https://video.example/lxy-guitar.mp4", ((android.webkit.WebView) phone.find("webView")).getUrl());
		phone.tap("menuItem1");
		phone.tap("分享");
		assertTrue(phone.current() instanceof ShareActivity_);
		// The share title is built from the owner's name, which is why sharing needs the owner's
		// space to exist.
		assertEquals("林小雨的精彩视频资料", phone.current().getIntent().getStringExtra("shareTitle"));
		phone.back();
		phone.tap("menuItem1");
		phone.tap("查看Ta的空间");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		assertTrue(phone.screen().contains("tv_name: 林小雨"));
	}

	@Test
	public void aVideoWhoseSpaceIsGoneCannotBeShared() throws Exception {
		// the space behind the big home video was removed: the video plays, sharing has no owner to name
		phone.server.state().spaces.remove(3001L);
		phone.tap("iv_videoCover");
		assertEquals("https://video.example/lxy-live.mp4", ((android.webkit.WebView) phone.find("webView")).getUrl());
		phone.tap("menuItem1");
		phone.tap("分享");
		// The share page never opens; the web view stays current and only the error text appears.
		assertTrue(phone.current() instanceof CommonWebViewActivity_);
		assertTrue(phone.screen().contains("未获取到演员信息！"));
	}
}
