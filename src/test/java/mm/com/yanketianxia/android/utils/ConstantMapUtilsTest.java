/*
 * Checks ConstantMapUtils lookup tables: order status names by code, gender by code and a
 * background resource per major name, each built fresh on every call.
 */
package mm.com.yanketianxia.android.utils;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ConstantMapUtilsTest {
    /**
     * Plain construction is enough here, since these tables need no Android context.
     */
    private final ConstantMapUtils cmUtils = new ConstantMapUtils();

    @Test
    public void orderStatusCodesMapToTheirNames() {
        HashMap<Integer, String> status = cmUtils.initMyReceivedOrderStatus();
        String[] names = {"待付款", "待确认", "待演出", "演出中", "已演出", "交易完成", "交易关闭", "纠纷处理"};
        for (int code = 0; code < names.length; code++) {
            assertEquals(names[code], status.get(code));
        }
        // Codes past the last name have no entry.
        assertNull(status.get(8));
        // each call gives a fresh map
        status.put(0, "x");
        // Changing a returned map leaves the next call's map untouched.
        assertEquals("待付款", cmUtils.initMyReceivedOrderStatus().get(0));
    }

    @Test
    public void genderCodesSkipThree() {
        HashMap<Integer, String> gender = cmUtils.initGender();
        assertEquals("未设置", gender.get(0));
        assertEquals("男", gender.get(1));
        assertEquals("女", gender.get(2));
        // Code 3 has no entry, and the group label sits at 4.
        assertNull(gender.get(3));
        assertEquals("团体", gender.get(4));
    }

    @Test
    public void everyMajorHasItsOwnBackground() {
        HashMap<String, Integer> bg = cmUtils.initMajorBackground();
        assertEquals(12, bg.size());
        // The number of distinct values equals the size, so no two majors share a background.
        assertEquals(12, new HashSet<>(bg.values()).size());
        assertNotNull(bg.get("经纪/策划"));
        assertNotNull(bg.get("化妆/技术"));
        // Keys are the full names including the slash; a partial name finds nothing.
        assertNull(bg.get("经纪"));
    }
}
