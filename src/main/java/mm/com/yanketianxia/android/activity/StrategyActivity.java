/*
 * Shows the strategy images listed in a string array resource as a swipeable banner that does not
 * advance on its own. Page setup runs once the views are bound.
 */
package mm.com.yanketianxia.android.activity;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.Collections;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.impl.CMEImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_strategy)
public class StrategyActivity extends AppBaseActivity {

    private StrategyActivity _activity;
    @ViewById(R.id.bannerStrategy)
    Banner bannerStrategy;

    ArrayList<String> imgList;

    /**
     * Runs after view binding, so bannerStrategy is non-null here.
     */
    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_strategy_title);

        // Banner order follows the array order in the resource; an empty array gives a banner with
        // no images.
        String[] imgUrls = getResources().getStringArray(R.array.StringArray_Strategy);
        imgList = new ArrayList<>();
        // All banner settings below must come before start(), which builds the pages from imgList.
        Collections.addAll(imgList, imgUrls);

        //设置banner样式
        bannerStrategy.setBannerStyle(2);
        //设置图片加载器
        bannerStrategy.setImageLoader(new CMEImageLoader());
        //设置banner动画效果
        bannerStrategy.setBannerAnimation(Transformer.Default);
        //设置是否自动轮播（不设置则默认自动）
        bannerStrategy.isAutoPlay(false);
        //设置指示器位置（当banner模式中有指示器时）
        bannerStrategy.setIndicatorGravity(7);
        //设置图片集合
        bannerStrategy.setImages(imgList);
        //banner设置方法全部调用完毕时最后调用
        bannerStrategy.start();

    }


}
