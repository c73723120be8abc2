/*
 * Subclass that connects PostDetailAppliedActivity to its layout, extras and click handlers. In
 * onCreate, init_ registers this instance as view-changed listener, injects the helpers and reads
 * the extras under a temporarily swapped notifier; setting the layout then notifies onViewChanged.
 * onViewChanged looks up the views, attaches click listeners and calls onPageStart. The nested
 * IntentBuilder_ builds the launching intent with the informId and thisPostInNotRead extras.
 * showLoadingAnim and cancelLoadingAnim are forwarded onto the UI thread.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class PostDetailAppliedActivity_ extends PostDetailAppliedActivity
        implements HasViews, OnViewChangedListener {

    public static final String INFORM_ID_EXTRA = "informId";
    public static final String THIS_POST_IN_NOT_READ_EXTRA = "thisPostInNotRead";
    /**
     * Notifier owned by this instance. Each setContentView override calls it after the content
     * changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ attach to it. The
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged and therefore onPageStart, by which time
        // the extras are already injected.
        setContentView(R.layout.activity_post_detail_applied);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Casts to whatever view type the caller expects; a wrong type fails only where the result
        // is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
        // Extras are read before super.onCreate and before the layout is set, so informId is ready
        // when onPageStart starts loading.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PostDetailAppliedActivity_.IntentBuilder_ intent(Context context) {
        return new PostDetailAppliedActivity_.IntentBuilder_(context);
    }

    public static PostDetailAppliedActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PostDetailAppliedActivity_.IntentBuilder_(fragment);
    }

    public static PostDetailAppliedActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PostDetailAppliedActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Assigns every view field, attaches a click listener only to views that exist, and calls
     * onPageStart last so that it sees all views. It runs on each setContentView call, so setting
     * content again would run onPageStart again.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_tabFriend = ((TextView) hasViews.internalFindViewById(R.id.tv_tabFriend));
        view_tabFriend = hasViews.internalFindViewById(R.id.view_tabFriend);
        tv_tabHot = ((TextView) hasViews.internalFindViewById(R.id.tv_tabHot));
        view_tabHot = hasViews.internalFindViewById(R.id.view_tabHot);
        tv_tabNew = ((TextView) hasViews.internalFindViewById(R.id.tv_tabNew));
        view_tabNew = hasViews.internalFindViewById(R.id.view_tabNew);
        iv_arrowIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrowIcon));
        tv_deadLine = ((TextView) hasViews.internalFindViewById(R.id.tv_deadLine));
        swipeRefreshView = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshView));
        ll_informDetail = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_informDetail));
        tv_publishDate = ((TextView) hasViews.internalFindViewById(R.id.tv_publishDate));
        tv_playDate = ((TextView) hasViews.internalFindViewById(R.id.tv_playDate));
        tv_playLocation = ((TextView) hasViews.internalFindViewById(R.id.tv_playLocation));
        tv_applyLocation = ((TextView) hasViews.internalFindViewById(R.id.tv_applyLocation));
        tv_playRequire = ((TextView) hasViews.internalFindViewById(R.id.tv_playRequire));
        tv_playMoney = ((TextView) hasViews.internalFindViewById(R.id.tv_playMoney));
        tv_applyCount = ((TextView) hasViews.internalFindViewById(R.id.tv_applyCount));
        tv_remark = ((TextView) hasViews.internalFindViewById(R.id.tv_remark));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        View view_ll_informDetailTitle = hasViews.internalFindViewById(R.id.ll_informDetailTitle);
        if (view_ll_informDetailTitle!= null) {
            view_ll_informDetailTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_informDetailTitleClick();
                }
            });
        }
        if (tv_tabFriend!= null) {
            tv_tabFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_tabFriendClick();
                }
            });
        }
        if (tv_tabHot!= null) {
            tv_tabHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_tabHotClick();
                }
            });
        }
        if (tv_tabNew!= null) {
            tv_tabNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_tabNewClick();
                }
            });
        }
        onPageStart();
    }

    /**
     * A field is overwritten only when its key is present. Missing extras keep the defaults, 0 for
     * informId and false for thisPostInNotRead.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("informId")) {
                informId = extras_.getLong("informId");
            }
            if (extras_.containsKey("thisPostInNotRead")) {
                thisPostInNotRead = extras_.getBoolean("thisPostInNotRead");
            }
        }
    }

    /**
     * Re-reads the extras so that a replacement intent updates informId and thisPostInNotRead. It
     * does not reload any data by itself.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the base showLoadingAnim through UiThreadExecutor with an empty id and no delay, so it
     * is safe to call from any thread.
     */
    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PostDetailAppliedActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }
        }, 0L);
    }

    /**
     * Forwards cancelLoadingAnim to the UI thread in the same way, with no delay.
     */
    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PostDetailAppliedActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }
        }, 0L);
    }

    /**
     * Holds the context plus at most one fragment, since each constructor sets at most one.
     * startForResult tries the support fragment first, then the platform fragment, then the
     * context.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PostDetailAppliedActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PostDetailAppliedActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PostDetailAppliedActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PostDetailAppliedActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot start for result, so it falls back
                    // to a plain start and the request code is not used.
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

        public PostDetailAppliedActivity_.IntentBuilder_ informId(long informId) {
            // Stores the value under the same key that injectExtras_ reads back.
            return super.extra("informId", informId);
        }

        public PostDetailAppliedActivity_.IntentBuilder_ thisPostInNotRead(boolean thisPostInNotRead) {
            // Stores the flag under the key that injectExtras_ reads into thisPostInNotRead.
            return super.extra("thisPostInNotRead", thisPostInNotRead);
        }

    }

}
