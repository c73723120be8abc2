/*
 * Builds Universal Image Loader display options. Every public option builder funnels into
 * loadImage, which first configures the global ImageLoader, then sets one placeholder for loading,
 * empty URI and failure, and adds rounded corners when a radius is given. getBitmap loads
 * synchronously through the same global loader, so that loader must already have been initialized
 * by an earlier loadImage call.
 */
package mm.com.yanketianxia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import mm.com.yanketianxia.android.R;

public class ImageLoaderUtils {
    /**
     * 图片加载辅助类(4dp圆角，默认占位图)
     */
    public static DisplayImageOptions loadImageDefault(Context mContext) {
        // Uses a 4 dp radius with the member-list placeholder.
        return loadImageWithCustomRoundCorner(mContext, 4);
    }

    /**
     * 获取默认图片加载辅助类
     * 
     * @param radiusDP
     *            圆角半径（dp为单位）
     */
    public static DisplayImageOptions loadImageWithCustomRoundCorner(Context mContext, int radiusDP) {
        return loadImage(mContext, radiusDP, R.mipmap.memberlist_placeholder);
    }

    /**
     * 获取自定义默认图片加载辅助类
     * 
     * @param defaultImgRes
     *            图片
     */
    public static DisplayImageOptions loadImageWithCustomImage(Context mContext, int defaultImgRes) {
        // The corner radius is fixed at 4 dp; only the placeholder varies.
        return loadImage(mContext, 4, defaultImgRes);
    }

    /**
     * 获取图片加载辅助类
     * 
     * @param radiusDP
     *            圆角半径（dp为单位）
     * @param defaultImgRes
     *            图片
     */
    public static DisplayImageOptions loadImage(Context context, int radiusDP, int defaultImgRes) {
        // Calls init on every request; the library ignores repeat init calls once it is
        // configured, so only the first configuration takes effect.
        setImageLoaderCache(context);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(defaultImgRes).showImageForEmptyUri(defaultImgRes).showImageOnFail(defaultImgRes)
                .cacheInMemory(true).cacheOnDisc(true);
        // A radius of 0 or below keeps the default displayer, which gives square corners; a
        // positive radius is first converted from dp to pixels.
        if (radiusDP > 0) {
            builder.displayer(new RoundedBitmapDisplayer(CommUtils.dp2Px(context, radiusDP)));
        }

        DisplayImageOptions options = builder.build();
        return options;
    }

    /**
     * 设置缓存路径
     */
    private static void setImageLoaderCache(Context mContext) {
        // The disk cache has no size limit and names files by MD5 hash. The memory cache is capped
        // at 2 * 1024 * 1024 = 2,097,152 bytes and drops less frequently used images, and three
        // threads load images.
        File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "/Yanke/imageloadercache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).discCache(
                new UnlimitedDiskCache(cacheDir)).threadPoolSize(3).discCacheFileNameGenerator(// 设置缓存文件名字
                new Md5FileNameGenerator()).writeDebugLogs()
                        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 给URL地址，返回一个Bitmap对象
     */
    public static Bitmap getBitmap(String url) {

        // loadImageSync blocks until the image is ready, so it should be called off the main
        // thread.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        return ImageLoader.getInstance().loadImageSync(url, options);
    }

}
