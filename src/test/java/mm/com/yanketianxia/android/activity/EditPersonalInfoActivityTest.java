/*
 * Tests editing the profile; setUp logs in and opens the edit screen from the user header. One
 * test takes a camera avatar, renames the user, sets the gender and saves. The other checks the
 * name-length and no-change refusals, then uploads a gallery avatar. uploaded() maps the user's
 * avatar address back to the bytes the server stored, so the upload can be compared with the
 * source PNG.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditPersonalInfoActivityTest {
	/**
	 * A real app image resource, read relative to the module directory, is returned for both the
	 * capture and the crop step so the uploaded bytes can be compared one for one.
	 */
	private static final File PHOTO = new File("src/main/res/mipmap-xxhdpi/index_bgthree.png");
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000005", "123456");
		phone.tap("ll_toEditUserInfo");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** 服务器上该头像地址对应的文件内容 */
	private byte[] uploaded(JsonObject user) {
		String avatar = user.get("avatar").getAsString();
		// The avatar must sit under the server's media/images/<objectId>/ path; the assert message
		// shows the address when it does not.
		assertTrue(avatar, avatar.startsWith(phone.server.url() + "media/images/" + user.get("objectId").getAsLong() + "/"));
		// files is keyed by path without the server base URL, so the base's length is cut off the
		// front.
		return phone.server.state().files.get(avatar.substring(phone.server.url().length()));
	}

	@Test
	public void newCameraAvatarNameAndGenderAreSaved() throws Exception {
		phone.tap("iv_userCover");
		phone.tap("拍照");
		phone.pick(PHOTO); // 相机
		phone.pick(PHOTO); // 裁剪
		phone.tap("pii_userName");
		phone.type("et_input", "芳芳");
		phone.tap("tv_leftBtn");
		phone.tap("pii_userGender");
		// The first gender option is tapped, and the server then stores sex as 1.
		phone.tap("tv_line1Btn");
		phone.tap("btn_save");

		assertEquals("资料保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("芳芳", ((TextView) phone.find("tv_userName")).getText().toString());
		JsonObject user = phone.server.state().userByName("13800000005");
		assertEquals("芳芳", user.get("cnName").getAsString());
		assertEquals(1, user.get("sex").getAsInt());
		// The stored bytes equal the source file, so the crop result is uploaded unchanged.
		assertTrue(Arrays.equals(Files.readAllBytes(PHOTO.toPath()), uploaded(user)));
	}

	@Test
	public void tooLongNameAndNoChangeAreRefusedAndAGalleryAvatarUploads() throws Exception {
		phone.tap("pii_userName");
		phone.type("et_input", "王芳芳芳芳芳芳芳芳芳芳");
		phone.tap("tv_leftBtn");
		// Twelve characters exceed the 1 to 10 limit, and the toast names that range.
		assertEquals("请输入 1-10 个字符！", ShadowToast.getTextOfLatestToast());
		// The right button cancels the dialog, so the name stays as stored and the save that
		// follows finds nothing changed.
		phone.tap("tv_rightBtn");
		phone.tap("btn_save");
		assertEquals("您未做任何更改！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof EditPersonalInfoActivity_);

		phone.tap("iv_userCover");
		phone.tap("从相册选择");
		phone.pick(PHOTO); // 图库
		phone.pick(PHOTO); // 裁剪
		phone.tap("btn_save");
		JsonObject user = phone.server.state().userByName("13800000005");
		// The stored name keeps the account's earlier value, which shows the refused long name was
		// not sent.
		assertEquals("王芳", user.get("cnName").getAsString());
		assertTrue(Arrays.equals(Files.readAllBytes(PHOTO.toPath()), uploaded(user)));
	}
}
