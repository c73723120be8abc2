/*
 * Tests the friend-update page, where contact scanning is switched on or off and the phone's
 * contacts are sent to find friends. The first test registers the in-memory Contacts provider and
 * adds three contacts, then logs in. It checks that the switch writes contactsScanEnabled to the
 * server and that the update button follows the switch. It also checks that the upload makes 1004
 * and 1005 friends of 1001. The second test clears the server tokens so the switch change is
 * refused. The switch and button must then be set back and the login page must open.
 */
package mm.com.yanketianxia.android.activity;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class UpdateFriendActivityTest {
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
	public void scanningIsSwitchedOffAndOnAndThePhonesContactsFindFriends() throws Exception {
		// The provider is registered before anything queries contacts; addContact writes through
		// the same resolver, so the app reads these rows.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The numbers come in different forms, one with a country code, spaces and dashes, and one
		// short; after the upload the test expects 1004 and 1005 among the friends.
		addContact(resolver, "周婷", "+86 138-0000-0004");
		addContact(resolver, "王芳", "13800000005");
		addContact(resolver, "快递", "95311");
		phone.login("13800000001", "123456");
		phone.tap("iBtn_toSetting");
		phone.tap("pii_updateFriend");
		// Scanning starts switched on for this account.
		assertTrue(((Switch) phone.find("switch_enableUpdateFriend")).isChecked());

		phone.tap("switch_enableUpdateFriend");
		assertEquals(0, phone.server.state().users.get(1001L).get("contactsScanEnabled").getAsInt());
		// The update-now button is disabled while scanning is off.
		assertFalse(phone.find("btn_updateFriendRightNow").isEnabled());
		phone.tap("switch_enableUpdateFriend");
		assertEquals(1, phone.server.state().users.get(1001L).get("contactsScanEnabled").getAsInt());

		phone.tap("btn_updateFriendRightNow");
		// One settle runs before the checks, so the update result has arrived on screen and on the
		// server.
		phone.settle(1);
		assertTrue(phone.screen().contains("更新成功！"));
		assertTrue(phone.server.state().friends.get(1001L).contains(1004L));
		assertTrue(phone.server.state().friends.get(1001L).contains(1005L));
		// A successful update closes the page back to the settings screen.
		assertTrue(phone.current() instanceof SettingActivity_);
	}

	@Test
	public void aRefusedSwitchChangeIsTurnedBack() throws Exception {
		phone.login("13800000001", "123456");
		phone.tap("iBtn_toSetting");
		phone.tap("pii_updateFriend");
		// The page is kept so its views can still be read once the login page is on top.
		UpdateFriendActivity_ page = (UpdateFriendActivity_) phone.current();
		phone.server.state().tokens.clear(); // the login has run out
		phone.tap("switch_enableUpdateFriend");
		// Both views are read from the kept page, because the current activity is the login page
		// by now.
		assertTrue(page.switch_enableUpdateFriend.isChecked());
		assertTrue(page.btn_updateFriendRightNow.isEnabled());
		assertEquals(1, phone.server.state().users.get(1001L).get("contactsScanEnabled").getAsInt());
		assertTrue(phone.current() instanceof LoginActivity_);
	}

	/**
	 * Inserts a contact, takes its id from the last path segment of the returned URI, and inserts
	 * a phone row pointing at that id. With the provider below, the three contacts get ids 1, 2
	 * and 3 in insertion order.
	 */
	private static void addContact(ContentResolver resolver, String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		long id = Long.parseLong(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment());
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
	}

	/** the phone's contacts for this test: contacts and their phone numbers, kept in memory */
	public static class Contacts extends ContentProvider {
		/**
		 * A contact's id is its position in names plus 1. phoneOwners and numbers are parallel
		 * lists: entry i is a number and the contact id it belongs to.
		 */
		private final List<String> names = new ArrayList<>();
		private final List<Long> phoneOwners = new ArrayList<>();
		private final List<String> numbers = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// An insert to the contacts URI adds a name; an insert to any other URI is treated as
			// a phone number. The returned URI ends in the new list size, which is the new row's
			// id.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				names.add(values.getAsString(ContactsContract.Contacts.DISPLAY_NAME));
				return Uri.withAppendedPath(uri, String.valueOf(names.size()));
			}
			phoneOwners.add(values.getAsLong(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			numbers.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
			return Uri.withAppendedPath(uri, String.valueOf(numbers.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor uses the caller's projection, so callers must ask for exactly the columns
			// each row fills: id and name for contacts, the number alone for phones.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				for (int i = 0; i < names.size(); i++) cursor.addRow(new Object[]{(long) i + 1, names.get(i)});
			} else {
				// The owner id is everything after the first '=' in the selection, so a selection
				// ending in "=2" returns contact 2's numbers; args are not used.
				long owner = Long.parseLong(selection.substring(selection.indexOf('=') + 1));
				for (int i = 0; i < numbers.size(); i++)
					if (phoneOwners.get(i) == owner) cursor.addRow(new Object[]{numbers.get(i)});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
