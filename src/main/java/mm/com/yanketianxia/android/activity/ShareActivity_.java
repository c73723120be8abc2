/*
 * Runs ShareActivity's setup in a fixed order. The helper beans and extras are filled in before
 * the base onCreate, and the layout is set after it. Only then, through the view-changed
 * notification, are listeners bound and onPageStart reached, so that code sees both the extras and
 * the views. A private OnViewChangedNotifier carries that notification, and the nested
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads.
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
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires ShareActivity's annotations: it injects extras, binds the click handlers,
 * calls onPageStart, moves loadBitmap onto a worker thread and share2QQ onto the UI thread.
 * Intents must target this class; starting ShareActivity directly skips all of that.
 */
public final class ShareActivity_ extends ShareActivity implements HasViews, OnViewChangedListener {
  public static final String IS_USE_APP_ICON_EXTRA = "isUseAppIcon";
  public static final String SHARE_CONTENT_EXTRA = "shareContent";
  public static final String SHARE_IMAGE_URL_EXTRA = "shareImageUrl";
  public static final String SHARE_TITLE_EXTRA = "shareTitle";
  public static final String SHARE_URL_EXTRA = "shareUrl";

  /**
   * Gets this activity as its listener in init_ and calls onViewChanged from each setContentView
   * overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier the current one while init_ and super.onCreate run, so the listener
    // registered in init_ attaches here. The previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so that animUtils, spUtils and the extras are already set when
    // base-class code runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier is restored. The overridden setContentView notifies onViewChanged,
    // which binds the clicks and then calls onPageStart.
    setContentView(R.layout.activity_share);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets onViewChanged look up views through the HasViews interface rather than through the
    // activity type.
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
    // Each overload notifies. Setting the content again binds the listeners again and reruns
    // onPageStart, which recreates the SDK clients and starts another bitmap load.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout gives null, and that view gets no listener. onPageStart still
    // runs at the end.
    View view_rl_root = hasViews.internalFindViewById(R.id.rl_root);
    View view_rl_whiteBackground = hasViews.internalFindViewById(R.id.rl_whiteBackground);
    View view_iv_wechat = hasViews.internalFindViewById(R.id.iv_wechat);
    View view_iv_weChatMoment = hasViews.internalFindViewById(R.id.iv_weChatMoment);
    View view_iv_qq = hasViews.internalFindViewById(R.id.iv_qq);
    View view_iv_weibo = hasViews.internalFindViewById(R.id.iv_weibo);
    if (view_rl_root != null) {
      view_rl_root.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ShareActivity_.this.rl_rootClick();
        }

      }
      );
    }
    if (view_rl_whiteBackground != null) {
      view_rl_whiteBackground.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ShareActivity_.this.rl_whiteBackgroundClick();
        }

      }
      );
    }
    if (view_iv_wechat != null) {
      view_iv_wechat.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ShareActivity_.this.iv_wechatClick();
        }

      }
      );
    }
    if (view_iv_weChatMoment != null) {
      view_iv_weChatMoment.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ShareActivity_.this.iv_weChatMomentClick();
        }

      }
      );
    }
    if (view_iv_qq != null) {
      view_iv_qq.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ShareActivity_.this.iv_qqClick();
        }

      }
      );
    }
    if (view_iv_weibo != null) {
      view_iv_weibo.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ShareActivity_.this.iv_weiboClick();
        }

      }
      );
    }
    // Called only here, after every listener is set, so it runs once each time content is set.
    onPageStart();
  }

  private void injectExtras_() {
    // Only keys present in the extras overwrite the field defaults. For example, an intent
    // carrying only shareUrl leaves the title, content and image URL as empty strings and
    // isUseAppIcon false. A key that is present with a null value sets its string field to null.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("shareUrl")) {
        shareUrl = extras_.getString("shareUrl");
      }
      if (extras_.containsKey("shareTitle")) {
        shareTitle = extras_.getString("shareTitle");
      }
      if (extras_.containsKey("shareContent")) {
        shareContent = extras_.getString("shareContent");
      }
      if (extras_.containsKey("shareImageUrl")) {
        shareImageUrl = extras_.getString("shareImageUrl");
      }
      if (extras_.containsKey("isUseAppIcon")) {
        isUseAppIcon = extras_.getBoolean("isUseAppIcon");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Replacing the intent reads the extras again, so any field whose key is in the new intent
    // takes the new value.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void showLoadingAnim(final Context context, final String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout) {
    // Queued on the main thread with zero delay, so callers on any thread can start the base
    // loading animation.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ShareActivity_.super.showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);
      }
    }
    , 0);
  }

  @Override
  public void cancelLoadingAnim(final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh) {
    // Hides the animation on the main thread, the same way showLoadingAnim shows it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ShareActivity_.super.cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
      }
    }
    , 0);
  }

  @Override
  void loadBitmap() {
    // The base loadBitmap runs as a BackgroundExecutor task, and this call returns without waiting
    // for it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ShareActivity_.super.loadBitmap();
        } catch (Throwable e) {
          // Any throwable from the load goes to the default uncaught-exception handler, together
          // with the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void share2QQ() {
    // Posted to the UI thread like showLoadingAnim, so shareToQQ runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ShareActivity_.super.share2QQ();
      }
    }
    , 0);
  }

  /**
   * Collects extras for ShareActivity_ and launches it from a Context, a platform Fragment or a
   * support Fragment.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ShareActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's activity as the context, so the fragment must be attached when the
      // builder is created.
      super(fragment.getActivity(), ShareActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ShareActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launches through the support fragment first, then the platform fragment, then an Activity
      // context. Any other context gets a plain startActivity, which drops the request code so no
      // result comes back. The support-fragment branch does not pass lastOptions.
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
      // The returned starter wraps the same context that was used to launch.
      return new PostActivityStarter(context);
    }

    public IntentBuilder_ shareUrl(String shareUrl) {
      // Each setter stores its value under the key that injectExtras_ reads and returns the
      // builder for chaining.
      return super.extra("shareUrl", shareUrl);
    }

    public IntentBuilder_ shareTitle(String shareTitle) {
      return super.extra("shareTitle", shareTitle);
    }

    public IntentBuilder_ shareContent(String shareContent) {
      return super.extra("shareContent", shareContent);
    }

    public IntentBuilder_ shareImageUrl(String shareImageUrl) {
      return super.extra("shareImageUrl", shareImageUrl);
    }

    public IntentBuilder_ isUseAppIcon(boolean isUseAppIcon) {
      // Stored as a boolean so that injectExtras_ can read it with getBoolean.
      return super.extra("isUseAppIcon", isUseAppIcon);
    }

  }

}
