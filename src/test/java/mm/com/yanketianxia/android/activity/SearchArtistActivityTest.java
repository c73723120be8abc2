/*
 * Tests artist search, reached from the home tab. An empty keyword shows a prompt, a keyword lists
 * the matching members, and a keyword with no match replaces earlier results with an empty
 * message.
 */
package mm.com.yanketianxia.android.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SearchArtistActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
		phone.tap("rl_2SearchArtist");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void searchesByKeywordAndOpensAResult() throws Exception {
		phone.enter("et_inputKey");
		assertTrue(phone.screen().contains("请输入关键词！"));
		phone.type("et_inputKey", "北京");
		phone.enter("et_inputKey");
		String screen = phone.screen();
		// A search for Beijing finds two of the three members. The message argument prints the
		// screen if the assertion fails.
		assertTrue(screen, screen.contains("林小雨") && screen.contains("周婷") && !screen.contains("陈浩"));
		phone.tap("周婷");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		// The result opens that member's space page.
		assertTrue(phone.screen().contains("婚礼主持"));
	}

	@Test
	public void aKeywordWithoutMatchesShowsTheEmptyViewInsteadOfTheOldResults() throws Exception {
		phone.type("et_inputKey", "街舞");
		phone.enter("et_inputKey");
		assertTrue(phone.screen().contains("陈浩"));
		phone.type("et_inputKey", "魔术");
		phone.enter("et_inputKey");
		assertTrue(phone.screen().contains("没有找到相关艺人"));
		assertFalse(phone.screen().contains("陈浩"));
		// The list view itself is removed, not just emptied.
		assertNull(phone.find("recyclerView"));
	}
}
