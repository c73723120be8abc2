/*
 * Builds the order-creation screen on top of CreateOrderActivity and supplies its extras, views,
 * click handling and a typed launch builder. onCreate swaps in this activity's own
 * OnViewChangedNotifier and runs init_, which registers this activity as listener, fetches the
 * AnimUtils_ and SharePreferenceUtils_ instances and copies intent extras into fields. It then
 * calls super.onCreate and inflates the layout. Every setContentView variant fires the notifier,
 * which calls onViewChanged to look up views, attach click listeners and finally call onPageStart.
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads back, so a launch
 * through intent(...) fills the fields before the parent's onCreate runs.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.post.ApplyInfoBean;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Declared final; it assigns inherited view and data fields directly and calls the parent's click
 * handlers, so those members must stay visible to this subclass.
 */
public final class CreateOrderActivity_ extends CreateOrderActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys; each string equals the literal used both in injectExtras_ and in the matching
     * IntentBuilder_ setter, so renaming one means changing all three places.
     */
    public static final String DATE_LIST_FROM_POST_EXTRA = "dateListFromPost";
    public static final String COMMON_PRICE_EXTRA = "commonPrice";
    public static final String APPLY_INFO_LIST_EXTRA = "applyInfoList";
    public static final String CITY_FROM_POST_EXTRA = "cityFromPost";
    public static final String TITLE_FROM_POST_EXTRA = "titleFromPost";
    public static final String IS_FROM_POST_EXTRA = "isFromPost";
    public static final String MAIN_CATEGORY_STRING_EXTRA = "mainCategoryString";
    /**
     * Per-instance notifier that gets this activity as listener during init_ and is fired by each
     * setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current; swapping in this one makes the
        // registerOnViewChangedListener call inside init_ attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected helper instances and extras are already set
        // when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so registrations made afterwards elsewhere are not routed
        // to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here, after super.onCreate, triggers onViewChanged through the override below,
        // so views are bound only after the parent's onCreate has returned.
        setContentView(R.layout.activity_create_order);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier resolve views against this activity's content view; the result is null
        // when the id is not in the layout.
        return findViewById(id);
    }

    /**
     * Called once from onCreate while this activity's notifier is the current one.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the super call, so replacing the content view
        // re-runs onViewChanged: fields are re-bound, listeners re-attached and onPageStart called
        // again.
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
     * Entry points for launching this activity; the Fragment overloads let startForResult deliver
     * the result to that fragment instead of to its host activity.
     */
    public static CreateOrderActivity_.IntentBuilder_ intent(Context context) {
        return new CreateOrderActivity_.IntentBuilder_(context);
    }

    public static CreateOrderActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateOrderActivity_.IntentBuilder_(fragment);
    }

    public static CreateOrderActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CreateOrderActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Assigns every view field from the current content view; an id missing from the layout yields
     * null, which the checks below skip so no listener is attached to it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pii_orderTitle = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_orderTitle);
        tv_orderTitleExtra = (TextView) hasViews.internalFindViewById(R.id.tv_orderTitleExtra);
        pii_playDate = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_playDate);
        pii_playCity = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_playCity);
        pii_playAddress = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_playAddress);
        tv_playAddressExtra = (TextView) hasViews.internalFindViewById(R.id.tv_playAddressExtra);
        pii_major = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_major);
        tv_personCount = (TextView) hasViews.internalFindViewById(R.id.tv_personCount);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        pii_playFee = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_playFee);
        pii_remark = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_remark);
        tv_remarkContent = (TextView) hasViews.internalFindViewById(R.id.tv_remarkContent);
        pii_environment = (UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_environment);
        rv_environmentPic = (RecyclerView) hasViews.internalFindViewById(R.id.rv_environmentPic);
        btn_publish = (Button) hasViews.internalFindViewById(R.id.btn_publish);
        iv_agreeDealProtocolBtn = (ImageView) hasViews.internalFindViewById(R.id.iv_agreeDealProtocolBtn);

        // The protocol text view is only needed for its click listener, so it is kept in a local
        // rather than a field.
        View view_tv_2DealProtocol = hasViews.internalFindViewById(R.id.tv_2DealProtocol);

        // Several handlers are shared by two views: the title item and its extra text both call
        // pii_orderTitleClick, and the address, remark and environment pairs work the same way, so
        // tapping either view of a pair has the same effect.
        if (pii_orderTitle != null) {
            pii_orderTitle.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_orderTitleClick();
                        }
                    });
        }
        if (tv_orderTitleExtra != null) {
            tv_orderTitleExtra.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_orderTitleClick();
                        }
                    });
        }
        if (pii_playAddress != null) {
            pii_playAddress.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_playAddressClick();
                        }
                    });
        }
        if (tv_playAddressExtra != null) {
            tv_playAddressExtra.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_playAddressClick();
                        }
                    });
        }
        if (pii_remark != null) {
            pii_remark.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_remarkClick();
                        }
                    });
        }
        if (tv_remarkContent != null) {
            tv_remarkContent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_remarkClick();
                        }
                    });
        }
        if (pii_playCity != null) {
            pii_playCity.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_playCityClick();
                        }
                    });
        }
        if (pii_playDate != null) {
            pii_playDate.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_playDateClick();
                        }
                    });
        }
        if (pii_major != null) {
            pii_major.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_majorClick();
                        }
                    });
        }
        if (pii_playFee != null) {
            pii_playFee.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_playFeeClick();
                        }
                    });
        }
        if (pii_environment != null) {
            pii_environment.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_environmentClick();
                        }
                    });
        }
        if (rv_environmentPic != null) {
            rv_environmentPic.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.pii_environmentClick();
                        }
                    });
        }
        if (iv_agreeDealProtocolBtn != null) {
            iv_agreeDealProtocolBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.iv_agreeDealProtocolBtnClick();
                        }
                    });
        }
        if (view_tv_2DealProtocol != null) {
            view_tv_2DealProtocol.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.tv_2DealProtocolClick();
                        }
                    });
        }
        if (btn_publish != null) {
            btn_publish.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateOrderActivity_.this.btn_publishClick();
                        }
                    });
        }
        // Called last so onPageStart sees every view field assigned and every listener in place.
        onPageStart();
    }

    /**
     * Copies only the keys present in the extras; a missing key leaves the field's current value,
     * and a null Bundle leaves every field untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mainCategoryString")) {
                mainCategoryString = extras_.getString("mainCategoryString");
            }
            if (extras_.containsKey("applyInfoList")) {
                applyInfoList = extras_.getParcelableArrayList("applyInfoList");
            }
            if (extras_.containsKey("isFromPost")) {
                isFromPost = extras_.getBoolean("isFromPost");
            }
            if (extras_.containsKey("commonPrice")) {
                commonPrice = extras_.getLong("commonPrice");
            }
            if (extras_.containsKey("titleFromPost")) {
                titleFromPost = extras_.getString("titleFromPost");
            }
            if (extras_.containsKey("dateListFromPost")) {
                // The date list travels as a Serializable ArrayList of Long, matching the
                // dateListFromPost builder setter, and is cast back here.
                dateListFromPost = ((ArrayList<Long> ) extras_.getSerializable("dateListFromPost"));
            }
            if (extras_.containsKey("cityFromPost")) {
                cityFromPost = extras_.getString("cityFromPost");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras when the intent is replaced; keys absent from the new intent keep their
        // previous values, e.g. a new intent carrying only isFromPost=false leaves titleFromPost
        // as it was.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        // Passes the parent's loading animation to the UI thread through UiThreadExecutor with an
        // empty id and zero delay, so callers may invoke it from a thread other than the main one.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateOrderActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }
        }, 0L);
    }

    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        // Same UI-thread hand-off as showLoadingAnim, used for stopping the animation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateOrderActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }
        }, 0L);
    }

    /**
     * Fluent builder whose setters store extras on the wrapped intent; the optional fragment
     * fields decide which component starts the activity in startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<CreateOrderActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateOrderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the context from the fragment's host activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), CreateOrderActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CreateOrderActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in this order: support fragment, then platform fragment, then an
         * Activity context, and passes requestCode in each of these cases. A plain Context has no
         * result channel, so the last branch falls back to startActivity and the requestCode is
         * dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * Each setter writes one extra under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public CreateOrderActivity_.IntentBuilder_ mainCategoryString(String mainCategoryString) {
            return super.extra("mainCategoryString", mainCategoryString);
        }

        /**
         * ApplyInfoBean entries go in as a parcelable list and are read back with
         * getParcelableArrayList.
         */
        public CreateOrderActivity_.IntentBuilder_ applyInfoList(ArrayList<ApplyInfoBean> applyInfoList) {
            return super.extra("applyInfoList", applyInfoList);
        }

        public CreateOrderActivity_.IntentBuilder_ isFromPost(boolean isFromPost) {
            return super.extra("isFromPost", isFromPost);
        }

        public CreateOrderActivity_.IntentBuilder_ commonPrice(long commonPrice) {
            return super.extra("commonPrice", commonPrice);
        }

        public CreateOrderActivity_.IntentBuilder_ titleFromPost(String titleFromPost) {
            return super.extra("titleFromPost", titleFromPost);
        }

        public CreateOrderActivity_.IntentBuilder_ dateListFromPost(ArrayList<Long> dateListFromPost) {
            return super.extra("dateListFromPost", dateListFromPost);
        }

        public CreateOrderActivity_.IntentBuilder_ cityFromPost(String cityFromPost) {
            return super.extra("cityFromPost", cityFromPost);
        }
    }
}
