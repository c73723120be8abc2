/*
 * Drives the hire-an-artist order form; setUp logs in as the hiring user, opens an artist space
 * and taps create order. One test fills title, date, city, fee, a venue photo and the protocol
 * checkbox, publishes, and checks the newest server order and the payment screen. The other checks
 * fee validation and that publish stays disabled while fields are missing. image() writes a small
 * PNG that other test classes reuse for picker steps.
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

import java.io.File;
import java.util.Calendar;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CreateOrderActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
		phone.tap("林小雨");
		phone.tap("tv_createOrderBtn");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void hiringAnArtistPublishesAnOrderAndOpensItsPayment() throws Exception {
		phone.tap("pii_orderTitle");
		phone.type("et_input", "圣诞晚会驻唱");
		phone.tap("menuItem1");
		phone.tap("pii_playDate");
		// Today's day of the month is tapped as plain text, so the date picker is expected to show
		// the current month with that day selectable.
		phone.tap(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		phone.tap("btn_confirm");
		phone.tap("pii_playCity");
		phone.tap("上海");
		phone.tap("pii_playFee");
		phone.type("et_input", "1200");
		phone.tap("tv_leftBtn");
		phone.tap("pii_environment");
		phone.tap("rl_item");
		phone.tap("tv_line1Btn");
		// The picked file enters through the photo sheet's first option, and back then returns
		// from the photo screen to the form.
		phone.pick(image());
		phone.back();
		phone.tap("iv_agreeDealProtocolBtn");
		phone.tap("btn_publish");

		// Landing on PayOrderActivity_ right after publish means a new order goes to payment with
		// no further taps.
		assertTrue(phone.current() instanceof PayOrderActivity_);
		// newest() takes the last value of the orders map, which relies on that map keeping
		// insertion order.
		JsonObject order = newest();
		assertEquals("圣诞晚会驻唱", order.get("subject").getAsString());
		// receiverId is the owner of the tapped space, not the logged-in user, and state 0 is what
		// a freshly published order carries.
		assertEquals(1002, order.get("receiverId").getAsLong());
		// amount is read as a double, so it is compared with a tolerance of 0.001.
		assertEquals(1200.0, order.get("amount").getAsDouble(), 0.001);
		assertEquals("上海", order.get("city").getAsString());
		assertEquals(1, order.getAsJsonArray("imgs").size());
		assertEquals(0, order.get("state").getAsInt());
	}

	@Test
	public void aFeeThatIsNoPositiveNumberIsRefusedAndPublishWaitsForEveryField() throws Exception {
		phone.tap("pii_playFee");
		phone.type("et_input", "0");
		phone.tap("tv_leftBtn");
		// A fee of 0 is refused with an error message while the dialog stays open, so the next
		// type goes into the same input.
		assertTrue(phone.screen().contains("请输入正确的演出费用！"));
		phone.type("et_input", "800");
		phone.tap("tv_leftBtn");
		// An accepted fee is shown with a currency prefix and unit; for example, 800 becomes "￥
		// 800 元".
		assertEquals("￥ 800 元", ((TextView) phone.find("pii_playFee").findViewById(mm.com.yanketianxia.android.R.id.tv_contentAndHolder)).getText().toString());
		phone.tap("iv_agreeDealProtocolBtn");
		// no title, date, city or photo yet
		assertFalse(phone.find("btn_publish").isEnabled());
	}

	private JsonObject newest() {
		JsonObject last = null;
		// Walks every order and keeps the last one; returns null when the map is empty.
		for (JsonObject o : phone.server.state().orders.values()) last = o;
		return last;
	}

	static File image() throws Exception {
		// createTempFile makes a new, uniquely named file on each call, so each caller gets its
		// own image.
		File file = File.createTempFile("stage", ".png");
		// A 16x12 ARGB bitmap filled with one opaque color is written as PNG; PNG is lossless, so
		// the quality argument of 100 does not change the output.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 12, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFCC4444);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
