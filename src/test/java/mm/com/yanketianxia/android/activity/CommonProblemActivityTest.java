/*
 * Checks the frequently-asked-questions screen, reached without logging in from the last main tab
 * through "about us". Tapping a question shows its answer, and tapping it again hides the answer.
 */
package mm.com.yanketianxia.android.activity;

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
public class CommonProblemActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void aQuestionOpensAndClosesItsAnswer() throws Exception {
		phone.tap("btn_skipTips");
		phone.tap("tv_mainTab4");
		phone.tap("pii_aboutUs");
		phone.tap("pii_commonProblem");
		String answer = "在首页点击发布通告";
		// The answer is absent before the first tap, so items start collapsed. The second tap on
		// the same question proves it toggles rather than only expands.
		assertFalse(phone.screen().contains(answer));
		phone.tap("如何发布通告？");
		assertTrue(phone.screen().contains(answer));
		phone.tap("如何发布通告？");
		assertFalse(phone.screen().contains(answer));
	}
}
