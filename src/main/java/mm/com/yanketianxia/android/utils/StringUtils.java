/*
 * Returns true when any argument is null, empty or the literal text null, and false when no
 * arguments are passed or all are present.
 */
package mm.com.yanketianxia.android.utils;

public class StringUtils {
    /**
     * 判断字符串是否为空（任一为空即返回true）
     */
    public static boolean isEmpty(String... str) {
        boolean result = false;
        for (String string : str) {
            if (string == null || "".equals(string) || "null".equals(string)) {
                result = true;
                break;
            } else {
                result = false;
            }
        }
        return result;
    }

}
