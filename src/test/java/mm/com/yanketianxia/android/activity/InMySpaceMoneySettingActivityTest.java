/*
 * Tests the fee-settings step of an artist's space; setUp logs in as the owner of space 3003 and
 * opens the money-preset item. One test flips the two accept switches, sets the minimum fee and
 * pay range, and checks the server fields and the amounts shown. The other checks fee validation
 * and skip. checked() finds a Switch by resource name on the current activity, and space() reads
 * space 3003 from the server.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.Switch;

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
public class InMySpaceMoneySettingActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000004", "123456");
		phone.tap("pii_mySpace");
		phone.tap("pii_moneyPreset");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void anArtistSetsHerSwitchesMinimumFeeAndPayRangeThenGoesOn() throws Exception {
		assertTrue(checked("switch_acceptInform"));
		assertFalse(checked("switch_acceptInformArtist"));
		// The seeded range shows as 2000-4000 before any change.
		assertTrue(phone.screen().contains("￥ 2000-4000"));
		phone.tap("ll_acceptInformArtist");
		// Tapping the row, not the switch itself, toggles the switch and saves
		// hasAcceptPlayerPrice at once.
		assertTrue(checked("switch_acceptInformArtist"));
		assertTrue(space().get("hasAcceptPlayerPrice").getAsBoolean());
		// Turning the main accept switch off also turns the artist switch off and clears both
		// server flags, so the second setting depends on the first.
		phone.tap("ll_acceptInform");
		assertFalse(checked("switch_acceptInform"));
		assertFalse(checked("switch_acceptInformArtist"));
		assertFalse(space().get("hasAcceptShow").getAsBoolean());
		assertFalse(space().get("hasAcceptPlayerPrice").getAsBoolean());

		phone.tap("pii_minInformMoney");
		phone.type("et_input", "800");
		phone.tap("tv_leftBtn");
		phone.tap("pii_moneyRange");
		phone.type("et_input", "1500");
		phone.tap("tv_leftBtn");
		assertEquals(800, space().get("lowCondition").getAsLong());
		assertEquals(1500, space().get("payRange").getAsLong());
		assertTrue(phone.screen().contains("￥ 800"));
		// The range shows the stored payRange as its lower bound and twice that as its upper
		// bound: 1500 gives 1500 - 3000, just as 2000 gave 2000-4000.
		assertTrue(phone.screen().contains("￥ 1500 - 3000"));
		phone.tap("btn_2FillNextItem");
		assertTrue(phone.current() instanceof InMySpaceMoreDataActivity_);
	}

	@Test
	public void aFeeBelowOneOrNotANumberIsRefusedAndSkipGoesOn() throws Exception {
		phone.tap("pii_minInformMoney");
		phone.type("et_input", "0");
		phone.tap("tv_leftBtn");
		// 0 is below one, so it is refused with a message and the dialog stays open for the next
		// input.
		assertTrue(phone.screen().contains("请输入正确的费用！"));
		// An empty input is not a number and gets the same message.
		phone.type("et_input", "");
		phone.tap("tv_leftBtn");
		assertTrue(phone.screen().contains("请输入正确的费用！"));
		phone.tap("tv_rightBtn");   // 取消
		// After the cancel, lowCondition is still 0 on the server.
		assertEquals(0, space().get("lowCondition").getAsLong());
		phone.tap("menuItem1");     // 跳过
		assertTrue(phone.current() instanceof InMySpaceMoreDataActivity_);
	}

	private boolean checked(String id) {
		// Resolves the view id from its name at run time instead of through R, and searches only
		// the current activity.
		return ((Switch) phone.current().findViewById(phone.current().getResources().getIdentifier(id, "id", phone.current().getPackageName()))).isChecked();
	}

	private JsonObject space() {
		return phone.server.state().spaces.get(3003L);
	}
}
