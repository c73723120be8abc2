/*
 * Adapts the banner widget's image loading to Universal Image Loader. The banner hands over each
 * item as an Object, a URL is taken from it according to its type, and the singleton loader
 * displays it into the view using display options from ImageLoaderUtils.
 */
package mm.com.yanketianxia.android.impl;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import mm.com.yanketianxia.android.bean.banner.BannerBean;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

public class CMEImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		// Any other item type leaves this default in place.
		String url = "";

		if (path instanceof BannerBean){
			url = ((BannerBean) path).getIcon();
		}else if (path instanceof PhotoBean){
			url = ((PhotoBean) path).getPhotoUrl();
		}else if (path instanceof String){
			url = ((String) path);
		}

		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(url, imageView, ImageLoaderUtils.loadImageWithCustomRoundCorner(context, 0));
	}
}
