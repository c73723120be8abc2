/*
 * Tests the video step of an artist's space; setUp logs in as the owner of space 3003 and opens
 * the video item. The tests add videos by address, delete one and play another, check that sort
 * values are renumbered after a delete, and check that empty or unparseable addresses are refused
 * and that skip moves on. add() types an address into the add dialog, and videos() and video()
 * read the space's video array on the server.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
public class InMySpaceVideoDataActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000004", "123456");
		phone.tap("pii_mySpace");
		phone.tap("pii_videoInfo");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void anArtistAddsTwoVideosByAddressDeletesOneAndPlaysTheOther() throws Exception {
		add("https://v.example.com/show/wedding-2023.mp4");
		add("http://v.example.com/v/party.mp4?from=app");
		assertEquals(2, videos().size());
		// videoName is the last path segment with any query dropped, so an address ending
		// party.mp4?from=app is named party.mp4.
		assertEquals("wedding-2023.mp4", video(0).get("videoName").getAsString());

		phone.tap("party.mp4");
		// The third sheet option deletes; the second plays.
		phone.tap("tv_line3Btn");   // 删除
		assertEquals(1, videos().size());
		assertEquals("wedding-2023.mp4", video(0).get("videoName").getAsString());
		phone.tap("wedding-2023.mp4");
		phone.tap("tv_line2Btn");   // 播放视频
		// Playback opens the shared web-view screen.
		assertTrue(phone.current() instanceof CommonWebViewActivity_);
	}

	@Test
	public void afterADeleteTheRemainingVideosAreRenumberedSoANewOneGetsItsOwnSort() throws Exception {
		add("https://v.example.com/a.mp4");
		add("https://v.example.com/b.mp4");
		phone.tap("a.mp4");
		phone.tap("tv_line3Btn");   // 删除
		add("https://v.example.com/c.mp4");
		// b moves from sort 1 to 0 and the new c takes 1, so sort follows list position after a
		// delete.
		assertEquals("b.mp4", video(0).get("videoName").getAsString());
		assertEquals(0, video(0).get("sort").getAsInt());
		assertEquals(1, video(1).get("sort").getAsInt());
	}

	@Test
	public void anEmptyOrUncheckableAddressIsRefusedAndSkipGoesOn() throws Exception {
		phone.tap("ll_addMainShow");
		// Confirming with no text gives the enter-address message; text with no usable address
		// gives the parse-failure message.
		phone.tap("tv_leftBtn");
		assertTrue(phone.screen().contains("请输入视频地址！"));
		phone.type("et_input", "我的视频");
		phone.tap("tv_leftBtn");
		assertTrue(phone.screen().contains("视频解析失败，请重新输入视频地址！"));
		assertEquals(0, videos().size());
		phone.tap("menuItem1");   // 跳过
		// Skip leads to the fee-settings step, the one after videos in the setup chain.
		assertTrue(phone.current() instanceof InMySpaceMoneySettingActivity_);
	}

	private void add(String address) throws Exception {
		phone.tap("ll_addMainShow");
		phone.type("et_input", address);
		phone.tap("tv_leftBtn");
	}

	private JsonArray videos() {
		JsonObject space = phone.server.state().spaces.get(3003L);
		return space.getAsJsonArray("video");
	}

	private JsonObject video(int i) {
		return videos().get(i).getAsJsonObject();
	}
}
