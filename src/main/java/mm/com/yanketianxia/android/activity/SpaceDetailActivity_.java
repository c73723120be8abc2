/*
 * Finishes SpaceDetailActivity by filling its fields and wiring its handlers. During onCreate it
 * installs its own view-change notifier and registers itself with it. It then fetches the helper
 * instances and copies the spaceId and title extras before the base onCreate runs, and restores
 * the previous notifier afterwards. Each setContentView call fires onViewChanged, which looks up
 * every view field by id, attaches click listeners that call the base class's handler methods, and
 * finally calls onPageStart. Loading-animation calls are moved onto the main thread, and
 * IntentBuilder_ builds the launching intent with the same two extras.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.Banner;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.ui.FlowLayout;
import mm.com.yanketianxia.android.ui.ObservableScrollView;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpaceDetailActivity_
    extends SpaceDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ and injectExtras_, so a value put by spaceId() or title() is
     * read back under the same name.
     */
    public final static String SPACE_ID_EXTRA = "spaceId";
    public final static String TITLE_EXTRA = "title";
    /**
     * Belongs to this instance; the setContentView overrides notify it directly rather than
     * whichever notifier is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration inside init_ attaches
        // here; the returned previous notifier is kept for restoring below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so spaceId, title and the helper fields are already set when
        // the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier after the base onCreate, which leaves the current
        // notifier as it was before this activity was created.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so onPageStart runs at the very end of
        // onCreate, after all fields and listeners exist.
        setContentView(R.layout.activity_space_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the layout has no view with that id, which is why onViewChanged checks
        // clickable views for null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Helpers are set before any view work, so onPageStart and the click handlers can rely on
        // them.
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Every overload notifies after the content is replaced, so a second setContentView call
     * rebinds all fields and listeners and runs onPageStart again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen; the variant chosen decides which object later starts
     * the activity in startForResult.
     */
    public static SpaceDetailActivity_.IntentBuilder_ intent(Context context) {
        return new SpaceDetailActivity_.IntentBuilder_(context);
    }

    public static SpaceDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SpaceDetailActivity_.IntentBuilder_(fragment);
    }

    public static SpaceDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new SpaceDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a view of a different class makes the cast throw
        // ClassCastException.
        rl_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title));
        iBtn_back = ((ImageButton) hasViews.internalFindViewById(R.id.iBtn_back));
        osv_content = ((ObservableScrollView) hasViews.internalFindViewById(R.id.osv_content));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        iv_gender = ((ImageView) hasViews.internalFindViewById(R.id.iv_gender));
        tv_location = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
        tv_tag = ((TextView) hasViews.internalFindViewById(R.id.tv_tag));
        tv_likeCount = ((TextView) hasViews.internalFindViewById(R.id.tv_likeCount));
        ll_payRange = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_payRange));
        tv_payRange = ((TextView) hasViews.internalFindViewById(R.id.tv_payRange));
        tv_countYanke = ((TextView) hasViews.internalFindViewById(R.id.tv_countYanke));
        tv_generalCount = ((TextView) hasViews.internalFindViewById(R.id.tv_generalCount));
        tv_artCount = ((TextView) hasViews.internalFindViewById(R.id.tv_artCount));
        tv_commonCount = ((TextView) hasViews.internalFindViewById(R.id.tv_commonCount));
        iv_aboveCategoryDivider = ((ImageView) hasViews.internalFindViewById(R.id.iv_aboveCategoryDivider));
        ll_categoryLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_categoryLabel));
        ll_mainCategory = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_mainCategory));
        ll_secondCategory = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_secondCategory));
        bannerView = ((Banner) hasViews.internalFindViewById(R.id.bannerView));
        ll_programmeLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_programmeLabel));
        rl_programmeContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_programmeContent));
        flowLayout = ((FlowLayout) hasViews.internalFindViewById(R.id.flowLayout));
        tv_programmeCount = ((TextView) hasViews.internalFindViewById(R.id.tv_programmeCount));
        ll_introductionLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_introductionLabel));
        tv_introduction = ((TextView) hasViews.internalFindViewById(R.id.tv_introduction));
        ll_historyLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_historyLabel));
        ll_historyContent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_historyContent));
        iv_aboveOneWordDivider = ((ImageView) hasViews.internalFindViewById(R.id.iv_aboveOneWordDivider));
        ll_oneWord = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_oneWord));
        tv_oneWord = ((TextView) hasViews.internalFindViewById(R.id.tv_oneWord));
        ll_videoLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_videoLabel));
        rl_videoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_videoLayout));
        tv_videoCount = ((TextView) hasViews.internalFindViewById(R.id.tv_videoCount));
        rl_video1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_video1));
        rl_video2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_video2));
        ll_commentLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_commentLabel));
        rl_commentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_commentLayout));
        tv_commentContent = ((TextView) hasViews.internalFindViewById(R.id.tv_commentContent));
        hsv_commentIcon = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.hsv_commentIcon));
        ll_commentIcon = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_commentIcon));
        tv_date = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        tv_source = ((TextView) hasViews.internalFindViewById(R.id.tv_source));
        tv_publisher = ((TextView) hasViews.internalFindViewById(R.id.tv_publisher));
        iv_publisherCover = ((ImageView) hasViews.internalFindViewById(R.id.iv_publisherCover));
        tv_commentCount = ((TextView) hasViews.internalFindViewById(R.id.tv_commentCount));
        iv_divider = ((ImageView) hasViews.internalFindViewById(R.id.iv_divider));
        ll_detailInfoLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_detailInfoLabel));
        ll_detailInfoContent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_detailInfoContent));
        rl_bottomBtn = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottomBtn));
        tv_collectionCunt = ((TextView) hasViews.internalFindViewById(R.id.tv_collectionCunt));
        iv_collectionStatus = ((ImageView) hasViews.internalFindViewById(R.id.iv_collectionStatus));
        // These five clickable views are needed only to attach listeners, so they are kept as
        // locals rather than fields.
        View view_ll_memberInfo = hasViews.internalFindViewById(R.id.ll_memberInfo);
        View view_ll_collectionBtn = hasViews.internalFindViewById(R.id.ll_collectionBtn);
        View view_ll_shareBtn = hasViews.internalFindViewById(R.id.ll_shareBtn);
        View view_tv_sendMessageBtn = hasViews.internalFindViewById(R.id.tv_sendMessageBtn);
        View view_tv_createOrderBtn = hasViews.internalFindViewById(R.id.tv_createOrderBtn);
        // Each listener is attached only if its view exists; a layout without the id silently gets
        // no click handling.
        if (view_ll_memberInfo!= null) {
            view_ll_memberInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ll_memberInfoClick();
                }

            });
        }
        // Label and video listeners use the fields just assigned above, so the null check also
        // guards those fields.
        if (ll_programmeLabel!= null) {
            ll_programmeLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ll_programmeLabelClick();
                }

            });
        }
        if (ll_commentLabel!= null) {
            ll_commentLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ll_commentLabelClick();
                }

            });
        }
        if (ll_historyLabel!= null) {
            ll_historyLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ll_historyLabelClick();
                }

            });
        }
        if (ll_videoLabel!= null) {
            ll_videoLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ll_videoLabelClick();
                }

            });
        }
        if (iBtn_back!= null) {
            iBtn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iBtn_backClick();
                }

            });
        }
        if (view_ll_collectionBtn!= null) {
            view_ll_collectionBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ll_collectionBtnClick();
                }

            });
        }
        if (view_ll_shareBtn!= null) {
            view_ll_shareBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ll_shareBtnClick();
                }

            });
        }
        if (rl_video1 != null) {
            rl_video1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_video1Click();
                }

            });
        }
        if (rl_video2 != null) {
            rl_video2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_video2Click();
                }

            });
        }
        if (view_tv_sendMessageBtn!= null) {
            view_tv_sendMessageBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Handler for the send-message view, called by its name as it stands in the
                    // base class.
                    tv_sendMessageBtn();
                }

            });
        }
        if (view_tv_createOrderBtn!= null) {
            view_tv_createOrderBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_createOrderBtnClick();
                }

            });
        }
        // Called last so the page setup in the base class can read every bound view and rely on
        // the listeners already being in place.
        onPageStart();
    }

    /**
     * A key that is absent leaves its field unchanged, so spaceId keeps its previous or default
     * value when no id was passed.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SPACE_ID_EXTRA)) {
                // Bundle.getLong returns 0 when the key holds something other than a long, so an
                // id stored as a String becomes spaceId 0.
                spaceId = extras_.getLong(SPACE_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    /**
     * Keeps spaceId and title in step with a replacement intent; the views are not refreshed, so
     * onPageStart is not re-run here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        // Hands the base method to UiThreadExecutor with no delay, so callers on background
        // threads still touch the dialog and refresh layout from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SpaceDetailActivity_.super.showLoadingAnim(context,progressDialogHint,refreshAndLoadLayout);
            }

        }, 0L);
    }

    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        // Same main-thread hand-off as showLoadingAnim, so cancelling works from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SpaceDetailActivity_.super.cancelLoadingAnim(refreshAndLoadLayout,isRefresh);
            }

        }, 0L);
    }

    /**
     * Holds at most one launcher: the fragment fields stay null when built from a plain Context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SpaceDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SpaceDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, while the fragment itself is
            // kept for startForResult.
            super(fragment.getActivity(), SpaceDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SpaceDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the framework fragment, then an Activity context;
         * the support-fragment path does not pass lastOptions.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context used to launch.
            return new PostActivityStarter(context);
        }

        public SpaceDetailActivity_.IntentBuilder_ spaceId(long spaceId) {
            // Stored under the key injectExtras_ reads with getLong, so the id arrives as a long.
            return super.extra(SPACE_ID_EXTRA, spaceId);
        }

        public SpaceDetailActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
