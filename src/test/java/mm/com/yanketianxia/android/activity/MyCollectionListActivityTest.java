/*
 * Checks the favourites list against the set of space ids the stub server keeps per user. Tests
 * seed that set, open the list after login, and compare the rows and the server set after each
 * delete. A delete removes the id on the server and the row on screen, and the remaining row opens
 * its space. An empty set shows the empty tip, whether it was empty from the start or after the
 * last delete.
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
public class MyCollectionListActivityTest {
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
	public void favouritesAreListedOneOpensItsSpaceAndOneIsRemoved() throws Exception {
		// User 1001 gets spaces 3001 and 3002. LinkedHashSet keeps their order, and equality later
		// compares contents only.
		phone.server.state().collections.put(1001L, new LinkedHashSet<>(Arrays.asList(3001L, 3002L)));
		phone.login("13800000001", "123456");
		phone.tap("pii_myCollection");
		assertTrue(phone.current() instanceof MyCollectionListActivity_);
		assertNotNull(phone.find("林小雨"));
		assertNotNull(phone.find("陈浩"));

		// The first delete button found is expected to belong to the row of space 3001, which the
		// next checks expect gone.
		phone.tap("btn_delete");
		assertTrue(phone.screen().contains("取消收藏！"));
		assertEquals(new LinkedHashSet<>(Arrays.asList(3002L)), phone.server.state().collections.get(1001L));
		assertNull(phone.find("林小雨"));

		phone.tap("陈浩");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		assertEquals(3002L, phone.current().getIntent().getLongExtra("spaceId", 0));
	}

	@Test
	public void noFavouritesShowTheEmptyTipAndSoDoesRemovingTheLast() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("pii_myCollection");
		// The tip is found by its string resource text, so the check follows any change to that
		// resource.
		assertNotNull(phone.find(phone.current().getString(mm.com.yanketianxia.android.R.string.string_myCollection_dataEmpty)));
		phone.back();
		// The set is changed after leaving the list, so reopening it must fetch again to show the
		// new favourite.
		phone.server.state().collections.put(1001L, new LinkedHashSet<>(Arrays.asList(3003L)));
		phone.tap("pii_myCollection");
		assertNotNull(phone.find("周婷"));
		phone.tap("btn_delete");
		assertNotNull(phone.find(phone.current().getString(mm.com.yanketianxia.android.R.string.string_myCollection_dataEmpty)));
		assertTrue(phone.server.state().collections.get(1001L).isEmpty());
	}
}
