/*
 * Checks the My Space hub. content() reads each section row's status text from its own
 * tv_contentAndHolder child. An artist with a space sees which sections are filled, opens the
 * price editor, changes her city in the required items, and previews her space showing that city.
 * A user without a space finds the preview disabled. Opening any other section prompts for the
 * required items first, and confirming opens them.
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
public class MySpaceActivityTest {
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
	public void anArtistSeesWhichSectionsAreFilledOpensAnEditorAndPreviewsHerSpace() throws Exception {
		phone.login("13800000004", "123456");
		phone.tap("pii_mySpace");
		assertTrue(phone.current() instanceof MySpaceActivity_);
		assertEquals("已填写", content("pii_mustFillItem"));
		assertEquals("未填写", content("pii_mainInfo"));
		assertEquals("未填写", content("pii_videoInfo"));
		assertEquals("已填写", content("pii_moneyPreset"));
		assertEquals("未填写", content("pii_otherInfo"));

		phone.tap("pii_moneyPreset");
		assertTrue(phone.current() instanceof InMySpaceMoneySettingActivity_);
		phone.back();
		phone.tap("pii_mustFillItem");
		// The city is changed inside the required-items page, and the preview must then show the
		// new value.
		phone.tap("pii_city");
		phone.tap("广州");
		phone.back();
		phone.tap("btn_2previewMySpace");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		assertEquals("让每一场婚礼都难忘", ((TextView) phone.find("tv_oneWord")).getText().toString());
		assertEquals("广州", ((TextView) phone.find("tv_location")).getText().toString()); // 空间页显示主人的城市
	}

	@Test
	public void withoutASpaceEverySectionButTheRequiredItemsSendsToTheRequiredItems() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("pii_mySpace");
		assertEquals("未填写", content("pii_mustFillItem"));
		assertFalse(phone.find("btn_2previewMySpace").isEnabled());
		phone.tap("pii_videoInfo");
		assertTrue(phone.screen().contains("请先填写必填资料"));
		phone.back();
		// The prompt is still on screen after back, and its left button is what leads to the
		// required-items editor.
		assertTrue(phone.screen().contains("请先填写必填资料"));
		phone.tap("tv_leftBtn");
		assertTrue(phone.current() instanceof InMySpaceMustFillItemActivity_);
	}

	private String content(String item) {
		// findViewById is called on the row, not the activity, so each row's own status view is
		// read.
		return ((TextView) phone.find(item).findViewById(mm.com.yanketianxia.android.R.id.tv_contentAndHolder)).getText().toString();
	}
}
