/*
 * Checks how much of an artist's history text is shown. The test writes eight lines into space
 * 3001's historyStory on the server, opens that space and expects only the first seven lines,
 * while the full history screen shows all eight.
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
public class HistoryStoryActivityTest {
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
	public void theSpaceShowsSevenLinesOfTheStoryAndTheStoryScreenAllOfThem() throws Exception {
		StringBuilder story = new StringBuilder();
		// Each loop pass appends one line per year ending in a newline, eight in total.
		for (int year = 2015; year <= 2022; year++) story.append(year).append("年 演出经历").append(year).append('\n');
		phone.server.state().spaces.get(3001L).addProperty("historyStory", story.toString());
		phone.tap("林小雨");
		// The seventh line is present and the eighth absent, so the space preview cuts the text
		// after seven lines.
		assertTrue(phone.screen().contains("2021年 演出经历2021"));
		assertFalse(phone.screen().contains("2022年 演出经历2022"));
		phone.tap("ll_historyLabel");
		assertTrue(phone.current() instanceof HistoryStoryActivity_);
		assertTrue(phone.screen().contains("2015年 演出经历2015") && phone.screen().contains("2022年 演出经历2022"));
	}
}
