/*
 * Covers the review list opened from an artist's space; setUp logs in and opens the first listed
 * space on the home tab. One test checks the reviews shown and the image browser a review opens,
 * including paging by swipe and closing by tap. The other adds order copies on the server and
 * drives paging by calling the layout's load listener directly. Helpers read the adapter count and
 * TextView texts from the current screen.
 */
package mm.com.yanketianxia.android.activity;

import android.view.View;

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
public class CommentListActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
		phone.tap("林小雨");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void listsTheReviewsAndOpensAReviewImageInTheBrowser() throws Exception {
		phone.tap("ll_commentLabel");
		assertTrue(phone.current() instanceof CommentListActivity_);
		String screen = phone.screen();
		// The screen dump pairs some view ids with their text, such as tv_publisher: followed by a
		// name, so the publisher check is tied to that view.
		assertTrue(screen, screen.contains("唱得非常好") && screen.contains("嗓音干净") && screen.contains("tv_publisher: 陈浩"));
		phone.tap("iv_commentImg");
		assertTrue(phone.current() instanceof ImageBrowserActivity_);
		// The browser opens on the first of the review's two images, shown as 1 of 2, and a swipe
		// moves it to 2.
		assertEquals("1", text("tv_currentIndex"));
		assertEquals("2", text("tv_totalPage"));
		phone.swipe("imageBrowseViewPager");
		assertEquals("2", text("tv_currentIndex"));
		// a tap on the image closes the browser
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) phone.find("imageBrowseViewPager");
		// Every page child is clicked because the test does not look up which page is showing;
		// settle(1) then lets the close take effect before the check.
		for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
		phone.settle(1);
		assertTrue(phone.current() instanceof CommentListActivity_);
	}

	@Test
	public void aSecondPageIsAskedForOnlyUntilTheServerSaysItIsTheEnd() throws Exception {
		// twelve more reviews: a first page of ten, then a second
		com.google.gson.JsonObject order = phone.server.state().orders.get(4001L);
		// Each copy keeps 4001's review but gets objectId and map key 9000 upward. With the seeded
		// data this gives 13 list items: 10 on the first page and 3 on the second.
		for (int i = 0; i < 11; i++) {
			com.google.gson.JsonObject copy = order.deepCopy();
			copy.addProperty("objectId", 9000 + i);
			phone.server.state().orders.put(9000L + i, copy);
		}
		phone.tap("ll_commentLabel");
		assertEquals(10, count());
		mm.com.yanketianxia.android.ui.RefreshAndLoadLayout layout = (mm.com.yanketianxia.android.ui.RefreshAndLoadLayout) phone.find("rlLayout");
		// The first load returns the last three items. The second returns nothing, so the count
		// stays at 13 and the no-more-data message appears.
		loadMore(layout);
		assertEquals(13, count());
		loadMore(layout);
		assertEquals(13, count());
		assertTrue(phone.screen().contains("没有更多数据了！"));
	}

	private void loadMore(mm.com.yanketianxia.android.ui.RefreshAndLoadLayout layout) throws Exception {
		// The listener field is private, so reflection reads it and onLoad() is called directly
		// instead of simulating the pull-up gesture.
		java.lang.reflect.Field f = mm.com.yanketianxia.android.ui.RefreshAndLoadLayout.class.getDeclaredField("mOnLoadListener");
		f.setAccessible(true);
		((mm.com.yanketianxia.android.ui.RefreshAndLoadLayout.OnLoadListener) f.get(layout)).onLoad();
		// settle(1) lets the page request finish before count() reads the adapter.
		phone.settle(1);
	}

	private int count() {
		// Counts adapter items, not child views, so rows scrolled off screen are still counted.
		return ((android.support.v7.widget.RecyclerView) phone.find("recyclerView")).getAdapter().getItemCount();
	}

	private String text(String id) {
		return ((android.widget.TextView) phone.find(id)).getText().toString();
	}
}
