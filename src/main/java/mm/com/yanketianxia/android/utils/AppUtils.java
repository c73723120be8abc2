/*
 * Holds static helpers: one shows or hides a badge for a space type, and the others build server
 * addresses that a system property can redirect.
 */
package mm.com.yanketianxia.android.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;

public class AppUtils {
    /**
     * Only the exact strings DaRen and Star show the badge; null or any other value hides it with
     * GONE, so it takes no layout space.
     */
    public static void showSpaceType(Context context, TextView tv, String spaceType) {
        if ("DaRen".equals(spaceType)) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.rounded_outline_blue2);
            tv.setTextColor(context.getResources().getColor(R.color.color_textBlue2));
            tv.setText("演客达人");
        } else if ("Star".equals(spaceType)) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.rounded_outline_orange);
            tv.setTextColor(context.getResources().getColor(R.color.color_textOrange));
            tv.setText("认证明星");
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取OSS图片完整路径
     */
    public static String getOSSImagePath(String imageName) {
        return serverAddress("http://media-bucket.example/", "media/") + imageName;
    }

    /**
     * 服务器设置：系统属性 yanke.server（如 http://127.0.0.1:8080/）把接口和图片地址一起指向那台服务器，
     * 未设置时用默认地址
     */
    public static String serverAddress(String defaultAddress, String subPath) {
        String server = System.getProperty("yanke.server");
        // The property value is joined to subPath with no separator added, so it should end with a
        // slash.
        return server == null ? defaultAddress : server + subPath;
    }
}
