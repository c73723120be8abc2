/*
 * Shows a full-screen, zoomable pager over the image URLs passed in the "imgList" extra, opening
 * at the "index" extra (default 0). ImageBrowseAdapter builds one PhotoView per page and loads its
 * URL through ImageLoader. The page listener keeps currentIndex and the one-based position label
 * in step with swipes. Tapping any image closes the browser.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image_browser)
public class ImageBrowserActivity extends AppBaseActivity {
    private ImageBrowserActivity _activity;

    @ViewById(R.id.imageBrowseViewPager)
    ViewPager imageBrowseViewPager;

    @ViewById(R.id .tv_currentIndex )TextView tv_currentIndex ;
    @ViewById(R.id .tv_totalPage )TextView tv_totalPage ;
    /**
     * Zero-based pager position; the label shows it plus one. For example, index 2 of a 5-image
     * list reads 3 and 5.
     */
    private int currentIndex = 0;
    private List<String> imgList;



    @AfterViews
    void onPageStart(){
        _activity = this;
        Intent intent = getIntent();
        imgList = intent.getStringArrayListExtra("imgList");
        currentIndex = intent.getIntExtra("index", 0);
        showImage();

    }

    /**
     * 查看图片
     */
    private void showImage() {
        ImageBrowseAdapter browseAdapter = new ImageBrowseAdapter();
        imageBrowseViewPager.setAdapter(browseAdapter);
        // The listener is attached after this call, so the starting label is set by hand below
        // rather than by onPageSelected.
        imageBrowseViewPager.setCurrentItem(currentIndex);
        imageBrowseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 页面正在滚动的时候执行此方法
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // 当某个新的页面被选中的时候，执行此方法
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                tv_currentIndex.setText(String.valueOf(currentIndex + 1));
            }

            // 页面的滚动状态发生变化的时候执行此方法
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_currentIndex.setText(String.valueOf(currentIndex + 1));
        tv_totalPage.setText(String.valueOf(imgList.size()));
    }

    private class ImageBrowseAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison is enough.
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final PhotoView photoView = new PhotoView(_activity);
            // 启用图片缩放功能
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // 设置最大缩放倍数
            photoView.setMaxScale(2.0f);
            // Each image loads only when the pager creates its page, not all at once up front.
            ImageLoader.getInstance().displayImage(imgList.get(position),photoView, ImageLoaderUtils.loadImageWithCustomRoundCorner(_activity,0));
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Turns off zoom on this view before the activity finishes.
                    photoView.disenable();
                    finish();
                }
            });

            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager no longer keeps, pairing with the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
