/*
 * Exercises the artist list's sort, its filters and its link entry. count() reads the row count
 * from the adapter, and names() reads the owners' names, in order, from the activity's private
 * data list. The first test narrows the list by popularity, city, gender and a two-level category,
 * and watches it empty and refill. The second starts the list from a link whose query picks the
 * category, then resets category and city to their widest choices and expects every artist back.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MemberListActivityTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = Phone.start();
		phone.tap("btn_skipTips");
		phone.login("13800000001", "123456");
		phone.tap("tv_mainTab0");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void filtersByCityCategoryAndSexSortsAndOpensASpace() throws Exception {
		phone.tap("rl_toSeeAllMember");
		// With no filter set, all three seeded artists are listed.
		assertEquals(3, count());
		phone.tap("ll_sort");
		phone.tap("按人气");
		assertEquals("[林小雨, 陈浩, 周婷]", names());
		phone.tap("ll_location");
		phone.tap("北京");
		assertEquals("[林小雨, 周婷]", names());
		phone.tap("ll_gender");
		phone.tap("男艺人");
		// no male artist in 北京: the list empties
		assertEquals(0, count());
		phone.tap("ll_gender");
		phone.tap("女艺人");
		phone.tap("ll_category");
		phone.tap("主持");
		phone.tap("婚礼主持");
		assertEquals("婚礼主持", ((TextView) phone.find("tv_category")).getText().toString());
		assertEquals("[周婷]", names());
		phone.tap("周婷");
		assertTrue(phone.current() instanceof SpaceDetailActivity_);
		assertTrue(phone.screen().contains("让每一场婚礼都难忘"));
	}

	@Test
	public void aFilteredLinkSetsTheCategoryAndTheAllChoicesDropTheFilters() throws Exception {
		Intent link = new Intent(RuntimeEnvironment.getApplication(), MemberListActivity_.class)
				.setData(Uri.parse("https://www.showapp.example/filtered?major=%E8%88%9E%E8%B9%88"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(link);
		// Waits for the launch and the first load before any view is looked up.
		phone.settle(1);
		// The category label is expected to come from the link's major query parameter.
		assertEquals("舞蹈", ((TextView) phone.find("tv_category")).getText().toString());
		assertEquals("[陈浩]", names());
		phone.tap("ll_category");
		phone.tap("全部艺人");
		phone.tap("ll_location");
		phone.tap("全国");
		assertEquals("全部艺人", ((TextView) phone.find("tv_category")).getText().toString());
		assertEquals(3, count());
	}

	private int count() {
		return ((RecyclerView) phone.find("recyclerView")).getAdapter().getItemCount();
	}

	/** the owners' names of the listed spaces, in order */
	private String names() throws Exception {
		// getDeclaredField finds only fields declared on the named class itself, so the lookup
		// names MemberListActivity. field.get then needs the current activity to be that class or
		// a subclass of it.
		java.lang.reflect.Field field = MemberListActivity.class.getDeclaredField("dataList");
		field.setAccessible(true);
		java.util.List<String> out = new java.util.ArrayList<>();
		// The cast throws if any element is not a MemberBean.
		for (Object member : (java.util.List<?>) field.get(phone.current())) {
			out.add(((mm.com.yanketianxia.android.bean.memeber.MemberBean) member).getOwner().getCnName());
		}
		return out.toString();
	}
}
