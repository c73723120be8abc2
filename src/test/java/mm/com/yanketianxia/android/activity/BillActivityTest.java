/*
 * Robolectric tests of the wallet bill list, run as the first test account. bill() puts bills
 * straight into the stub server's state, and the list is opened from the wallet menu. The tests
 * cover paging ten bills at a time, the detail screen and its support chat, retrying a failed page
 * load, and an order paid from the wallet showing up as an expense.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static mm.com.yanketianxia.android.activity.OrderTestData.addOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BillActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/**
	 * Builds each bill from a fixed JSON template and sets the per-bill fields over it;
	 * creationTime is id minutes before now, so bill 1 is one minute old and bill 12 is twelve
	 * minutes old.
	 */
	private void bill(long id, double amount, int accountType, String describe, int withdrawalState) {
		JsonObject b = JsonParser.parseString("{\"type\":\"bill\",\"orderId\":0,\"fee\":0,\"customerDescribe\":\"\","
				+ "\"alipayName\":\"li@example.com\"}").getAsJsonObject();
		b.addProperty("objectId", id);
		b.addProperty("amount", amount);
		b.addProperty("accountType", accountType);
		b.addProperty("describe", describe);
		b.addProperty("withdrawalState", withdrawalState);
		b.addProperty("customerId", 1001);
		b.addProperty("creationTime", System.currentTimeMillis() - id * 60000);
		phone.server.state().bills.add(b);
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void billsComePageByPageAndOneShowsItsDetailAndSupport() throws Exception {
		bill(1, -300, 5, "提现", 1);
		// Bills 2 to 12 make twelve in all, so the list loads a first page of ten and a second
		// page of two.
		for (int i = 2; i <= 12; i++) bill(i, 100 + i, 2, "充值", 0);
		phone.tap("pii_myWallet");
		phone.tap("menuItem1");
		RecyclerView list = (RecyclerView) phone.find("recyclerView");
		assertEquals(10, list.getAdapter().getItemCount());
		// Scrolling far past the end triggers the next page load, and the settle gives it time to
		// arrive.
		list.scrollBy(0, 10000);
		phone.settle(1);
		assertEquals(12, list.getAdapter().getItemCount());

		// Scrolling back to the top brings the withdrawal row into view so it can be tapped.
		list.scrollBy(0, -100000);
		phone.settle(1);
		phone.tap("-300.00");
		assertTrue(phone.current() instanceof BillDetailActivity_);
		assertEquals("-300.00", text("tv_money"));
		assertEquals("已打款", text("tv_status"));
		assertEquals("演客钱包余额", text("tv_accountInfo"));
		assertEquals("提现", text("tv_serviceInfo"));
		phone.tap("tv_hasProblemBtn");
		assertTrue(phone.current() instanceof YKChatActivity_);
		phone.back();
		phone.back();
		// +102.00 is bill 2 (100 + 2), a top-up, whose detail shows the template's alipayName as
		// the account.
		phone.tap("+102.00");
		assertEquals("li@example.com", text("tv_accountInfo"));
	}

	@Test
	public void aLoadMoreThatFailsLoadsTheSamePageOnTheNextTry() throws Exception {
		for (int i = 1; i <= 25; i++) bill(i, 100 + i, 2, "充值", 0);
		phone.tap("pii_myWallet");
		phone.tap("menuItem1");
		RecyclerView list = (RecyclerView) phone.find("recyclerView");
		assertEquals(10, list.getAdapter().getItemCount());
		// Pointing the server property at an unreachable local URL makes the next page request
		// fail; restoring it afterwards lets the retry succeed.
		System.setProperty("yanke.server", "http://127.0.0.1:1/");
		phone.more("recyclerView");
		System.setProperty("yanke.server", phone.server.url());
		// The failed load adds nothing, and the retry fetches page two rather than skipping ahead:
		// 20 rows, then 25 once the last five arrive.
		assertEquals(10, list.getAdapter().getItemCount());
		phone.more("recyclerView");
		assertEquals(20, list.getAdapter().getItemCount());
		phone.more("recyclerView");
		assertEquals(25, list.getAdapter().getItemCount());
	}

	@Test
	public void anOrderPaidFromTheWalletIsListedAsAnExpense() throws Exception {
		// Seeds an order through the shared order test data, and its amount appears later as
		// -1200.00.
		addOrder(phone, 1001, 1002, 0, 1200);
		phone.tap("tv_mainTab2");
		phone.tap("tv_send");
		phone.tap("去付款");
		phone.type("pet_passwordInput", "123456");
		phone.back();
		phone.tap("tv_mainTab4");
		phone.tap("pii_myWallet");
		phone.tap("menuItem1");
		// The first bill row found is the wallet payment, shown as a negative amount and labeled
		// as an expense.
		assertEquals("-1200.00", text("tv_billMoney"));
		assertEquals("支出", text("tv_billType"));
	}
}
