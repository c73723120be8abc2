/*
 * Static helpers with no shared state, each working on a Context or view passed in by the caller.
 * The two lookups that can fail, the version name and the asset text, print the exception and
 * return an empty string instead of throwing.
 */
package mm.com.yanketianxia.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import mm.com.yanketianxia.android.R;

/**
 * 通用工具
 */
public class CommUtils {

    /**
     * dp 转 px
     */
    public static int dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5, where truncation alone would give 4.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 文件的 content Uri（FileProvider，authority 为 包名 + ".fileprovider"，路径见 res/xml/file_paths.xml）
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority is built from the package name, so it has to match the provider's declared
        // authority; FileProvider throws IllegalArgumentException for files outside its configured
        // paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 当前版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 下拉刷新的统一样式
     */
    public static void initSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_textOrange,
                R.color.color_textGreen, R.color.color_textBlue);
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），读取失败时为 ""
     */
    public static String readStringFromAssets(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The loop reads 4 KB chunks until read returns -1 and decodes only once at the end,
            // so a multi-byte UTF-8 character split across two chunks still decodes correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The close in finally runs after both the success return and the error return; a
            // failed close is only printed and does not change the returned value.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
