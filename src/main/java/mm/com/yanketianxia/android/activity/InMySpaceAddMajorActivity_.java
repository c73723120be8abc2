/*
 * Subclass that carries out what the annotations on InMySpaceAddMajorActivity ask for. It reads
 * the four extras into the parent's fields, looks up the labels and buttons once the layout is
 * set, hooks the three click handlers and then calls onPageStart. onCreate registers this activity
 * with a view-change notifier before super.onCreate and sets the layout afterwards, so every
 * setContentView overload triggers onViewChanged. It also moves the two loading-animation methods
 * onto the UI thread. IntentBuilder_ starts the screen with its extras from a Context or either
 * fragment type.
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
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InMySpaceAddMajorActivity_ extends InMySpaceAddMajorActivity implements HasViews, OnViewChangedListener {

    public static final String MAIN_MAJOR_LIST_EXTRA = "mainMajorList";
    public static final String MAIN_MAJOR_EXTRA = "mainMajor";
    public static final String SECOND_MAJOR_LIST_EXTRA = "secondMajorList";
    public static final String SECOND_MAJOR_EXTRA = "secondMajor";
    /**
     * Notifier owned by this instance; each setContentView overload calls it to fire
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while init_ runs so the listener registered there
        // lands on onViewChangedNotifier_, then restores the previous notifier so other
        // registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, which binds views and
        // then runs onPageStart; extras are already injected by then.
        setContentView(R.layout.activity_in_my_space_add_major);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    /**
     * Extras are injected here, before any view binding, because onPageStart reads them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills helper fields inherited from the base activity before super.onCreate runs.
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Entry points for starting this screen; the fragment overloads let the result return to that
     * fragment.
     */
    public static InMySpaceAddMajorActivity_.IntentBuilder_ intent(Context context) {
        return new InMySpaceAddMajorActivity_.IntentBuilder_(context);
    }

    public static InMySpaceAddMajorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new InMySpaceAddMajorActivity_.IntentBuilder_(fragment);
    }

    public static InMySpaceAddMajorActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InMySpaceAddMajorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_mainMajor1 = ((TextView) hasViews.internalFindViewById(R.id.tv_mainMajor1));
        tv_mainMajor2 = ((TextView) hasViews.internalFindViewById(R.id.tv_mainMajor2));
        tv_mainMajor3 = ((TextView) hasViews.internalFindViewById(R.id.tv_mainMajor3));
        tv_secondMajor1 = ((TextView) hasViews.internalFindViewById(R.id.tv_secondMajor1));
        tv_secondMajor2 = ((TextView) hasViews.internalFindViewById(R.id.tv_secondMajor2));
        tv_secondMajor3 = ((TextView) hasViews.internalFindViewById(R.id.tv_secondMajor3));
        View view_ll_toSelectMainMajorBtn = hasViews.internalFindViewById(R.id.ll_toSelectMainMajorBtn);
        View view_ll_toSelectSecondMajorBtn = hasViews.internalFindViewById(R.id.ll_toSelectSecondMajorBtn);
        View view_btn_complete = hasViews.internalFindViewById(R.id.btn_complete);
        if (view_ll_toSelectMainMajorBtn != null) {
            view_ll_toSelectMainMajorBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InMySpaceAddMajorActivity_.this.ll_toSelectMainMajorBtnClick();
                    }
                }
            );
        }
        if (view_ll_toSelectSecondMajorBtn != null) {
            view_ll_toSelectSecondMajorBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InMySpaceAddMajorActivity_.this.ll_toSelectSecondMajorBtnClick();
                    }
                }
            );
        }
        if (view_btn_complete != null) {
            view_btn_complete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InMySpaceAddMajorActivity_.this.btn_completeClick();
                    }
                }
            );
        }
        // Runs last, because initView copies the label fields assigned above into arrays.
        onPageStart();
    }

    /**
     * Only keys that are present are copied, so an absent key keeps the field's current value
     * rather than resetting it to null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mainMajor")) {
                mainMajor = extras_.getString("mainMajor");
            }
            if (extras_.containsKey("mainMajorList")) {
                mainMajorList = extras_.getStringArrayList("mainMajorList");
            }
            if (extras_.containsKey("secondMajor")) {
                secondMajor = extras_.getString("secondMajor");
            }
            if (extras_.containsKey("secondMajorList")) {
                secondMajorList = extras_.getStringArrayList("secondMajorList");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        // Posts the base implementation to the UI thread with zero delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InMySpaceAddMajorActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }
        }
        , 0L);
    }

    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        // Same UI-thread posting as showLoadingAnim, for hiding the animation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InMySpaceAddMajorActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }
        }
        , 0L);
    }

    /**
     * Builder on ActivityIntentBuilder; remembers the fragment it was created from so the result
     * is delivered there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InMySpaceAddMajorActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InMySpaceAddMajorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InMySpaceAddMajorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InMySpaceAddMajorActivity_.class);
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
         * Typed setters for the four extras, under the same keys that injectExtras_ reads.
         */
        public InMySpaceAddMajorActivity_.IntentBuilder_ mainMajor(String mainMajor) {
            return super.extra("mainMajor", mainMajor);
        }

        public InMySpaceAddMajorActivity_.IntentBuilder_ mainMajorList(ArrayList<String> mainMajorList) {
            return super.extra("mainMajorList", mainMajorList);
        }

        public InMySpaceAddMajorActivity_.IntentBuilder_ secondMajor(String secondMajor) {
            return super.extra("secondMajor", secondMajor);
        }

        public InMySpaceAddMajorActivity_.IntentBuilder_ secondMajorList(ArrayList<String> secondMajorList) {
            return super.extra("secondMajorList", secondMajorList);
        }

    }

}
