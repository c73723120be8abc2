/*
 * Checks the member-info screen opened from two places. Opened from a post's publisher, it shows
 * the poster's name, post count, common friends and follower split, and it leads to the post
 * history. Opened from a chat's menu, it shows the artist's category and opens her space. The
 * first test also checks that the home menu item returns to the main screen with its home fragment
 * visible.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mm.com.yanketianxia.android.fragment.MainHomeFragment_;
import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MemberInfoActivityTest {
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
	public void showsAPosterWithoutSpaceHisPostHistoryAndGoesBackHome() throws Exception {
		phone.login("13800000002", "123456");
		phone.tap("tv_mainTab1");
		phone.tap("北京招募流行歌手2人");
		phone.tap("ll_publisher");
		assertTrue(phone.current() instanceof MemberInfoActivity_);
		String screen = phone.screen();
		// The whole screen dump is passed as the failure message, so a mismatch prints what was
		// actually shown.
		assertTrue(screen, screen.contains("tv_name: 李明") && screen.contains("历史通告：2") && screen.contains("tv_friendCommon: 1")
				&& screen.contains("普通：0    艺人：2"));
		phone.tap("ll_post");
		assertTrue(phone.current() instanceof PostHistoryRecordActivity_);
		assertTrue(phone.screen().contains("招募：流行歌手2人") && phone.screen().contains("招募：街舞1人"));
		phone.back();

		// the home icon closes the screens above the main screen and shows its home tab
		phone.tap("menuItem1");
		assertTrue(phone.current() instanceof MainActivity_);
		// Only MainHomeFragment_ instances are checked. Other fragments of the main screen may
		// stay hidden.
		for (Fragment fragment : phone.current().getFragmentManager().getFragments()) {
			if (fragment instanceof MainHomeFragment_) assertFalse(fragment.isHidden());
		}
	}

	@Test
	public void fromTheChatItShowsTheArtistAndOpensHerSpace() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
		// Opens the artist from the list, starts a message to her, and reaches her info through
		// the chat screen's menu.
		phone.tap("林小雨");
		phone.tap("tv_sendMessageBtn");
		phone.tap("btn_bottom");
		phone.tap("menuItem1");
		phone.tap("查看Ta的资料");
		assertTrue(phone.current() instanceof MemberInfoActivity_);
		assertTrue(phone.screen().contains("tv_secondCategory: 乐器"));
		phone.tap("btn_2SpaceDetail");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		// The extra defaults to 0, so a missing spaceId fails the check instead of matching by
		// accident.
		assertEquals(3001L, phone.current().getIntent().getLongExtra("spaceId", 0));
	}
}
