/*
 * Tests the sent-post history list of the first test account, opened from the home tab in setUp.
 * The city, status and gender filters narrow the list. Keyword search needs input and shows a
 * not-found message when nothing matches.
 */
package mm.com.yanketianxia.android.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PostRecordActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
		phone.tap("iBtn_informRecord");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void filterByCityAndStateThenOpenTheSuccessfulPost() throws Exception {
		assertNotNull(phone.find("招募：街舞1人"));
		phone.tap("ll_location");
		phone.tap("北京");
		// The city filter drops the Shanghai post and keeps the Beijing one. The status filter
		// then drops that one too.
		assertNull(phone.find("招募：街舞1人"));
		assertNotNull(phone.find("招募：流行歌手2人"));
		phone.tap("ll_status");
		phone.tap("成功");
		assertNull(phone.find("招募：流行歌手2人"));
		phone.tap("招募：婚礼主持1人");
		assertTrue(phone.current() instanceof PostDetailReceivedActivity_);
		assertNotNull(phone.find("公布参演艺人：1"));
		assertNotNull(phone.find("周婷"));
	}

	@Test
	public void filterWithNoMatchEmptiesTheListAndSearchNeedsAKeyword() throws Exception {
		phone.tap("ll_gender");
		phone.tap("男艺人");
		assertNull(phone.find("招募：街舞1人"));

		phone.tap("menuItem1");
		// Pressing enter with no keyword only shows a toast.
		phone.enter("et_inputKey");
		assertEquals("请输入关键词！", ShadowToast.getTextOfLatestToast());
		phone.type("et_inputKey", "街舞");
		phone.enter("et_inputKey");
		assertNotNull(phone.find("招募：街舞1人"));
		// A keyword with no match clears the earlier results and shows the not-found text.
		phone.type("et_inputKey", "没有这个词");
		phone.enter("et_inputKey");
		assertNull(phone.find("招募：街舞1人"));
		assertNotNull(phone.find("没有找到相关通告"));
	}
}
