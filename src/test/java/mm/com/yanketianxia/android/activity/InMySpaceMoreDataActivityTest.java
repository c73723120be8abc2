/*
 * Tests the extra-data step of an artist's space; setUp logs in as the owner of space 3003 and
 * opens the other-info item. One test fills company, height, bust, waist, hip and introduction,
 * then checks the server fields, the filled-in state on return and the measurements on the
 * preview. The other checks waist validation and that skip opens the preview. fill() taps an item,
 * types and confirms with the left button.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonObject;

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
public class InMySpaceMoreDataActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000004", "123456");
		phone.tap("pii_mySpace");
		phone.tap("pii_otherInfo");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void anArtistFillsHerMoreDataAndSeesWaistAndHipBackWhenSheReturns() throws Exception {
		fill("pii_company", "星河文化");
		fill("pii_height", "168");
		fill("pii_bustLine", "84");
		fill("pii_waistline", "62");
		fill("pii_hipLine", "88");
		phone.tap("pii_intro");
		phone.type("et_input", "普通话一级甲等，主持婚礼与年会。");
		phone.tap("menuItem1");
		JsonObject space = phone.server.state().spaces.get(3003L);
		assertEquals("星河文化", space.get("company").getAsString());
		// The four values are joined from their JSON forms, so they must be stored as numbers;
		// quoted strings would fail the match.
		assertEquals("[168, 84, 62, 88]", "[" + space.get("height") + ", " + space.get("chestCircum") + ", " + space.get("waistLine") + ", " + space.get("hipLine") + "]");
		assertEquals("普通话一级甲等，主持婚礼与年会。", space.get("introduction").getAsString());

		phone.back();
		// Back on the space menu, the other-info item reads as filled in.
		assertTrue(phone.screen().replace("\n", " ").contains("更多资料 tv_contentAndHolder: 已填写"));
		phone.tap("pii_otherInfo");
		String screen = phone.screen().replace("\n", " ");
		// Reopening shows the stored values with a cm unit; for example, 62 shows as 62 cm.
		assertTrue(screen.contains("腰围 tv_contentAndHolder: 62 cm"));
		assertTrue(screen.contains("臀围 tv_contentAndHolder: 88 cm"));
		phone.tap("btn_2previewMySpace");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		// The preview joins bust, waist and hip with dashes: 84, 62 and 88 give 84-62-88.
		assertTrue(phone.screen().contains("84-62-88"));
	}

	@Test
	public void aMeasurementBelowOneIsRefusedAndSkipShowsThePreview() throws Exception {
		phone.tap("pii_waistline");
		phone.type("et_input", "0");
		phone.tap("tv_leftBtn");
		// 0 is below one and is refused with a waist-specific message.
		assertTrue(phone.screen().contains("腰围输入错误！"));
		phone.tap("tv_rightBtn");
		// The cancelled dialog leaves waistLine absent on the server, not set to 0.
		assertFalse(phone.server.state().spaces.get(3003L).has("waistLine"));
		phone.tap("menuItem1");   // 跳过
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		// Back from the preview lands on MySpaceActivity_, so the extra-data screen was closed
		// when skip opened the preview.
		phone.back();
		assertTrue(phone.current() instanceof MySpaceActivity_);
	}

	private void fill(String item, String text) throws Exception {
		phone.tap(item);
		phone.type("et_input", text);
		phone.tap("tv_leftBtn");
	}
}
