/*
 * Subclass that wires up InMySpaceMoreDataActivity: it fills the injected helpers and the
 * spaceDetail extra, then binds the row views and click handlers, and only then calls onPageStart.
 * onCreate installs its own view-change notifier while init_ runs, so the listener registered
 * there attaches to that notifier. setContentView then fires that notifier, which runs
 * onViewChanged. Loading-animation calls are moved onto the UI thread, and the nested
 * IntentBuilder_ builds and starts the intent that opens this screen.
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

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InMySpaceMoreDataActivity_
    extends InMySpaceMoreDataActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key under which the caller places the SpaceDetailResult; it matches the key on the
     * annotated field.
     */
    public final static String SPACE_DETAIL_EXTRA = "spaceDetail";
    /**
     * Notifier that receives this activity's registration in init_ and is fired after every
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier and keeps the previous one, so the registration in
        // init_ goes to onViewChangedNotifier_. The old notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and helpers are injected before super.onCreate and before the layout is set, so
        // spaceDetail is ready when onPageStart runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which binds the views and starts the page.
        setContentView(R.layout.activity_in_my_space_more_data);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface. The cast is unchecked, so a
     * view of the wrong type fails at the caller's cast.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the helper fields declared in a base class from their getInstance_ factories.
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload fires the notifier after the base call, so views are bound
     * whichever overload is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    /**
     * Entry points for opening this screen from an Activity or other Context, a framework fragment
     * or a support fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Finds each row by id and attaches a click listener that forwards to the matching handler in
     * the base class, skipping any view the layout lacks. onPageStart is called last so every row
     * field is set before initViews uses it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pii_company = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_company));
        pii_school = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_school));
        pii_height = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_height));
        pii_weight = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_weight));
        pii_bustLine = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_bustLine));
        pii_waistline = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_waistline));
        pii_hipLine = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_hipLine));
        pii_intro = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_intro));
        // The preview button has no field of its own; it is looked up only to attach its listener.
        View view_btn_2previewMySpace = hasViews.internalFindViewById(R.id.btn_2previewMySpace);
        if (pii_company!= null) {
            pii_company.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_companyClick();
                }

            }
            );
        }
        if (pii_school!= null) {
            pii_school.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_schoolClick();
                }

            }
            );
        }
        if (pii_height!= null) {
            pii_height.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_heightClick();
                }

            }
            );
        }
        if (pii_weight!= null) {
            pii_weight.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_weightClick();
                }

            }
            );
        }
        if (pii_bustLine!= null) {
            pii_bustLine.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_bustLineClick();
                }

            }
            );
        }
        if (pii_waistline!= null) {
            pii_waistline.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_waistlineClick();
                }

            }
            );
        }
        if (pii_hipLine!= null) {
            pii_hipLine.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_hipLineClick();
                }

            }
            );
        }
        if (pii_intro!= null) {
            pii_intro.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.pii_introClick();
                }

            }
            );
        }
        if (view_btn_2previewMySpace!= null) {
            view_btn_2previewMySpace.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMySpaceMoreDataActivity_.this.btn_2previewMySpaceClick();
                }

            }
            );
        }
        onPageStart();
    }

    /**
     * Reads spaceDetail from the intent's extras only when the key is present; otherwise the field
     * keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SPACE_DETAIL_EXTRA)) {
                spaceDetail = ((SpaceDetailResult) extras_.getParcelable(SPACE_DETAIL_EXTRA));
            }
        }
    }

    /**
     * A replaced intent has its extras injected again, which updates spaceDetail; the rows are not
     * redrawn here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the base animation call to the UI thread with zero delay, so callers on other threads
     * still touch the views on the UI thread.
     */
    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InMySpaceMoreDataActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }

        }
        , 0L);
    }

    /**
     * Same UI-thread posting, for hiding the loading animation.
     */
    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InMySpaceMoreDataActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }

        }
        , 0L);
    }

    /**
     * Builds the intent for this screen and remembers a fragment if one opened it, so the result
     * goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InMySpaceMoreDataActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), InMySpaceMoreDataActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InMySpaceMoreDataActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks who starts the activity: a support fragment first, then a framework fragment with
         * options, then an Activity context. A plain Context can only start it without a result,
         * so requestCode is dropped.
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
         * Puts the space under SPACE_DETAIL_EXTRA so injectExtras_ can read it back.
         */
        public InMySpaceMoreDataActivity_.IntentBuilder_ spaceDetail(SpaceDetailResult spaceDetail) {
            return super.extra(SPACE_DETAIL_EXTRA, spaceDetail);
        }

    }

}
