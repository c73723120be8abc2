/*
 * Tests the required-items step of an artist's space. The first test chooses main and secondary
 * majors, a city, two photos, a one-line bio and experience. It then checks the server space whose
 * ownerId is 1001, that both photos were stored as files, and that the user's type changed. The
 * second logs in as the owner of a space with a city already set and checks that a change is saved
 * at once. spaceOf() finds a space by owner, and content() reads an item's shown value.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mm.com.yanketianxia.android.R;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InMySpaceMustFillItemActivityTest {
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
	public void aProfessionalCreatesHisSpaceWithMajorsCityTwoPhotosIntroAndExperience() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("pii_mySpace");
		phone.tap("pii_mustFillItem");
		phone.tap("pii_city");
		// The city cannot be picked before a profession is chosen; the left button dismisses the
		// prompt.
		assertTrue(phone.screen().contains("请先选择您的职业"));
		phone.tap("tv_leftBtn");
		phone.tap("btn_complete");
		// Completing the major screen with nothing chosen is refused.
		assertTrue(phone.screen().contains("请选择至少一项主专业"));
		phone.tap("ll_toSelectMainMajorBtn");
		// A category is tapped first, then its subcategories; several can be chosen and are stored
		// in tap order.
		phone.tap("歌手");
		phone.tap("流行歌手");
		phone.tap("民谣歌手");
		phone.tap("menuItem1");
		phone.tap("ll_toSelectSecondMajorBtn");
		phone.tap("乐器");
		phone.tap("吉他");
		phone.tap("menuItem1");
		phone.tap("btn_complete");
		phone.tap("pii_city");
		phone.tap("上海");
		// With photos, bio and experience still empty, the next button stays disabled.
		assertFalse(phone.find("btn_2FillNextItem").isEnabled());
		phone.tap("pii_photo");
		phone.tap("iv_photo");
		phone.tap("tv_line2Btn");   // 从相册选择
		phone.pick(CreateOrderActivityTest.image());
		// tapLast picks the last matching iv_photo, because after the first photo more than one
		// view carries that id.
		phone.tapLast("iv_photo");
		phone.tap("tv_line1Btn");   // 拍照
		phone.pick(CreateOrderActivityTest.image());
		phone.back();
		// Two photos out of a limit of twelve.
		assertEquals("2/12", content("pii_photo"));
		phone.tap("pii_oneWord");
		phone.type("et_input", "唱响每一个舞台");
		phone.tap("menuItem1");
		phone.tap("pii_mainExperience");
		phone.type("et_input", "2015年起在上海驻唱");
		phone.tap("menuItem1");
		phone.tap("btn_2FillNextItem");

		assertTrue(phone.current() instanceof InMySpaceMainShowActivity_);
		JsonObject space = spaceOf(1001);
		// mainCategoryString holds the chosen category, and mainCategoryList holds its chosen
		// subcategories.
		assertEquals("歌手", space.get("mainCategoryString").getAsString());
		assertEquals("[\"流行歌手\",\"民谣歌手\"]", space.get("mainCategoryList").toString());
		assertEquals("[\"吉他\"]", space.get("secondaryCategoryList").toString());
		assertEquals("上海", space.get("city").getAsString());
		assertEquals("唱响每一个舞台", space.get("bio").getAsString());
		assertEquals("2015年起在上海驻唱", space.get("historyStory").getAsString());
		JsonArray photos = space.getAsJsonArray("photo");
		assertEquals(2, photos.size());
		for (int i = 0; i < 2; i++) {
			String url = photos.get(i).getAsJsonObject().get("photoUrl").getAsString();
			// Each photoUrl, with the server base stripped off, must match a stored file; the URL
			// is the assert message.
			assertNotNull(url, phone.server.state().files.get(url.substring(phone.server.url().length())));
		}
		// Finishing the required items changes the user's type on the server.
		assertEquals("Artists", phone.server.state().users.get(1001L).get("userType").getAsString());
	}

	@Test
	public void inEditModeAChangedFieldIsSavedAtOnceAndNextGoesOn() throws Exception {
		phone.login("13800000004", "123456");   // 周婷 的空间 3003
		phone.tap("pii_mySpace");
		phone.tap("pii_mustFillItem");
		assertEquals("北京", content("pii_city"));
		phone.tap("pii_city");
		phone.tap("上海");
		// The city is on the server before any next or save tap, so edit mode saves each field as
		// it changes.
		assertEquals("上海", spaceOf(1004).get("city").getAsString());
		assertEquals("上海", content("pii_city"));
		phone.tap("btn_2FillNextItem");
		assertTrue(phone.current() instanceof InMySpaceMainShowActivity_);
	}

	private JsonObject spaceOf(long owner) {
		// Scans every space in turn and returns null when no space has that owner.
		for (JsonObject sp : phone.server.state().spaces.values()) if (sp.get("ownerId").getAsLong() == owner) return sp;
		return null;
	}

	private String content(String item) {
		return ((TextView) phone.find(item).findViewById(R.id.tv_contentAndHolder)).getText().toString();
	}
}
