/*
 * Checks how a member's space lists programmes. The space page shows the count and only some of
 * the entries, while the programme screen lists all of them.
 */
package mm.com.yanketianxia.android.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProgrammeActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void theSpaceShowsFiveProgrammesAndTheProgrammeScreenAllOfThem() throws Exception {
		// Adds three programmes to space 3001. The count of 6 asserted below means three were
		// there already.
		JsonArray programmes = phone.server.state().spaces.get(3001L).getAsJsonArray("programme");
		for (String name : new String[]{"《稻香》", "《夜空中最亮的星》", "《平凡之路》"}) {
			JsonObject p = new JsonObject();
			p.addProperty("programName", name);
			programmes.add(p);
		}
		phone.tap("林小雨");
		assertTrue(phone.screen().contains("tv_programmeCount: 6"));
		assertTrue(phone.screen().contains("《夜空中最亮的星》"));
		// The space page shows the fifth programme but not the sixth, so it cuts the list at five.
		assertFalse(phone.screen().contains("《平凡之路》"));
		phone.tap("ll_programmeLabel");
		assertTrue(phone.current() instanceof ProgrammeActivity_);
		assertTrue(phone.screen().contains("《晴天》") && phone.screen().contains("《平凡之路》"));
	}
}
