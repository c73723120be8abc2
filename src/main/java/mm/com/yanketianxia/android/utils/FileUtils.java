/*
 * A singleton bean, injected with its root context by AndroidAnnotations, that measures, formats,
 * deletes and creates folders. Measuring and deleting both recurse through listFiles and treat a
 * null listing as empty. Only folder creation uses the context, so the other methods work on
 * whatever path they are given.
 */
package mm.com.yanketianxia.android.utils;

import android.content.Context;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件与缓存：目录大小、清除、创建目录
 */
@EBean(scope = EBean.Scope.Singleton)
public class FileUtils {

    @RootContext
    Context context;

    /**
     * 目录（或文件）的总大小，单位 byte
     */
    public long getFolderSize(File file) {
        long size = 0;
        // A null or missing file counts as 0 bytes instead of failing.
        if (file == null || !file.exists()) {
            return size;
        }
        if (file.isFile()) {
            return file.length();
        }
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File child : fileList) {
                // Each child's size is added recursively, so files at every depth count;
                // directories themselves add nothing.
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小：B、KB、MB、GB，保留两位小数
     */
    public String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // For 1536 bytes the value is 1.5 KB, which is below 1024, so the loop does not run and
        // the result is 1.50KB. For 5,242,880 bytes it divides once more, to 5.0, and gives
        // 5.00MB.
        double value = size / 1024d;
        int i = 0;
        // The index bound stops at TB, so larger sizes stay in TB with a value above 1024.
        while (value >= 1024 && i < units.length - 1) {
            value = value / 1024;
            i++;
        }
        // Going through Double.toString rounds the shortest decimal form of the value, not the
        // longer expansion of its binary value.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    /**
     * 删除目录下的文件
     *
     * @param deleteThisPath 是否连同该目录本身一起删除
     * @return 全部删除成功时为 true
     */
    public boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            // A path that does not exist counts as already deleted.
            return true;
        }
        boolean result = true;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // &= keeps the result false once any child fails, but the loop still tries
                    // every remaining child.
                    result &= deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // A plain file is always deleted, but a directory is deleted only when deleteThisPath is
        // set; passing false empties the directory and leaves it in place.
        if (deleteThisPath || !file.isDirectory()) {
            result &= file.delete();
        }
        return result;
    }

    /**
     * 在应用的外部文件目录（没有时用内部文件目录）下创建子目录并返回其路径
     *
     * @param subDir 如 "/update"
     */
    public String createFolderAndReturnPath(String subDir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // File(parent, child) joins the two even when subDir starts with a slash, so "/update"
        // resolves under root.
        File folder = new File(root, subDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
