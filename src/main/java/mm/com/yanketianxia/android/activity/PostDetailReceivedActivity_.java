/*
 * Wires PostDetailReceivedActivity to the AndroidAnnotations runtime. It injects helper objects
 * and intent extras, binds the layout's views, attaches click handlers and moves two
 * loading-animation calls onto the UI thread. onCreate installs this instance's
 * OnViewChangedNotifier while init_ registers the activity as a listener, then restores the
 * previous notifier. Setting the content view then fires notifyViewChanged, which runs
 * onViewChanged to look up views and finally call onPageStart. IntentBuilder_ builds the launching
 * intent and writes the same extra keys that injectExtras_ reads back.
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

public final class PostDetailReceivedActivity_
    extends PostDetailReceivedActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them. Renaming only one side leaves the field at its previous value, because a missing key
     * is skipped.
     */
    public final static String INFORM_ID_EXTRA = "informId";
    public final static String IS_FROM_HISTORY_POST_PAGE_EXTRA = "isFromHistoryPostPage";
    public final static String THIS_POST_IN_NOT_READ_EXTRA = "thisPostInNotRead";
    /**
     * Only listeners registered while this notifier is installed in onCreate receive its
     * notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the registration in init_ lands on it. The
        // notifier that was current before is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the helper fields and extras are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, which binds views and calls
        // onPageStart. The view fields stay null until this line.
        setContentView(R.layout.activity_post_detail_received);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched type shows up as a ClassCastException where the
        // caller casts or assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills helper fields declared in the parent before super.onCreate, so parent code can use
        // them from onCreate onward.
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so onViewChanged rebinds views to the
        // content just set. Calling any of them again repeats the binding and calls onPageStart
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
     * Static entry points for launching. Each returns a builder whose fluent setters add the
     * extras this activity reads.
     */
    public static PostDetailReceivedActivity_ .IntentBuilder_ intent(Context context) {
        return new PostDetailReceivedActivity_ .IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new PostDetailReceivedActivity_ .IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PostDetailReceivedActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. Only the four clickable views below
        // are null-checked before use.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tv_deadLine = ((TextView) hasViews.internalFindViewById(R.id.tv_deadLine));
        iv_status = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
        tv_date = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        tv_money = ((TextView) hasViews.internalFindViewById(R.id.tv_money));
        tv_remark = ((TextView) hasViews.internalFindViewById(R.id.tv_remark));
        ll_publisher = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_publisher));
        tv_publisher = ((TextView) hasViews.internalFindViewById(R.id.tv_publisher));
        iv_userCover = ((ImageView) hasViews.internalFindViewById(R.id.iv_userCover));
        tv_historyCount = ((TextView) hasViews.internalFindViewById(R.id.tv_historyCount));
        tv_historyDetail = ((TextView) hasViews.internalFindViewById(R.id.tv_historyDetail));
        iv_arrowPoster = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrowPoster));
        ll_hisFriend = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_hisFriend));
        tv_hisFriendCount = ((TextView) hasViews.internalFindViewById(R.id.tv_hisFriendCount));
        iv_arrowHisFriend = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrowHisFriend));
        ll_commonFriend = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_commonFriend));
        tv_commonFriendCount = ((TextView) hasViews.internalFindViewById(R.id.tv_commonFriendCount));
        iv_commonFriend = ((ImageView) hasViews.internalFindViewById(R.id.iv_commonFriend));
        rl_commBottomBtn = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_commBottomBtn));
        btn_commBottomBtn = ((Button) hasViews.internalFindViewById(R.id.btn_commBottomBtn));
        tv_postFailReasonTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_postFailReasonTitle));
        tv_postFailReason = ((TextView) hasViews.internalFindViewById(R.id.tv_postFailReason));
        ll_player = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_player));
        tv_playerCount = ((TextView) hasViews.internalFindViewById(R.id.tv_playerCount));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // Each handler delegates to a parent method. A view that is missing simply gets no
        // handler.
        if (ll_publisher!= null) {
            ll_publisher.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostDetailReceivedActivity_ .this.ll_publisherClick();
                }

            }
            );
        }
        if (ll_hisFriend!= null) {
            ll_hisFriend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostDetailReceivedActivity_ .this.ll_hisFriendClick();
                }

            }
            );
        }
        if (ll_commonFriend!= null) {
            ll_commonFriend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostDetailReceivedActivity_ .this.ll_commonFriendClick();
                }

            }
            );
        }
        if (btn_commBottomBtn!= null) {
            btn_commBottomBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostDetailReceivedActivity_ .this.btn_commBottomBtnClick();
                }

            }
            );
        }
        // Called last, after every view field is assigned and every handler is attached, so
        // onPageStart can rely on them.
        onPageStart();
    }

    private void injectExtras_() {
        // A key absent from the bundle leaves its field at whatever value it already had. A null
        // bundle leaves all three fields unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(INFORM_ID_EXTRA)) {
                informId = extras_.getLong(INFORM_ID_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_HISTORY_POST_PAGE_EXTRA)) {
                isFromHistoryPostPage = extras_.getBoolean(IS_FROM_HISTORY_POST_PAGE_EXTRA);
            }
            if (extras_.containsKey(THIS_POST_IN_NOT_READ_EXTRA)) {
                thisPostInNotRead = extras_.getBoolean(THIS_POST_IN_NOT_READ_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever a new intent is set. informId and the two flags are
        // overwritten only by keys the new intent actually contains.
        injectExtras_();
    }

    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        // Posts the parent's implementation to the UI thread with zero delay, so it can be called
        // from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostDetailReceivedActivity_ .super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }

        }
        , 0L);
    }

    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        // Uses the same UI-thread hop as showLoadingAnim. The parameters are final so the Runnable
        // can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostDetailReceivedActivity_ .super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }

        }
        , 0L);
    }

    /**
     * Collects extras into its intent and launches the activity. It remembers which kind of
     * fragment, if any, created it, so that startForResult launches from that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PostDetailReceivedActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PostDetailReceivedActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PostDetailReceivedActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PostDetailReceivedActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks in this order: support fragment, then framework fragment, then an Activity
            // context, and otherwise a plain startActivity, which drops requestCode. The
            // support-fragment path passes no options bundle.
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
            // The returned starter wraps the builder's context for calls made after the launch.
            return new PostActivityStarter(context);
        }

        public PostDetailReceivedActivity_ .IntentBuilder_ informId(long informId) {
            // Each setter stores its value under the key injectExtras_ reads and returns the
            // builder for chaining. For example,
            // intent(ctx).informId(42L).thisPostInNotRead(true).start() launches with informId 42.
            return super.extra(INFORM_ID_EXTRA, informId);
        }

        public PostDetailReceivedActivity_ .IntentBuilder_ isFromHistoryPostPage(boolean isFromHistoryPostPage) {
            return super.extra(IS_FROM_HISTORY_POST_PAGE_EXTRA, isFromHistoryPostPage);
        }

        public PostDetailReceivedActivity_ .IntentBuilder_ thisPostInNotRead(boolean thisPostInNotRead) {
            return super.extra(THIS_POST_IN_NOT_READ_EXTRA, thisPostInNotRead);
        }

    }

}
