/*
 * Pager adapter for platform fragments that batches all page changes into one fragment transaction
 * per pager update. instantiateItem and destroyItem add, attach or detach fragments on a shared
 * transaction, and finishUpdate commits it. setPrimaryItem moves menu visibility and the user
 * visible hint to the page being shown. Fragments are found again by a tag built from the
 * container id and position, so each position must keep pointing at the same page.
 */
package mm.com.yanketianxia.android.impl;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的 android.app.Fragment 适配器：每页一个 Fragment，离开的页面只 detach 不销毁，
 * 回来时按 tag 找回再 attach。子类提供 getItem 和 getCount。
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Open transaction shared by instantiateItem and destroyItem until finishUpdate; null when
     * nothing is pending.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * @return 第 position 页的 Fragment
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment with this tag is already in the manager and was only detached, so it is
        // reattached instead of asking getItem for a new one.
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Pages other than the current one start hidden from the options menu and marked not
        // visible; setPrimaryItem later turns the shown page on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach keeps the fragment and its state in the manager while tearing down its view, so
        // the tag lookup can find it again.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit allows state loss, so a pager update after the activity saved its state
            // does not throw. executePendingTransactions then runs the commit at once, so fragment
            // views exist before the pager matches them.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager matches its child views to pages through this, comparing each fragment's root
        // view.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, int position) {
        // Container id 5 and page 1 give android:switcher:5:1.
        return "android:switcher:" + viewId + ":" + position;
    }
}
