/*
 * Checks the invitation-code screen against the invites list kept by the stub server. The button
 * label counts how many codes are still available. Taking one appends a record owned by the user,
 * and the status button copies a code to the clipboard. The second test edits the seeded list
 * before login: it marks one code used and adds three expired ones. The screen then shows who used
 * the code, plus the used and expiry states, and one more take reaches the limit and disables the
 * button.
 */
package mm.com.yanketianxia.android.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MyInvitationCodeActivityTest {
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
	public void codesAreListedAnotherIsTakenAndTheNewOneIsCopied() throws Exception {
		phone.login("13800000002", "123456");
		phone.tap("pii_myInvitationCode");
		assertNotNull(phone.find("LXY001"));
		// With one code already held, four more can be taken.
		assertEquals("再来一个(还剩4个)", ((Button) phone.find("btn_getMoreInvitation")).getText().toString());

		phone.tap("btn_getMoreInvitation");
		List<JsonObject> invites = phone.server.state().invites;
		// Taking a code appends it, so the newest is the last element.
		String code = invites.get(invites.size() - 1).get("inviteCode").getAsString();
		assertEquals(1002L, invites.get(invites.size() - 1).get("ownerId").getAsLong());
		assertTrue(phone.screen().contains("还可获得 3 个邀请码"));
		// Both the hint and the button drop from four to three after the take.
		assertEquals("再来一个(还剩3个)", ((Button) phone.find("btn_getMoreInvitation")).getText().toString());

		phone.tap("tv_statusBtn"); // the first row: the new code
		assertTrue(phone.screen().contains("复制成功！"));
		ClipboardManager cm = (ClipboardManager) phone.current().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void usedAndExpiredCodesShowTheirStateAndTheLastCodeDisablesTheButton() throws Exception {
		List<JsonObject> invites = phone.server.state().invites;
		JsonObject used = invites.get(3); // LXY001, used by 王芳
		used.addProperty("state", 1);
		used.addProperty("usedById", 1005);
		for (String c : new String[]{"LXY002", "LXY003", "LXY004"}) {
			JsonObject expired = new JsonObject();
			expired.addProperty("inviteCode", c);
			expired.addProperty("ownerId", 1002);
			expired.addProperty("state", 0);
			// One day, 86400000 ms, in the past, so these codes are already expired when listed.
			expired.addProperty("invalidTime", System.currentTimeMillis() - 86400000L);
			invites.add(expired);
		}
		phone.login("13800000002", "123456");
		phone.tap("pii_myInvitationCode");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("王芳"));
		assertTrue(screen, screen.contains("已使用"));
		assertTrue(screen, screen.contains("过期时间："));
		// The first row's copy button is disabled for a used or expired code.
		assertFalse(phone.find("tv_statusBtn").isEnabled());

		phone.tap("btn_getMoreInvitation"); // the fifth and last code
		Button more = (Button) phone.find("btn_getMoreInvitation");
		assertEquals("已达上限", more.getText().toString());
		assertFalse(more.isEnabled());
		// Eight records in total. Four were there at the start, since index 3 exists and 8 - 3 - 1
		// = 4. Three expired records were added, and one was just taken. The user now holds five
		// codes, which reaches the limit.
		assertEquals(8, invites.size());
	}
}
