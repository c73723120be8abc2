/*
 * Checks the editor for one video in an artist's own space. setUp seeds a single video into space
 * 3003 on the stub server, then logs in and walks through the space and its video list to the
 * editor. Each test acts on that editor and checks both the screen and the server record. One test
 * renames the video and picks a new cover from the gallery. The other checks that a save with no
 * changes is refused, and that titles outside one to twenty-one characters are refused.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InMySpaceVideoEditActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		// The video is seeded before login so that it is already in the space when the app first
		// loads it. Its cover URL is built from the stub server's own base URL, so the image is
		// served by that server.
		phone.server.state().spaces.get(3003L).add("video", JsonParser.parseString("[{\"videoUrl\":\"https://v.example.com/a.mp4\","
				+ "\"videoName\":\"a.mp4\",\"thumbnailUrl\":\"" + phone.server.url() + "media/images/video-cover.png\",\"analysis\":true,\"sort\":0}]"));
		phone.tap("btn_skipTips");
		phone.login("13800000004", "123456");
		phone.tap("pii_mySpace");
		phone.tap("pii_videoInfo");
		// The row is tapped by the videoName seeded above, so both values must match.
		phone.tap("a.mp4");
		phone.tap("tv_line1Btn");   // 修改视频标题
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void anArtistRenamesAVideoAndGivesItANewCoverFromTheGallery() throws Exception {
		assertTrue(phone.screen().contains("tv_videoUrl: https://v.example.com/a.mp4"));
		phone.tap("ll_modifyVideoName");
		phone.type("et_input", "婚礼现场");
		phone.tap("tv_leftBtn");
		phone.tap("iv_videoCover");
		phone.tap("tv_line2Btn");   // 从相册选择
		phone.pick(CreateOrderActivityTest.image());
		phone.tap("btn_save");
		assertTrue(phone.current() instanceof InMySpaceVideoDataActivity_);
		assertTrue(phone.screen().contains("tv_videoName: 婚礼现场"));
		JsonObject video = videos().get(0).getAsJsonObject();
		assertEquals("婚礼现场", video.get("videoName").getAsString());
		String cover = video.get("thumbnailUrl").getAsString();
		assertTrue(cover.endsWith("-videoCover.jpg"));
		// The server keys a file by its URL with the base URL cut off. For example, base plus
		// "x-videoCover.jpg" is looked up as "x-videoCover.jpg".
		assertNotNull(phone.server.state().files.get(cover.substring(phone.server.url().length())));
	}

	@Test
	public void anUnchangedVideoOrATitleOutsideOneToTwentyOneCharactersIsNotSaved() throws Exception {
		phone.tap("btn_save");
		assertTrue(phone.screen().contains("您未修改任何内容！"));
		phone.tap("ll_modifyVideoName");
		// Twenty-two characters, one over the limit the next check expects.
		phone.type("et_input", "一二三四五六七八九十一二三四五六七八九十一二");
		phone.tap("tv_leftBtn");
		assertTrue(phone.screen().contains("视频标题长度为1-21字"));
		phone.type("et_input", "");
		phone.tap("tv_leftBtn");
		assertTrue(phone.screen().contains("视频标题长度为1-21字"));
		// Cancel and back leave without saving, so the stored name must still be the seeded one.
		phone.tap("tv_rightBtn");   // 取消
		phone.back();
		assertEquals("a.mp4", videos().get(0).getAsJsonObject().get("videoName").getAsString());
	}

	/**
	 * Reads the live JSON array, so each call sees the server state as it is at that moment.
	 */
	private JsonArray videos() {
		return phone.server.state().spaces.get(3003L).getAsJsonArray("video");
	}
}
