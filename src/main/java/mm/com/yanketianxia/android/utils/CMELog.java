/*
 * Offers a single logging entry point whose body discards every message.
 */
package mm.com.yanketianxia.android.utils;

public class CMELog {
    // 日志输出已关闭
    public static void log(String msg) {
    }
}
