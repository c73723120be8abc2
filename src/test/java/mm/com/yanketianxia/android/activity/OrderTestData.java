/*
 * Seeds the stub server's state with an order cloned from stored order 4002, and reads wallet
 * balances back, so payment tests can set up and check money without going through the app. The
 * returned object is the same one put in the orders map, not a copy.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonObject;

import stub.phone.Phone;
import stub.server.State;

/** an order put straight into the backend replacement, for the order screens' tests */
public class OrderTestData {
	public static JsonObject addOrder(Phone phone, long posterId, long receiverId, int state, double amount) {
		State st = phone.server.state();
		// Deep copy, so editing the clone leaves order 4002 unchanged for later orders.
		JsonObject o = st.orders.get(4002L).deepCopy();
		long id = st.newId(), now = System.currentTimeMillis();
		o.addProperty("objectId", id);
		o.addProperty("posterId", posterId);
		o.addProperty("receiverId", receiverId);
		o.addProperty("state", state);
		o.addProperty("amount", amount);
		// The margin is a tenth of the amount: 1200 gives 120.
		o.addProperty("marginAmount", amount / 10);
		o.addProperty("subject", "元旦晚会");
		o.addProperty("creationTime", now);
		o.addProperty("paymentDeadlines", now + 30 * 60000L);
		o.addProperty("actorConfirmDeadlines", now + 86400000L);
		o.addProperty("posterReaded", 1);
		o.addProperty("receiverReaded", 0);
		st.orders.put(id, o);
		return o;
	}

	public static double balance(Phone phone, long userId) {
		return phone.server.state().accounts.get(userId).get("currentAmount").getAsDouble();
	}
}
