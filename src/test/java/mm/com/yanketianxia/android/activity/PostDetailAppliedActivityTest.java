/*
 * Checks how the first test account ends its own posts from the post detail page. A post with
 * applicants leads to ticking who is announced and then to order creation. A post nobody applied
 * to asks for a failure reason instead. Results are read back from the show records in the stub
 * server state.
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

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PostDetailAppliedActivityTest {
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
	public void endMyPostAnnounceTheTickedApplicantAndGoOnToTheOrder() throws Exception {
		// 2002 gets a second applicant (周婷) who is not ticked
		JsonObject sh = phone.server.state().shows.get(2002L);
		// Clones the first applicant and changes only the user id, so post 2002 gets a second,
		// unticked applicant that keeps the first one's other fields.
		JsonObject apply = sh.getAsJsonArray("applies").get(0).getAsJsonObject().deepCopy();
		apply.addProperty("userId", 1004L);
		sh.getAsJsonArray("applies").add(apply);
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab1");
		phone.tap("tv_send");
		phone.tap("上海招募街舞1人");
		assertEquals("2 人", ((TextView) phone.find("tv_applyCount")).getText().toString());
		phone.tap("menuItem1"); // 结束通告
		phone.tap("tv_leftBtn");
		assertTrue(phone.current() instanceof PostFeedbackResultAppliedYesActivity_);
		phone.tap("rl_successBtnClick");
		assertFalse(phone.find("btn_submit").isEnabled());
		// Ticking an applicant enables submit. Only the first is ticked, as the selected flags of
		// 1 and 0 below confirm.
		phone.tap("陈浩");
		phone.tap("btn_submit");

		// Ending with an announced applicant sets state 3, while the no-applicant path below sets
		// state 2.
		assertEquals(3, sh.get("state").getAsInt());
		assertEquals(1, sh.getAsJsonArray("applies").get(0).getAsJsonObject().get("selected").getAsInt());
		assertEquals(0, sh.getAsJsonArray("applies").get(1).getAsJsonObject().get("selected").getAsInt());
		assertTrue(phone.current() instanceof CreateOrderActivity_);
		// The order form carries over one person and the post's city and profession.
		assertEquals("1人", ((TextView) phone.find("tv_personCount")).getText().toString());
		assertEquals("上海需要街舞1人", ((TextView) phone.find("pii_orderTitle").findViewById(mm.com.yanketianxia.android.R.id.tv_contentAndHolder)).getText().toString());
	}

	@Test
	public void endingAPostNobodyAppliedToAsksForAFailureReasonBeforeSubmitting() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab1");
		phone.tap("tv_send");
		phone.tap("北京招募流行歌手2人");
		assertEquals("无人应征", ((TextView) phone.find("tv_applyCount")).getText().toString());
		phone.tap("menuItem1");
		phone.tap("tv_leftBtn");
		assertTrue(phone.current() instanceof PostFeedbackResultAppliedNoActivity_);
		assertFalse(phone.find("btn_submit").isEnabled());
		phone.tap("预算不足");
		phone.tap("btn_submit");

		JsonObject sh = phone.server.state().shows.get(2001L);
		// The chosen reason is stored in failedreason. The reopened detail page of the failed post
		// shows no menu.
		assertEquals(2, sh.get("state").getAsInt());
		assertEquals("预算不足", sh.get("failedreason").getAsString());
		assertTrue(phone.current() instanceof PostDetailAppliedActivity_);
		assertEquals(null, phone.find("menuItem1")); // 失败的通告没有菜单
	}
}
