/*
 * Checks the notification list. A user sees their own notices and the ones for everyone. Unread
 * marks are gone once the list has been shown and refreshed, and a row opens its detail. The
 * second test adds nine notices for everyone and loads pages of ten with a pull-up at the end of
 * the list. It expects a no-more-data message when nothing is left. pullUpAtTheEnd builds that
 * gesture from raw touch events on rlLayout.
 */
package mm.com.yanketianxia.android.activity;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NotificationListActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.settle(3);
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void myNotificationsAreListedAndOneIsOpenedAndRead() throws Exception {
		phone.login("13800000002", "123456");
		phone.tap("pii_notification");
		assertNotNull(phone.find("空间审核通过"));
		assertNotNull(phone.find("欢迎使用演客"));
		assertNotNull(phone.find("view_readStatus"));
		phone.refresh("rlLayout");   // listed once, they are read now
		assertNull(phone.find("view_readStatus"));

		phone.tap("平台公告");
		assertTrue(phone.current() instanceof NotificationDetailActivity_);
		assertEquals("平台公告", ((android.widget.TextView) phone.find("tv_title")).getText().toString());
		assertEquals("交易请在平台内完成，保障双方权益。", ((android.widget.TextView) phone.find("tv_content")).getText().toString());
	}

	@Test
	public void othersNoticesAreHiddenAndLoadingMoreAppendsTheNextPageUntilTheEnd() throws Exception {
		for (int i = 1; i <= 9; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("objectId", 6000 + i);
			n.addProperty("title", "活动通知" + i);
			n.addProperty("content", "第" + i + "期活动");
			n.addProperty("creationTime", System.currentTimeMillis());
			// Each notice has no owner field, so it goes into the list seen by every user.
			phone.server.state().notices.add(n);
		}
		phone.login("13800000001", "123456");
		phone.tap("pii_notification");
		RecyclerView list = (RecyclerView) phone.find("recyclerView");
		assertEquals(10, list.getAdapter().getItemCount()); // page 1 of 11: 9 new and 2 for all; not 林小雨's
		pullUpAtTheEnd(list);
		// The second page brings the one remaining row, making 11.
		assertEquals(11, list.getAdapter().getItemCount());
		list.scrollToPosition(10);
		phone.settle(0.3);
		// The last row is laid out after scrolling to it, and the other user's own notice is
		// expected to be absent.
		assertNotNull(phone.find("欢迎使用演客"));
		assertNull(phone.find("空间审核通过"));
		pullUpAtTheEnd(list);
		assertTrue(phone.screen().contains("没有更多数据了！"));
		// The empty page adds nothing, so the count stays at 11.
		assertEquals(11, list.getAdapter().getItemCount());
	}

	/** scrolls the list to its last row and pulls up there, as a finger does to load more */
	private void pullUpAtTheEnd(RecyclerView list) throws Exception {
		// The list must already sit at its last row, or the pull is taken as a plain scroll.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		phone.settle(0.3);
		View layout = phone.find("rlLayout");
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y 400, moves to 200, and lifts at 100: an upward drag of 300
		// pixels over 100 ms at a fixed x, with meta state 0.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		// Gives the next-page request time to finish before the caller checks the list.
		phone.settle(1);
	}
}
