/*
 * Tests the guide pages opened from the strategy row of tv_mainTab4. The pager starts at 1/4,
 * shows the full guide image once settled, and moves to 2/4 on a swipe. shownImage walks the
 * banner's views to find its ViewPager, then returns the drawable of the page now in view.
 */
package mm.com.yanketianxia.android.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StrategyActivityTest {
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
	public void showsTheFourGuideImagesOneAfterAnother() throws Exception {
		phone.tap("tv_mainTab4");
		phone.tap("pii_strategy");
		assertTrue(phone.current() instanceof StrategyActivity_);
		// Settling lets pending work finish before the page counter and image size are read.
		phone.settle(2);
		assertTrue(phone.screen().contains("1/4"));
		// the guide image itself (360 px wide), not the 96 px placeholder
		assertEquals(360, shownImage().getIntrinsicWidth());
		phone.swipe("bannerStrategy");
		assertTrue(phone.screen().contains("2/4"));
	}

	private Drawable shownImage() {
		ViewPager pager = null;
		// A breadth-first walk from bannerStrategy stops at the first ViewPager found; the test
		// requires one to be present inside the banner.
		java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
		todo.add(phone.find("bannerStrategy"));
		while (pager == null && !todo.isEmpty()) {
			android.view.View v = todo.poll();
			if (v instanceof ViewPager) pager = (ViewPager) v;
			else if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View page = pager.getChildAt(i);
			// A page is in view when its left edge minus the pager's scroll offset is 0. For
			// example, with scrollX 360 the page whose left is 360 is the one shown.
			if (page instanceof ImageView && page.getLeft() - pager.getScrollX() == 0) return ((ImageView) page).getDrawable();
		}
		throw new AssertionError("no page shown");
	}
}
