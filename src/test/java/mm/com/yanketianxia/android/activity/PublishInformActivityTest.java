/*
 * Tests the form for publishing a post, opened from the second main tab by the first test account.
 * A complete form creates a show record in the server state and appears in the sent list. A
 * missing or invalid field stops publishing with a toast naming the first problem.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PublishInformActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab1");
		phone.tap("tv_2PublishInformBtn");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void publishAPostFromTheFormAndSeeItInTheSentList() throws Exception {
		phone.tap("pii_profession");
		phone.tap("歌手");
		phone.tap("流行歌手");
		phone.tap("pii_sex");
		phone.tap("tv_line3Btn"); // 女
		phone.tap("pii_count");
		phone.type("et_input", "2");
		phone.tap("tv_leftBtn");
		phone.tap("pii_date");
		// Tapping two days gives the two dates asserted below.
		phone.tap("28");
		phone.tap("29");
		phone.tap("btn_confirm");
		phone.tap("pii_playCity");
		phone.tap("上海");
		phone.tap("pii_pickCity");
		// Select-all ends up storing a single source city, as asserted below.
		phone.tap("menuItem2"); // 全选
		phone.tap("pii_money");
		phone.tap("tv_line1Btn");
		phone.type("et_input", "900");
		phone.tap("tv_leftBtn");
		phone.tap("pii_remark");
		phone.type("et_input", "年会演出需要两位女歌手，每人演唱三首歌曲，自备伴奏。");
		phone.tap("menuItem1");
		phone.tap("btn_publishRightNow");
		// Dismissing the notice shown after publishing returns to the main screen, which lists the
		// new post.
		phone.tap("tv_leftBtn"); // 我知道了

		JsonObject sh = null;
		// Finds the new show by city and profession, keeping the last match if several match.
		for (JsonObject s : phone.server.state().shows.values()) if ("上海".equals(s.get("city").getAsString()) && "流行歌手".equals(s.get("major").getAsString())) sh = s;
		assertNotNull(sh);
		// The third sex option is stored as 2.
		assertEquals(2, sh.get("sex").getAsInt());
		assertEquals(2, sh.get("peopleNumber").getAsInt());
		assertEquals(2, sh.getAsJsonArray("dates").size());
		assertEquals(900, sh.get("price").getAsInt());
		assertEquals("[\"北京\"]", sh.get("playerSourceCities").toString());
		assertTrue(phone.current() instanceof MainActivity_);
		assertNotNull(phone.find("上海招募流行歌手2人"));
	}

	@Test
	public void publishChecksFieldsInOrderAndRemarkNeedsTwentyCharacters() throws Exception {
		// Checks run in a fixed order, profession first. Picking source cities also needs a
		// profession.
		phone.tap("btn_publishRightNow");
		assertEquals("请选择专业！", ShadowToast.getTextOfLatestToast());
		phone.tap("pii_pickCity");
		assertEquals("请先选择专业！", ShadowToast.getTextOfLatestToast());
		phone.tap("pii_profession");
		phone.tap("歌手");
		phone.tap("流行歌手");
		phone.tap("btn_publishRightNow");
		assertEquals("请选择演出日期！", ShadowToast.getTextOfLatestToast());
		phone.tap("pii_count");
		phone.type("et_input", "0");
		phone.tap("tv_leftBtn");
		// Zero performers is refused inside the count dialog, which is then closed with the right
		// button.
		assertEquals("请输入正确的演出人数！", ShadowToast.getTextOfLatestToast());
		phone.tap("tv_rightBtn");

		phone.tap("pii_remark");
		phone.type("et_input", "太短了");
		phone.tap("menuItem1");
		// A remark under 20 characters keeps the user on the input screen. The counter shows 3 of
		// a 1500 limit.
		assertEquals("最少输入 20 个字！", ShadowToast.getTextOfLatestToast());
		assertEquals("3/1500", ((TextView) phone.find("tv_textLimit")).getText().toString());
		assertTrue(phone.current() instanceof InputTextActivity_);
	}

	@Test
	public void aRejectedFeeKeepsTheFeeUnchosenAndPublishAsksForIt() throws Exception {
		phone.tap("pii_profession");
		phone.tap("歌手");
		phone.tap("流行歌手");
		phone.tap("pii_date");
		phone.tap("28");
		phone.tap("btn_confirm");
		phone.tap("pii_playCity");
		phone.tap("上海");
		phone.tap("pii_pickCity");
		phone.tap("menuItem2"); // 全选
		phone.tap("pii_money");
		phone.tap("tv_line1Btn");
		phone.type("et_input", "0");
		phone.tap("tv_leftBtn");
		// A zero fee is refused and the dialog cancelled, so the fee stays unset and publishing
		// stops on it.
		assertEquals("请输入正确的演出费用！", ShadowToast.getTextOfLatestToast());
		phone.tap("tv_rightBtn");
		phone.tap("btn_publishRightNow");
		assertEquals("请选择演出费用！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof PublishInformActivity_);
	}
}
