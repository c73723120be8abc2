/*
 * Exercises the review screen for a finished order; setUp logs in, opens the third main tab and
 * taps the review entry. One test sets a star rating, text and one photo, then checks the
 * evaluation stored on order 4001 on the server. The other checks when the submit button becomes
 * enabled.
 */
package mm.com.yanketianxia.android.activity;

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
public class CommentActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000002", "123456");
		phone.tap("tv_mainTab2");
		phone.tap("评价");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void theArtistRatesTheFinishedOrderWithAReviewAndAPhoto() throws Exception {
		assertTrue(phone.current() instanceof CommentActivity_);
		phone.rate("ratingBar", 4);
		phone.type("et_input", "主办方安排周到，合作愉快");
		phone.tap("rl_item");
		phone.tap("tv_line1Btn");
		// The photo is a small PNG written to a temp file by CreateOrderActivityTest.image(),
		// handed over after the photo sheet's first option is tapped.
		phone.pick(CreateOrderActivityTest.image());
		phone.tap("btn_submit");
		// The assertions read receiverEvaluation on order 4001, the object this login's submit
		// writes into.
		JsonObject evaluation = phone.server.state().orders.get(4001L).getAsJsonObject("receiverEvaluation");
		assertEquals(4, evaluation.get("score").getAsInt());
		assertEquals("主办方安排周到，合作愉快", evaluation.get("evaluation").getAsString());
		assertEquals(1, evaluation.getAsJsonArray("imgs").size());
		// The current activity is no longer CommentActivity_, so a successful submit closes the
		// screen.
		assertFalse(phone.current() instanceof CommentActivity_);
	}

	@Test
	public void submitWaitsForBothAStarAndAReviewThatIsNotBlank() throws Exception {
		phone.type("et_input", "   ");
		phone.rate("ratingBar", 3);
		// Whitespace-only input counts as zero characters, so the counter reads 0/500 and the
		// button stays disabled even though three stars are set.
		assertEquals("0/500", ((android.widget.TextView) phone.find("tv_wordCount")).getText().toString());
		assertFalse(phone.find("btn_submit").isEnabled());
		phone.type("et_input", "很好");
		assertTrue(phone.find("btn_submit").isEnabled());
		// Resetting the rating to 0 disables the button again while the text is still valid, so
		// both conditions are rechecked on each change.
		phone.rate("ratingBar", 0);
		assertFalse(phone.find("btn_submit").isEnabled());
	}
}
