/*
 * Subclass of OrderDetailActivity that fills its utilities, intent extras and view fields around
 * the base onCreate, and offers a fluent builder for launching it. onCreate installs this
 * instance's view-change notifier while init_ registers the listener, fetches the two utility
 * instances and copies extras into fields, then restores the previous notifier before inflating
 * the layout. Each setContentView overload fires the notifier, which calls onViewChanged to bind
 * the view fields, attach the copy-button click handler and finally call onPageStart.
 * Loading-animation calls are rerouted onto the UI thread.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_
    extends OrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are written by IntentBuilder_ and read by injectExtras_, so both must change
     * together; a key that no longer matches is simply skipped by containsKey and the field keeps
     * its previous value.
     */
    public final static String ORDER_ID_EXTRA = "orderId";
    public final static String ORDER_TYPE_EXTRA = "orderType";
    public final static String ORDER_STATUS_EXTRA = "orderStatus";
    public final static String THIS_ORDER_IS_NOT_READ_EXTRA = "thisOrderIsNotRead";
    /**
     * Owned by this instance; collects the listener registered in init_ and is fired from every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that the registration inside init_
        // lands on it; the previous notifier is put back once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so extras and utilities are already in the fields when
        // the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate, so view fields stay unassigned during it and onViewChanged,
        // with onPageStart, fires only from here.
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; an id absent from the current layout yields null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content view rebinds all view fields and runs
        // onPageStart again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Fragment overloads keep the fragment so that startForResult delivers the result to it
     * instead of to the host activity.
     */
    public static OrderDetailActivity_.IntentBuilder_ intent(Context context) {
        return new OrderDetailActivity_.IntentBuilder_(context);
    }

    public static OrderDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new OrderDetailActivity_.IntentBuilder_(fragment);
    }

    public static OrderDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OrderDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast fails with ClassCastException if an id is bound to a different widget type in
        // the layout; a missing id just leaves the field null.
        swipeRefreshView = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshView));
        tv_orderStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_orderStatus));
        iv_orderStatus = ((ImageView) hasViews.internalFindViewById(R.id.iv_orderStatus));
        tv_leftTime = ((TextView) hasViews.internalFindViewById(R.id.tv_leftTime));
        tv_orderTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_orderTitle));
        tv_orderNo = ((TextView) hasViews.internalFindViewById(R.id.tv_orderNo));
        tv_publishDate = ((TextView) hasViews.internalFindViewById(R.id.tv_publishDate));
        tv_playDate = ((TextView) hasViews.internalFindViewById(R.id.tv_playDate));
        tv_playCity = ((TextView) hasViews.internalFindViewById(R.id.tv_playCity));
        ll_playAddress = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_playAddress));
        tv_playAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_playAddress));
        tv_playFee = ((TextView) hasViews.internalFindViewById(R.id.tv_playFee));
        ll_returnBackFee = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_returnBackFee));
        tv_returnBackFeeTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_returnBackFeeTitle));
        tv_returnBackFee = ((TextView) hasViews.internalFindViewById(R.id.tv_returnBackFee));
        ll_remark = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_remark));
        tv_remark = ((TextView) hasViews.internalFindViewById(R.id.tv_remark));
        iv_posterCover = ((ImageView) hasViews.internalFindViewById(R.id.iv_posterCover));
        tv_personLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_personLabel));
        tv_posterName = ((TextView) hasViews.internalFindViewById(R.id.tv_posterName));
        ll_photo = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_photo));
        hsv_photoContent = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.hsv_photoContent));
        tv_photoSize = ((TextView) hasViews.internalFindViewById(R.id.tv_photoSize));
        ll_photoContent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_photoContent));
        tv_commentTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_commentTitle));
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_comment));
        iv_divider = ((ImageView) hasViews.internalFindViewById(R.id.iv_divider));
        tv_commentTitle2 = ((TextView) hasViews.internalFindViewById(R.id.tv_commentTitle2));
        rl_comment2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_comment2));
        View view_tv_copyOrderNoBtn = hasViews.internalFindViewById(R.id.tv_copyOrderNoBtn);
        // Only this lookup is null-checked, so a layout without the copy button gets no listener
        // instead of a crash.
        if (view_tv_copyOrderNoBtn!= null) {
            view_tv_copyOrderNoBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.tv_copyOrderNoBtnClick();
                }

            }
            );
        }
        // Called last, after every view field above has been assigned.
        onPageStart();
    }

    private void injectExtras_() {
        // Null when the intent carries no extras; then all four fields keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Keys are checked one by one, so an intent carrying only orderId 42 sets orderId to
            // 42 and leaves type, status and the unread flag untouched.
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                // Bundle.getLong returns 0 if the value was stored as another type, such as an
                // int, so callers should set it through orderId(long).
                orderId = extras_.getLong(ORDER_ID_EXTRA);
            }
            if (extras_.containsKey(ORDER_TYPE_EXTRA)) {
                orderType = extras_.getInt(ORDER_TYPE_EXTRA);
            }
            if (extras_.containsKey(ORDER_STATUS_EXTRA)) {
                orderStatus = extras_.getInt(ORDER_STATUS_EXTRA);
            }
            if (extras_.containsKey(THIS_ORDER_IS_NOT_READ_EXTRA)) {
                thisOrderIsNotRead = extras_.getBoolean(THIS_ORDER_IS_NOT_READ_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here means a new intent passed to setIntent overwrites the order
        // fields; views are not rebound by this call.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        // With id "" and zero delay the task is posted to the main-thread handler, so this returns
        // before the base method runs, even when called on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderDetailActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }
        }
        , 0L);
    }

    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        // Posted the same way as showLoadingAnim, so a cancel requested after a show runs after it
        // in queue order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderDetailActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used; both null means
         * launching from the plain context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its getActivity() supplies the context the
            // intent is built with.
            super(fragment.getActivity(), OrderDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, platform fragment, activity, then plain
            // startActivity; only the last three pass lastOptions, and the plain-context path
            // drops requestCode so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the launching context so transition calls can follow the start.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the shared key and returns the builder for chaining,
         * as in intent(ctx).orderId(7).orderType(2).start().
         */
        public OrderDetailActivity_.IntentBuilder_ orderId(long orderId) {
            return super.extra(ORDER_ID_EXTRA, orderId);
        }

        public OrderDetailActivity_.IntentBuilder_ orderType(int orderType) {
            return super.extra(ORDER_TYPE_EXTRA, orderType);
        }

        public OrderDetailActivity_.IntentBuilder_ orderStatus(int orderStatus) {
            return super.extra(ORDER_STATUS_EXTRA, orderStatus);
        }

        public OrderDetailActivity_.IntentBuilder_ thisOrderIsNotRead(boolean thisOrderIsNotRead) {
            return super.extra(THIS_ORDER_IS_NOT_READ_EXTRA, thisOrderIsNotRead);
        }

    }

}
