/*
 * Tests the programme-list step of an artist's space setup; setUp logs in as the owner of space
 * 3003 and opens the main-info item. One test adds, renames and deletes programmes, checks the
 * server's programme array after each change, then goes to the video step and back. The other
 * checks the length limit and the skip button. add() and programmes() wrap the add dialog and the
 * server read.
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
public class InMySpaceMainShowActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000004", "123456");
		phone.tap("pii_mySpace");
		phone.tap("pii_mainInfo");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void anArtistAddsRenamesAndDeletesProgrammesEachSavedThenGoesOn() throws Exception {
		// With no programmes, the next-step button is not on screen.
		assertEquals(null, phone.find("btn_2NetItem"));
		add("婚礼主持示范");
		add("年会串词");
		// Each entry's sort equals its position, starting at 0.
		assertEquals("[{\"programName\":\"婚礼主持示范\",\"sort\":0},{\"programName\":\"年会串词\",\"sort\":1}]", programmes());
		phone.tap("年会串词");
		phone.tap("tv_line1Btn");   // 编辑
		phone.type("et_input", "公司年会主持");
		phone.tap("menuItem1");
		phone.tap("婚礼主持示范");
		phone.tap("tv_line2Btn");   // 删除
		// After the first entry is deleted, the renamed one is renumbered to sort 0.
		assertEquals("[{\"programName\":\"公司年会主持\",\"sort\":0}]", programmes());
		assertTrue(phone.screen().contains("公司年会主持"));
		phone.tap("btn_2NetItem");
		assertTrue(phone.current() instanceof InMySpaceVideoDataActivity_);
		phone.back();
		// Back from the video step lands on the space menu, where the main-info item now reads as
		// filled in.
		assertTrue(phone.screen().contains("pii_mainInfo"));
		assertTrue(phone.screen().replace("\n", " ").contains("代表作品 tv_contentAndHolder: 已填写"));
	}

	@Test
	public void aNameOverThirtySixCharactersIsRefusedAndNothingIsSaved() throws Exception {
		phone.tap("ll_addMainShow");
		// 37 characters, one over the limit, which gives the message that the text is one
		// character too long.
		phone.type("et_input", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七");
		phone.tap("menuItem1");
		assertTrue(phone.screen().contains("已超出 1 个字！"));
		phone.back();
		// The refused dialog saved nothing, so the array is empty rather than missing.
		assertEquals("[]", programmes());
		phone.tap("menuItem1");   // 跳过
		assertTrue(phone.current() instanceof InMySpaceVideoDataActivity_);
	}

	private void add(String name) throws Exception {
		phone.tap("ll_addMainShow");
		phone.type("et_input", name);
		phone.tap("menuItem1");
	}

	private String programmes() {
		// Returns the array as JSON text, so whole lists can be compared as strings.
		return phone.server.state().spaces.get(3003L).get("programme").toString();
	}
}
