/*
 * Drives the blacklist screen through the Phone helper. Each test seeds the server's blacklist map
 * before logging in, opens the list, taps a delete button and then checks both the visible rows
 * and the server map. setUp starts a Phone and settles it for three rounds before any tap, and
 * tearDown stops it, so each test works on its own Phone.
 */
package mm.com.yanketianxia.android.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BlacklistActivityTest {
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
	public void blockedUsersAreListedOneIsRemovedAndAnotherOpened() throws Exception {
		// The seeding happens before login, so the list fetched afterwards already holds both ids.
		// LinkedHashSet keeps 1003 ahead of 1004, which is why the first btn_del hits the first
		// row.
		phone.server.state().blackList.put(1002L, new LinkedHashSet<>(Arrays.asList(1003L, 1004L)));
		phone.login("13800000002", "123456");
		phone.tap("pii_blacklist");
		assertNotNull(phone.find("陈浩"));
		assertNotNull(phone.find("周婷"));

		phone.tap("btn_del"); // 陈浩's row
		assertTrue(phone.screen().contains("已将对方从入黑名单中移除！"));
		// Only 1004 is left under key 1002, which shows the removal reached the server and not
		// just the adapter.
		assertEquals(new LinkedHashSet<>(Arrays.asList(1004L)), phone.server.state().blackList.get(1002L));
		assertNull(phone.find("陈浩"));

		phone.tap("周婷");
		assertTrue(phone.current() instanceof MemberInfoActivity_);
		// The tapped row passes its own id, 1004, as the memberId extra; 0 is only the default
		// read when the extra is absent.
		assertEquals(1004L, phone.current().getIntent().getLongExtra("memberId", 0));
	}

	@Test
	public void removingTheLastBlockedUserShowsTheEmptyTip() throws Exception {
		phone.server.state().blackList.put(1002L, new LinkedHashSet<>(Arrays.asList(1003L)));
		phone.login("13800000002", "123456");
		phone.tap("pii_blacklist");
		phone.tap("btn_del");
		// With its only entry gone, the list shows the empty tip, and the server set is still
		// present but empty rather than removed.
		assertNotNull(phone.find("暂无黑名单"));
		assertTrue(phone.server.state().blackList.get(1002L).isEmpty());
	}
}
