/*
 * Subclass of PublishInformActivity that injects helper objects, inflates activity_publish_inform,
 * finds the publish form's views and sends their clicks and the loading-animation calls to the
 * parent class. In onCreate, init_ runs with this instance's OnViewChangedNotifier installed, so
 * the activity registers itself as a listener and gets AnimUtils_ and SharePreferenceUtils_
 * instances before super.onCreate; then the previous notifier is restored. setContentView then
 * calls notifyViewChanged, which runs onViewChanged: it looks up the views, attaches click
 * listeners and finally calls onPageStart. The static intent methods return an IntentBuilder_ that
 * starts this activity from a Context, a platform Fragment or a support Fragment.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublishInformActivity_
        extends PublishInformActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and is notified by each setContentView override;
     * being final, all three overloads reach the same notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this instance's notifier must be
        // installed before init_ runs; the caller's notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, yet onViewChanged still runs, because
        // the setContentView overrides call onViewChangedNotifier_ directly rather than the
        // current notifier.
        setContentView(R.layout.activity_publish_inform);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type expected at the call site decides T. A mismatched view fails
        // with ClassCastException at the caller's cast, and an id absent from the layout yields
        // null.
        return ((T)findViewById(id));
    }

    /**
     * Runs before super.onCreate, so animUtils and spUtils are already assigned when the parent's
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        animUtils = AnimUtils_.getInstance_(this);
        spUtils = SharePreferenceUtils_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super.setContentView means the new hierarchy exists when onViewChanged
        // searches it; each overload does the same, so views are rebound whichever form is used.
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

    public static PublishInformActivity_.IntentBuilder_ intent(Context context) {
        return new PublishInformActivity_.IntentBuilder_(context);
    }

    public static PublishInformActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PublishInformActivity_.IntentBuilder_(fragment);
    }

    public static PublishInformActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PublishInformActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup can return null if the layout lacks that id; the null checks below then skip
        // the listener, but the field stays null for the parent to handle.
        pii_profession = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_profession));
        pii_sex = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_sex));
        pii_count = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_count));
        pii_date = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_date));
        pii_playCity = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_playCity));
        pii_pickCity = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_pickCity));
        pii_money = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_money));
        pii_remark = ((UIPublishInformItem) hasViews.internalFindViewById(R.id.pii_remark));
        tv_remarkContent = ((TextView) hasViews.internalFindViewById(R.id.tv_remarkContent));
        // The publish button is only needed for its click, so it is held in a local rather than a
        // field.
        View view_btn_publishRightNow = hasViews.internalFindViewById(R.id.btn_publishRightNow);
        if (pii_profession!= null) {
            // Each listener forwards to the parent's handler for the same item; the blocks below
            // repeat this pattern for every clickable view.
            pii_profession.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_professionClick();
                }
            });
        }
        if (pii_playCity!= null) {
            pii_playCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_playCityClick();
                }
            });
        }
        if (pii_pickCity!= null) {
            pii_pickCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_pickCityClick();
                }
            });
        }
        if (pii_sex!= null) {
            pii_sex.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_sexClick();
                }
            });
        }
        if (pii_count!= null) {
            pii_count.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_countClick();
                }
            });
        }
        if (pii_date!= null) {
            pii_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_dateClick();
                }
            });
        }
        if (pii_money!= null) {
            pii_money.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_moneyClick();
                }
            });
        }
        if (pii_remark!= null) {
            pii_remark.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.pii_remarkClick();
                }
            });
        }
        // The remark text has its own handler, separate from the pii_remark item's click.
        if (tv_remarkContent!= null) {
            tv_remarkContent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.tv_remarkContentClick();
                }
            });
        }
        if (view_btn_publishRightNow!= null) {
            view_btn_publishRightNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishInformActivity_.this.btn_publishRightNowClick();
                }
            });
        }
        // Called last, so every field and listener above is set when onPageStart runs; it runs
        // again each time content is set.
        onPageStart();
    }

    @Override
    public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
        // The parent's method is wrapped in a UI-thread task with an empty id and zero delay, so a
        // caller on a background thread still reaches the dialog and refresh views on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishInformActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
            }

        }, 0L);
    }

    @Override
    public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
        // Cancelling is routed to the UI thread in the same way as showLoadingAnim.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishInformActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
            }

        }, 0L);
    }

    /**
     * Builds the Intent for this activity and records which kind of caller created it, so
     * startForResult can deliver the result to that caller.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PublishInformActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PublishInformActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context, so the fragment must already be
            // attached; otherwise getActivity returns null.
            super(fragment.getActivity(), PublishInformActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PublishInformActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context; the support-fragment call does not pass lastOptions.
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
                        // A Context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls, such as a transition, using the
            // builder's context.
            return new PostActivityStarter(context);
        }
    }

}
