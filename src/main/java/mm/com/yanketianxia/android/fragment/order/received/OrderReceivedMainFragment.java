/*
 * Builds a five-tab header for received orders on top of a ViewPager, and keeps the checked radio
 * button, a sliding indicator image and the visible page in step. Checking a button animates the
 * indicator from the last recorded offset to that button's dimension resource, switches the pager,
 * records the new offset and scrolls the header strip. Swiping the pager clicks the matching
 * button, which routes back through the same check handler. The button order, the page indices 0
 * to 4 and the child fragment list must stay aligned.
 */
package mm.com.yanketianxia.android.fragment.order.received;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.fragment.order.received.children.OrderReceivedAllFragment_;
import mm.com.yanketianxia.android.fragment.order.received.children.OrderReceivedCompleteFragment_;
import mm.com.yanketianxia.android.fragment.order.received.children.OrderReceivedWaitForConfirmFragment_;
import mm.com.yanketianxia.android.fragment.order.received.children.OrderReceivedWaitForConfirmPublisherFragment_;
import mm.com.yanketianxia.android.fragment.order.received.children.OrderReceivedWaitForPlayFragment_;
import mm.com.yanketianxia.android.impl.MyFragmentPagerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass of this fragment and injects the annotated views before
 * onPageStart runs.
 */
@EFragment(R.layout.fragment_order_received_main)
public class OrderReceivedMainFragment extends Fragment {

    @ViewById(R.id.rg_received)
    RadioGroup rg_received;
    @ViewById(R.id.rb_receivedAll)
    RadioButton rb_receivedAll;
    @ViewById(R.id.rb_receivedWaitForConfirm)
    RadioButton rb_receivedWaitForConfirm;
    @ViewById(R.id.rb_receivedWaitForPlay)
    RadioButton rb_receivedWaitForPlay;
    @ViewById(R.id.rb_receivedWaitForConfirmPublisher)
    RadioButton rb_receivedWaitForConfirmPublisher;
    @ViewById(R.id.rb_receivedComplete)
    RadioButton rb_receivedComplete;
    @ViewById(R.id.vp_received)
    ViewPager vp_received;
    @ViewById(R.id.iv_receivedNavigateBar)
    ImageView iv_receivedNavigateBar;
    @ViewById(R.id.hsv_received)
    HorizontalScrollView hsv_received;

    /**
     * Holds the page fragments in pager order; index i is shown when the i-th radio button is
     * checked.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Uses the child fragment manager, so the pages are nested under this fragment rather than
     * under the activity.
     */
    private FragmentManager fragmentManager;

    //当前选中的RadioButton距离左侧的距离
    private float mCurrentCheckedRadioLeft;

    @AfterViews
    void onPageStart() {
        // The listener is attached before the default check below so that checking the first
        // button runs the normal handler. iniVariable must also run before that check, because the
        // handler calls setCurrentItem and needs the adapter in place.
        iniListener();
        iniVariable();

        //默认选中视图
        rb_receivedAll.setChecked(true);
        // Explicitly shows page 0 even when the first button was already checked in the layout,
        // since in that case setChecked causes no change event.
        vp_received.setCurrentItem(0);
        //初始化记录刚加载的时候当前选中的RadioButton距离左侧的距离
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
    }

    private void iniVariable() {
        fragmentList = new ArrayList<>();
        fragmentManager = getChildFragmentManager();

        // The order here defines page indices 0 to 4, which the check handler and onPageSelected
        // hard-code.
        fragmentList.add(new OrderReceivedAllFragment_());
        fragmentList.add(new OrderReceivedWaitForConfirmFragment_());
        fragmentList.add(new OrderReceivedWaitForPlayFragment_());
        fragmentList.add(new OrderReceivedWaitForConfirmPublisherFragment_());
        fragmentList.add(new OrderReceivedCompleteFragment_());

        // The adapter reads the list itself, so the page count is the five fragments added above.
        vp_received.setAdapter(new MyFragmentPagerAdapter(fragmentManager) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
    }

    /**
     * 开启动画
     */
    private void startScrollAnim(int toXDeltaRes, int index) {
        //组合动画
        AnimationSet animationSet = new AnimationSet(true);

        //平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                mCurrentCheckedRadioLeft, getResources().getDimension(toXDeltaRes), 0f, 0f);

        //组合起来
        animationSet.addAnimation(translateAnimation);

        //动画结束后是否保留初始位置
        animationSet.setFillBefore(false);
        //动画结束后是否保留最终位置
        animationSet.setFillAfter(true);

        //播放动画
        animationSet.setDuration(100);
        // fromXDelta is the previously recorded offset and toXDelta is the target dimension, both
        // in pixels from getDimension. fillAfter keeps the image at the target after the 100 ms
        // run, so the next animation starts where this one visibly ended.
        iv_receivedNavigateBar.startAnimation(animationSet);

        // When the change came from onPageSelected, this requests the page that is already shown.
        vp_received.setCurrentItem(index);
    }

    /**
     * 获取当前选中的RadioButton距离左侧的距离
     */
    private float getCurrentCheckedRadioLeft() {
        // Checks the buttons in order and returns the first checked button's dimension in pixels.
        // With none checked it falls back to 0, which then becomes the starting X of the next
        // indicator animation.
        if (rb_receivedAll.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn1);
        } else if (rb_receivedWaitForConfirm.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn2);
        } else if (rb_receivedWaitForPlay.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn3);
        } else if (rb_receivedWaitForConfirmPublisher.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn4);
        } else if (rb_receivedComplete.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn5);
        }
        return 0;
    }

    /**
     * 初始化监听事件
     */
    private void iniListener() {
        // Every selection, whether tapped or triggered by performClick from a page swipe, comes
        // through here.
        rg_received.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: moving from the second to the third button animates from rBtn2 to
                // rBtn3, then records rBtn3 and scrolls the strip to rBtn3 minus rBtn2. The offset
                // must be recorded after the animation starts, or the animation would start from
                // the new position. An unmatched id skips the animation, but the offset and scroll
                // steps still run.
                switch (checkedId) {
                    case R.id.rb_receivedAll:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn1, 0);
                        break;
                    case R.id.rb_receivedWaitForConfirm:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn2, 1);
                        break;
                    case R.id.rb_receivedWaitForPlay:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn3, 2);
                        break;
                    case R.id.rb_receivedWaitForConfirmPublisher:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn4, 3);
                        break;
                    case R.id.rb_receivedComplete:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn5, 4);
                        break;
                }

                //监听记录动画执行完成以后, 当前选中的RadioButton距离左侧的距离
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

                //移动组
                hsv_received.smoothScrollTo((int) mCurrentCheckedRadioLeft
                                - (int) getResources().getDimension(R.dimen.size_orderFragment_rBtn2), 0
                );
            }
        });

        // Swipes feed back into the radio group so that the header and the pager agree.
        vp_received.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // performClick on an unchecked RadioButton checks it and fires the group listener,
                // which then sets the pager to this same position; positions above 4 are ignored.
                if (position == 0) {
                    rb_receivedAll.performClick();
                } else if (position == 1) {
                    rb_receivedWaitForConfirm.performClick();
                } else if (position == 2) {
                    rb_receivedWaitForPlay.performClick();
                } else if (position == 3) {
                    rb_receivedWaitForConfirmPublisher.performClick();
                } else if (position == 4) {
                    rb_receivedComplete.performClick();
                }
            }
        });
    }
}
