/*
 * Checks the order detail screen in two states. A completed order, seen by its artist, shows
 * status, fee, returned margin, address, poster and evaluation, and its copy button puts the order
 * number on the clipboard. An unpaid order added through OrderTestData.addOrder counts down to its
 * payment deadline. A swipe refresh after the server changes its state shows the order closed.
 */
package mm.com.yanketianxia.android.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static mm.com.yanketianxia.android.activity.OrderTestData.addOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OrderDetailActivityTest {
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

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void theArtistSeesTheOrderTheMarginAndTheEvaluationAndCopiesItsNumber() throws Exception {
		phone.login("13800000002", "123456");
		phone.tap("tv_mainTab2");
		phone.tap("年会歌手演出");
		assertTrue(phone.current() instanceof OrderDetailActivity_);
		assertEquals("交易成功", text("tv_orderStatus"));
		assertEquals("1000.00元", text("tv_playFee"));
		assertEquals("订单保证金已退回：", text("tv_returnBackFeeTitle"));
		assertEquals("100.00元", text("tv_returnBackFee"));
		assertEquals("朝阳区某酒店宴会厅", text("tv_playAddress"));
		assertEquals("李明", text("tv_posterName"));
		assertEquals("唱得非常好，现场气氛很热烈！", text("tv_commentContent"));
		phone.tap("tv_copyOrderNoBtn");
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard is expected to hold the seeded order number, 4001, as plain text.
		assertEquals("4001", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void anUnpaidOrderCountsDownToItsPaymentDeadlineAndRefreshShowsTheNewState() throws Exception {
		// The returned record is edited further down, and the refreshed screen is expected to
		// reflect the edit, so it must be the record the server serves.
		JsonObject order = addOrder(phone, 1001, 1002, 0, 1200);
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab2");
		// The new order is listed under the send tab, so the tab is switched before tapping its
		// title.
		phone.tap("tv_send");
		phone.tap("元旦晚会");
		assertEquals("待付款", text("tv_orderStatus"));
		// Just after creation the countdown is expected to read 29 minutes and some seconds.
		assertTrue(text("tv_leftTime").contains("29:"));
		order.addProperty("state", 6);
		// The state change on the server reaches the screen only through this refresh.
		phone.refresh("swipeRefreshView");
		assertEquals("订单已关闭", text("tv_orderStatus"));
	}
}
