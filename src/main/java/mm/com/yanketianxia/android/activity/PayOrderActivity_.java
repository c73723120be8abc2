/*
 * Extends PayOrderActivity to fill its fields and to run some of its methods on set threads.
 * onCreate swaps in this object's view notifier, looks up the AnimUtils_ and SharePreferenceUtils_
 * instances and copies Intent extras into fields, all before the parent's onCreate runs.
 * setContentView then fires onViewChanged, which binds views, attaches click handlers and calls
 * onPageStart last. The loading animations and updatePayResult are posted to the UI thread, and
 * toCheckPayResult runs on a background thread after a delay. IntentBuilder_ writes extras under
 * the same keys that injectExtras_ reads.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.pay.PayResultBySelf;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayOrderActivity_
    extends PayOrderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it holds the listener registered in init_ and is notified after each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The same keys are written by IntentBuilder_ and read by injectExtras_; if one side is
     * renamed alone, the field silently keeps its default.
     */
    public final static String PAGE_TYPE_EXTRA = "pageType";
    public final static String PAYMENT_DEADLINES_EXTRA = "paymentDeadlines";
    public final static String ORDER_TITLE_EXTRA = "orderTitle";
    public final static String PAY_MONEY_EXTRA = "payMoney";
    public final static String ORDER_ID_LIST_EXTRA = "orderIdList";
    public final static String ORDER_ID_EXTRA = "orderId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener in init_ attaches
        // to this instance's notifier, then restored. init_ runs before super.onCreate so extras
        // and helpers are already set when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the override below then notifies listeners, which
        // binds views and starts the page.
        setContentView(R.layout.activity_pay_order);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type decides it; a wrong type fails with
        // ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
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
        // Notifies only after super has inflated the layout, so the lookups in onViewChanged can
        // find the views.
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

    public static PayOrderActivity_.IntentBuilder_ intent(Context context) {
        return new PayOrderActivity_.IntentBuilder_(context);
    }

    public static PayOrderActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PayOrderActivity_.IntentBuilder_(fragment);
    }

    public static PayOrderActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new PayOrderActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, so each listener below is attached
        // only when its view exists.
        tv_rechargeTypeLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_rechargeTypeLabel));
        iv_divider = ((ImageView) hasViews.internalFindViewById(R.id.iv_divider));
        pii_playFee = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_playFee));
        pii_walletMoney = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_walletMoney));
        ll_wechatPay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_wechatPay));
        ll_aliPay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_aliPay));
        btn_payNow = ((Button) hasViews.internalFindViewById(R.id.btn_payNow));
        // Kept as a local rather than a field because it only needs a click handler.
        View view_btn_payLatter = hasViews.internalFindViewById(R.id.btn_payLatter);
        if (ll_wechatPay != null) {
            ll_wechatPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderActivity_.this.ll_wechatPayClick();
                }

            }
            );
        }
        if (ll_aliPay != null) {
            ll_aliPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderActivity_.this.ll_aliPayClick();
                }

            }
            );
        }
        if (btn_payNow != null) {
            btn_payNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderActivity_.this.btn_payNowClick();
                }

            }
            );
        }
        if (view_btn_payLatter != null) {
            view_btn_payLatter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderActivity_.this.btn_payLatterClick();
                }

            }
            );
        }
        // Runs after every binding and listener is in place. It runs again on each further
        // setContentView call.
        onPageStart();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, every field keeps its current value. Each key overwrites only when
        // present, so after setIntent a missing key leaves the earlier value.
        if (extras_!= null) {
            if (extras_.containsKey(ORDER_TITLE_EXTRA)) {
                orderTitle = ((String) extras_.getString(ORDER_TITLE_EXTRA));
            }
            if (extras_.containsKey(ORDER_ID_LIST_EXTRA)) {
                // The list travels as a Serializable, and the cast fails if another type was
                // stored under this key.
                orderIdList = ((ArrayList<Long> ) extras_.getSerializable(ORDER_ID_LIST_EXTRA));
            }
            if (extras_.containsKey(PAY_MONEY_EXTRA)) {
                payMoney = extras_.getDouble(PAY_MONEY_EXTRA);
            }
            if (extras_.containsKey(PAYMENT_DEADLINES_EXTRA)) {
                paymentDeadlines = extras_.getLong(PAYMENT_DEADLINES_EXTRA);
            }
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                orderId = extras_.getLong(ORDER_ID_EXTRA);
            }
            if (extras_.containsKey(PAGE_TYPE_EXTRA)) {
                pageType = extras_.getInt(PAGE_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so the fields follow the new Intent. Keys missing from it keep the
        // earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        // The parent implementation always runs on the main thread, whichever thread calls this,
        // so the view work inside it is done on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayOrderActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }

        }
        , 0);
    }

    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayOrderActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }

        }
        , 0);
    }

    @Override
    void updatePayResult(final PayResultBySelf bean) {
        // Runs the result update on the UI thread, so a caller on a background thread can pass the
        // bean in directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayOrderActivity_.super.updatePayResult(bean);
            }

        }
        , 0);
    }

    @Override
    void toCheckPayResult() {
        // The task waits 1000 ms and then runs the parent check on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {


            @Override
            public void execute() {
                try {
                    PayOrderActivity_.super.toCheckPayResult();
                } catch (Throwable e) {
                    // Passes errors to the default uncaught handler so a failure is reported
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PayOrderActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PayOrderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment must already be
            // attached.
            super(fragment.getActivity(), PayOrderActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PayOrderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then framework fragment, then an Activity
            // context, then any other context. With a fragment, the result goes to that fragment's
            // onActivityResult; with a plain context, startActivity is used and the request code
            // is dropped.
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
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra and returns the builder, so calls can be chained before
         * start or startForResult.
         */
        public PayOrderActivity_.IntentBuilder_ orderTitle(String orderTitle) {
            return super.extra(ORDER_TITLE_EXTRA, orderTitle);
        }

        /**
         * Stored as a Serializable, which is why injectExtras_ reads it back with getSerializable.
         */
        public PayOrderActivity_.IntentBuilder_ orderIdList(ArrayList<Long> orderIdList) {
            return super.extra(ORDER_ID_LIST_EXTRA, orderIdList);
        }

        public PayOrderActivity_.IntentBuilder_ payMoney(double payMoney) {
            return super.extra(PAY_MONEY_EXTRA, payMoney);
        }

        public PayOrderActivity_.IntentBuilder_ paymentDeadlines(long paymentDeadlines) {
            return super.extra(PAYMENT_DEADLINES_EXTRA, paymentDeadlines);
        }

        public PayOrderActivity_.IntentBuilder_ orderId(long orderId) {
            return super.extra(ORDER_ID_EXTRA, orderId);
        }

        public PayOrderActivity_.IntentBuilder_ pageType(int pageType) {
            return super.extra(PAGE_TYPE_EXTRA, pageType);
        }

    }

}
