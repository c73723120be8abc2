/*
 * Tests the home fragment on the main screen. It shows a banner, member rows, a video and star
 * entries, and its shortcuts send a logged-out user to login but open their own pages once logged
 * in. The badge test changes one space's type on the server, then calls the SwipeRefreshLayout's
 * listener directly to reload. It reads the vip badge of the first member in a row. row finds a
 * member row by its title, and badgeOf picks that row from a fixed name-to-category pairing.
 */
package mm.com.yanketianxia.android.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.CertificationStarActivity_;
import mm.com.yanketianxia.android.activity.CommonWebViewActivity_;
import mm.com.yanketianxia.android.activity.LoginActivity_;
import mm.com.yanketianxia.android.activity.MainActivity_;
import mm.com.yanketianxia.android.activity.MemberListActivity_;
import mm.com.yanketianxia.android.activity.OneStopServiceActivity_;
import mm.com.yanketianxia.android.activity.SpaceDetailActivity_;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainHomeFragmentTest {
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
	public void homeShowsBannerRowsVideosAndStarsAndItsLinksOpenOnceLoggedIn() throws Exception {
		// The screen is read before any login; the "1/2" counter shows the banner has two pages.
		String screen = phone.screen();
		assertTrue(screen, screen.contains("1/2") && screen.contains("官方推荐") && screen.contains("林小雨 · 音乐节现场"));
		for (String row : new String[]{"歌手", "舞蹈", "主持", "认证明星"}) assertTrue(row, screen.contains("tv_memberItemTitle: " + row));

		// without a login every shortcut leads to the login screen
		phone.tap("iBtn_service");
		assertTrue(phone.current() instanceof LoginActivity_);
		// Logging in on the page the shortcut opened returns to the main screen, after which the
		// same shortcut opens its own page.
		phone.type("et_phone", "13800000001");
		phone.type("et_password", "123456");
		phone.tap("btn_login");
		assertTrue(phone.current() instanceof MainActivity_);

		phone.tap("iBtn_service");
		assertTrue(phone.current() instanceof OneStopServiceActivity_);
		phone.back();
		phone.tap("更多认证明星");
		assertTrue(phone.current() instanceof CertificationStarActivity_);
		phone.back();
		phone.tap("更多主持");
		assertTrue(phone.current() instanceof MemberListActivity_);
		assertEquals("主持", ((TextView) phone.find("tv_category")).getText().toString());
		phone.back();
		phone.tap("陈浩");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		assertEquals("陈浩", ((TextView) phone.find("tv_name")).getText().toString());
		phone.back();
		// The swipe moves the banner to its second item, so the tap below hits that item rather
		// than the first.
		phone.swipe("bannerView");
		phone.tap("bannerView");   // 第二张：视频页链接
		assertTrue(phone.current() instanceof CommonWebViewActivity_);
	}

	@Test
	public void theBadgeShowsForStarAndTalentSpacesOnly() throws Exception {
		// Space 3002 becomes Normal, which must hide its member's badge, while space 3001 keeps
		// its type and its badge.
		phone.server.state().spaces.get(3002L).addProperty("spaceType", "Normal");
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) phone.find("swipeRefreshView");
		// The refresh listener is read from SwipeRefreshLayout's private mListener field by
		// reflection and called, reloading the home data as a pull-down would without simulating
		// the gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		phone.settle(1);
		assertEquals(View.VISIBLE, badgeOf("林小雨"));
		assertEquals(View.GONE, badgeOf("陈浩"));
	}

	private ViewGroup row(String title) {
		ViewGroup rows = (ViewGroup) phone.current().findViewById(R.id.ll_homeMemberList);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			// contentEquals compares the title with the TextView's CharSequence directly; if no
			// row matches, an AssertionError naming the title is thrown.
			if (title.contentEquals(((TextView) row.findViewById(R.id.tv_memberItemTitle)).getText())) return row;
		}
		throw new AssertionError(title);
	}


	private int badgeOf(String name) {
		// One name maps to the first row title and every other name to the second, so only these
		// two members can be checked.
		ViewGroup members = (ViewGroup) row("林小雨".equals(name) ? "歌手" : "舞蹈").findViewById(R.id.ll_memberList);
		// Only the first member of the row is looked at, and the assertion below makes sure it is
		// the expected one.
		View item = members.getChildAt(0);
		assertEquals(name, ((TextView) item.findViewById(R.id.tv_starName)).getText().toString());
		return item.findViewById(R.id.iv_vipStatus).getVisibility();
	}
}
