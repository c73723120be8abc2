/*
 * Hosts five child order lists in a ViewPager and keeps it in step with a row of radio buttons and
 * a sliding indicator image. Checking a button animates the indicator from its last position to
 * that button's dimension, switches the pager page and scrolls the button row. Swiping the pager
 * clicks the matching button, which fires the same check handler. mCurrentCheckedRadioLeft carries
 * the indicator's current x between animations, because the animation moves only the drawing and
 * not the view's layout.
 */
package mm.com.yanketianxia.android.fragment.order.send;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.fragment.order.send.children.OrderSendAllFragment_;
import mm.com.yanketianxia.android.fragment.order.send.children.OrderSendCompleteFragment_;
import mm.com.yanketianxia.android.fragment.order.send.children.OrderSendWaitForConfirmFragment_;
import mm.com.yanketianxia.android.fragment.order.send.children.OrderSendWaitForPayFragment_;
import mm.com.yanketianxia.android.fragment.order.send.children.OrderSendWaitForPlayFragment_;
import mm.com.yanketianxia.android.impl.MyFragmentPagerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order_send_main)
public class OrderSendMainFragment extends Fragment {

    @ViewById(R.id.rb_sendAll)
    RadioButton rb_sendAll;
    @ViewById(R.id.rb_sendWaitForPay)
    RadioButton rb_sendWaitForPay;
    @ViewById(R.id.rb_sendWaitForConfirm)
    RadioButton rb_sendWaitForConfirm;
    @ViewById(R.id.rb_sendWaitForPlay)
    RadioButton rb_sendWaitForPlay;
    @ViewById(R.id.rb_sendComplete)
    RadioButton rb_sendComplete;
    @ViewById(R.id.iv_sendNavigateBar)
    ImageView iv_sendNavigateBar;
    @ViewById(R.id.vp_send)
    ViewPager vp_send;
    @ViewById(R.id.hsv_send)
    HorizontalScrollView hsv_send;
    @ViewById(R.id.rg_send)
    RadioGroup rg_send;

    private float mCurrentCheckedRadioLeft;
    private ArrayList<Fragment> fragmentList;

    @AfterViews
    void onPageStart() {
        // The check listener is registered before setChecked below, and iniVariable attaches the
        // adapter first, so any setCurrentItem it triggers finds the pages in place.
        iniListener();
        iniVariable();
        rb_sendAll.setChecked(true);
        vp_send.setCurrentItem(0);
        // Starts the indicator's tracked x at the dimension of the first button.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
    }

    /**
     * The list order defines page indexes 0 to 4, which must match the indexes used in the check
     * listener and onPageSelected.
     */
    private void iniVariable() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new OrderSendAllFragment_());
        fragmentList.add(new OrderSendWaitForPayFragment_());
        fragmentList.add(new OrderSendWaitForConfirmFragment_());
        fragmentList.add(new OrderSendWaitForPlayFragment_());
        fragmentList.add(new OrderSendCompleteFragment_());

        vp_send.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()) {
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
     * toXDeltaRes is a dimension resource, read as the target x; the start x is the last target
     * stored in mCurrentCheckedRadioLeft.
     */
    private void startScrollAnim(int toXDeltaRes, int index) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(toXDeltaRes), 0, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillBefore(false);
        // fillAfter keeps the indicator drawn at the end of the 100 ms slide; without it the
        // indicator would jump back to its layout position.
        animationSet.setFillAfter(true);
        animationSet.setDuration(100);
        iv_sendNavigateBar.startAnimation(animationSet);
        vp_send.setCurrentItem(index);
    }


    /**
     * Returns the dimension tied to the checked button, or 0 if none is checked.
     */
    private float getCurrentCheckedRadioLeft() {
        if (rb_sendAll.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn1);
        } else if (rb_sendWaitForPay.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn2);
        } else if (rb_sendWaitForConfirm.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn3);
        } else if (rb_sendWaitForPlay.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn4);
        } else if (rb_sendComplete.isChecked()) {
            return getResources().getDimension(R.dimen.size_orderFragment_rBtn5);
        }
        return 0;
    }

    private void iniListener() {
        rg_send.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sendAll:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn1, 0);
                        break;
                    case R.id.rb_sendWaitForPay:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn2, 1);
                        break;
                    case R.id.rb_sendWaitForConfirm:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn3, 2);
                        break;
                    case R.id.rb_sendWaitForPlay:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn4, 3);
                        break;
                    case R.id.rb_sendComplete:
                        startScrollAnim(R.dimen.size_orderFragment_rBtn5, 4);
                        break;
                }
                // Updated after startScrollAnim has read the old value, so the next slide starts
                // from this button's position.
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

                // Scrolls the row so that the checked button sits one second-button dimension from
                // the left. Example: with the third button checked, x is rBtn3 minus rBtn2. For
                // the first button the value is negative, and HorizontalScrollView keeps the
                // scroll at its left edge.
                hsv_send.smoothScrollTo(((int) mCurrentCheckedRadioLeft) - (int) getResources().getDimension(R.dimen.size_orderFragment_rBtn2), 0);
            }
        });
        vp_send.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // performClick checks the button, so the check listener calls setCurrentItem
                    // with the page already shown and does not change the page again.
                    rb_sendAll.performClick();
                } else if (position == 1) {
                    rb_sendWaitForPay.performClick();
                } else if (position == 2) {
                    rb_sendWaitForConfirm.performClick();
                } else if (position == 3) {
                    rb_sendWaitForPlay.performClick();
                } else if (position == 4) {
                    rb_sendComplete.performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
