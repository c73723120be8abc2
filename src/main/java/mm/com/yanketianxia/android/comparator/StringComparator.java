/*
 * Natural String order, comparing char codes, so upper-case letters sort before lower-case.
 */
package mm.com.yanketianxia.android.comparator;

import java.util.Comparator;

/**
 * 字母（字符串）升序
 */
public class StringComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
