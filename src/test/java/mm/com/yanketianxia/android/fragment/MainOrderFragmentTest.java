/*
 * Tests the order tab's sent and received lists, adding orders through OrderTestData.addOrder and
 * reading money through balance. Assertions read the stub's order JsonObjects directly. Because
 * the server changes those objects in place, a held reference such as unpaid reflects later state
 * changes.
 */
package mm.com.yanketianxia.android.fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.phone.Phone;

import static mm.com.yanketianxia.android.activity.OrderTestData.addOrder;
import static mm.com.yanketianxia.android.activity.OrderTestData.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainOrderFragmentTest {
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
	public void thePosterCancelsDeletesAndConfirmsOrdersFromTheSentList() throws Exception {
		// An unpaid order (state 0) between users 1001 and 1002, in place before 1001 logs in so
		// it appears in the sent list.
		JsonObject unpaid = addOrder(phone, 1001, 1002, 0, 1200);
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab2");
		phone.tap("tv_send");
		phone.tap("取消订单");
		assertEquals("订单已取消！", ShadowToast.getTextOfLatestToast());
		// State 6 is 交易关闭 in the status names checked by ConstantMapUtilsTest.
		assertEquals(6, unpaid.get("state").getAsInt());
		phone.tap("删除订单");
		phone.tap("确定");
		// Deleting only sets the poster's posterDeleted flag; the order itself stays on the
		// server.
		assertEquals(1, unpaid.get("posterDeleted").getAsInt());

		// Confirms the seeded order 4002. Typing the six-digit pay password submits it without a
		// separate tap.
		phone.tap("确认交易完成");
		phone.type("pet_passwordInput", "123456");
		JsonObject played = phone.server.state().orders.get(4002L);
		// State 5 is 交易完成.
		assertEquals(5, played.get("state").getAsInt());
		assertEquals(1650.0, balance(phone, 1003), 0.001); // fee and the margin back
		// The receiver's frozen margin is released to zero.
		assertEquals(0.0, phone.server.state().accounts.get(1003L).get("frozenAmount").getAsDouble(), 0.001);
		// A completed order offers the 评价 action.
		assertNotNull(phone.find("评价"));
	}

	@Test
	public void aWrongPayPasswordConfirmsNothing() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab2");
		phone.tap("tv_send");
		phone.tap("确认交易完成");
		phone.type("pet_passwordInput", "654321");
		assertEquals("支付密码错误！", ShadowToast.getTextOfLatestToast());
		// With the wrong password the order stays in state 2 (待演出) and receiver 1003 gets nothing.
		assertEquals(2, phone.server.state().orders.get(4002L).get("state").getAsInt());
		assertEquals(0.0, balance(phone, 1003), 0.001);
	}

	@Test
	public void theUnreadReceivedOrdersShowOnTheTabAndOpeningOneLowersTheCountOnce() throws Exception {
		// A second order for 1003, in state 1, so the received tab starts with two unread orders.
		addOrder(phone, 1001, 1003, 1, 900);
		phone.login("13800000003", "123456");
		phone.tap("tv_mainTab2");
		assertNotNull(phone.find("我收到的 2"));
		phone.tap("开业街舞表演");
		// Refreshing the opened order reloads it. The tab count must still drop by exactly one,
		// not once per load.
		phone.refresh("swipeRefreshView");
		phone.back();
		assertNotNull(phone.find("我收到的 1"));
		// The server marks 4002 as read by its receiver.
		assertEquals(1, phone.server.state().orders.get(4002L).get("receiverReaded").getAsInt());
	}

	@Test
	public void aFailedLoadMoreOfSentOrdersAsksForTheSamePageAgain() throws Exception {
		for (int i = 0; i < 10; i++) addOrder(phone, 1001, 1002, 0, 1000); // page 1; the two seeded orders are page 2
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab2");
		phone.tap("tv_send");
		// Order 4001 is one of the seeded orders on page 2.
		JsonObject older = phone.server.state().orders.get(4001L);
		JsonElement dates = older.get("datesList");
		JsonArray broken = new JsonArray();
		broken.add("x");
		older.add("datesList", broken); // the server fails for a moment
		// This load of page 2 fails.
		phone.more("recyclerViewOrder");
		older.add("datesList", dates);
		// If the failed load had advanced the page counter, this request would skip page 2 and the
		// older orders would never appear.
		phone.more("recyclerViewOrder");
		phone.more("recyclerViewOrder"); // down to the rows just added
		assertNotNull(phone.find("年会歌手演出"));
	}
}
