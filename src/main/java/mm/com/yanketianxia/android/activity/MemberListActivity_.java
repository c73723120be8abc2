/*
 * Subclass of MemberListActivity that supplies the wiring the base class relies on. In onCreate it
 * injects helper singletons and intent extras, then sets the member-list layout, which fires
 * onViewChanged to look up views, attach click handlers and finally call onPageStart. The
 * loading-animation overrides run the base implementations on the UI thread. The nested
 * IntentBuilder_ lets callers build and launch an intent that carries the two extras this class
 * reads back.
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
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MemberListActivity_ extends MemberListActivity
	implements HasViews, OnViewChangedListener
{

	/**
	 * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
	 * changing one side without the other breaks the hand-off.
	 */
	public static final String IS_NOT_FROM_SCHEME_EXTRA = "isNotFromScheme";
	public static final String SEARCH_CATEGORY_EXTRA = "searchCategory";
	/**
	 * Per-instance notifier: listeners registered while it is installed as the current notifier
	 * are the ones told when a content view is set.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this activity's notifier as the current one so the registration in init_ lands
		// here, and restores the prior one afterwards so other components keep their own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Called after super.onCreate, so the base onCreate runs before any view is bound; the
		// setContentView override below then triggers onViewChanged.
		setContentView(R.layout.activity_member_list);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return ((T) findViewById(id));
	}

	/**
	 * Runs before super.onCreate, so the helper fields and extras are already set when the base
	 * onCreate executes.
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
		// Each setContentView variant notifies only after the layout is attached, so the lookups
		// in onViewChanged search the new hierarchy.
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

	public static MemberListActivity_ .IntentBuilder_ intent(Context context) {
		return new MemberListActivity_ .IntentBuilder_(context);
	}

	public static MemberListActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
		return new MemberListActivity_ .IntentBuilder_(fragment);
	}

	public static MemberListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new MemberListActivity_ .IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Binds every view field and click handler, then calls onPageStart last so the page logic
		// sees all views in place; a clickable view absent from the layout is skipped by its null
		// check instead of failing.
		rlLayout = ((RefreshAndLoadLayout) hasViews.internalFindViewById(R.id.rlLayout));
		recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
		tv_location = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
		iv_location = ((ImageView) hasViews.internalFindViewById(R.id.iv_location));
		tv_category = ((TextView) hasViews.internalFindViewById(R.id.tv_category));
		iv_category = ((ImageView) hasViews.internalFindViewById(R.id.iv_category));
		tv_sort = ((TextView) hasViews.internalFindViewById(R.id.tv_sort));
		iv_sort = ((ImageView) hasViews.internalFindViewById(R.id.iv_sort));
		tv_gender = ((TextView) hasViews.internalFindViewById(R.id.tv_gender));
		iv_gender = ((ImageView) hasViews.internalFindViewById(R.id.iv_gender));
		ll_selectLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_selectLayout));
		View view_ll_location = hasViews.internalFindViewById(R.id.ll_location);
		View view_ll_category = hasViews.internalFindViewById(R.id.ll_category);
		View view_ll_sort = hasViews.internalFindViewById(R.id.ll_sort);
		View view_ll_gender = hasViews.internalFindViewById(R.id.ll_gender);
		if (view_ll_location!= null) {
			view_ll_location.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					MemberListActivity_ .this.ll_locationClick();
				}

			}
			);
		}
		if (view_ll_category!= null) {
			view_ll_category.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					MemberListActivity_ .this.ll_categoryClick();
				}

			}
			);
		}
		if (view_ll_sort!= null) {
			view_ll_sort.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					MemberListActivity_ .this.ll_sortClick();
				}

			}
			);
		}
		if (view_ll_gender!= null) {
			view_ll_gender.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					MemberListActivity_ .this.ll_genderClick();
				}

			}
			);
		}
		if (ll_selectLayout!= null) {
			ll_selectLayout.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					MemberListActivity_ .this.ll_selectLayoutClick();
				}

			}
			);
		}
		onPageStart();
	}

	/**
	 * Copies an extra into its field only when its key is present; a missing bundle or an absent
	 * key leaves the field's current value untouched.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(IS_NOT_FROM_SCHEME_EXTRA)) {
				isNotFromScheme = ((boolean) extras_.getBoolean(IS_NOT_FROM_SCHEME_EXTRA));
			}
			if (extras_.containsKey(SEARCH_CATEGORY_EXTRA)) {
				searchCategory = ((String) extras_.getString(SEARCH_CATEGORY_EXTRA));
			}
		}
	}

	/**
	 * Re-reads extras whenever the intent is replaced, so the fields follow the newest intent.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * Runs the base implementation on the UI thread through UiThreadExecutor with zero delay, so
	 * it can be called from a background thread.
	 */
	@Override
	public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				MemberListActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
			}

		}
		, 0L);
	}

	/**
	 * Same UI-thread routing as showLoadingAnim, applied to stopping the animation.
	 */
	@Override
	public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				MemberListActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
			}

		}
		, 0L);
	}

	/**
	 * Builder returned by the static intent(...) factories; it remembers which kind of caller
	 * created it so startForResult can launch from that caller.
	 */
	public static class IntentBuilder_
		extends ActivityIntentBuilder<MemberListActivity_ .IntentBuilder_>
	{

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, MemberListActivity_ .class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), MemberListActivity_ .class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), MemberListActivity_ .class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Chooses the launcher by priority: support fragment, then framework fragment, then an
		 * Activity context through ActivityCompat. For example, a builder made from a non-Activity
		 * Context takes the last branch, a plain startActivity, so requestCode is not used and no
		 * result comes back.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ == null) {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				} else {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Both setters store values under the keys injectExtras_ reads and return the builder for
		 * chaining.
		 */
		public MemberListActivity_ .IntentBuilder_ isNotFromScheme(boolean isNotFromScheme) {
			return super.extra(IS_NOT_FROM_SCHEME_EXTRA, isNotFromScheme);
		}

		public MemberListActivity_ .IntentBuilder_ searchCategory(String searchCategory) {
			return super.extra(SEARCH_CATEGORY_EXTRA, searchCategory);
		}

	}

}
