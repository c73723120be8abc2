/*
 * Shows a message as a short Android toast for the given context.
 */
package mm.com.yanketianxia.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的短提示
 */
public class CMEToast {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
