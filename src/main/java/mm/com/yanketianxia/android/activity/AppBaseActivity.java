/*
 * Base activity for the app's screens. On creation it draws under a transparent status bar on API
 * 21 and up, locks portrait, registers with the app object and installs a chat user-profile
 * provider. Every network helper funnels into callNet, which shows a blocking dialog or drives a
 * refresh layout, runs the request on an IO thread, and returns to the main thread. There,
 * handleNetSuccess hands the reply to a NetResultOperate callback chosen by its resultCode. Two
 * username-keyed maps feed the provider: a friend-list load fills both, and a cache miss starts a
 * lookup that fills the cache and broadcasts.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mm.com.yanketianxia.android.CMEApp;
import mm.com.yanketianxia.android.CMEApp_;
import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.friend.FriendListResult;
import mm.com.yanketianxia.android.bean.user.GetUserResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.city_picker.bean.City;
import mm.com.yanketianxia.android.city_picker.bean.CityList;
import mm.com.yanketianxia.android.impl.CMEImageLoader;
import mm.com.yanketianxia.android.net.NetConn;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.PasswordEditText;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.ui.TitleBarUI;
import mm.com.yanketianxia.android.utils.AnimUtils;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.StatusBarUtil;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类说明：基类Activity
 */
@EActivity
public class AppBaseActivity extends AppCompatActivity {

	/**
	 * Application singleton, set in onCreate. onCreate adds this activity to it and onDestroy
	 * removes it, so code that uses it is valid only after onCreate.
	 */
	public CMEApp app;
	/**
	 * Filled by AndroidAnnotations through the generated subclass; nothing in this class assigns
	 * these two fields.
	 */
	@Bean(AnimUtils.class)
	public AnimUtils animUtils;
	@Bean(SharePreferenceUtils.class)
	public SharePreferenceUtils spUtils;
	/**
	 * One loading dialog per activity. showLoadingAnim creates it lazily and cancelLoadingAnim
	 * dismisses it and resets it to null. While one request shows it, a second request reuses it
	 * and keeps the first hint text.
	 */
	private Dialog progressDialog;
	/**
	 * Static, so one map serves all instances in the process; getCityMap builds it on first use
	 * from an asset and then reuses it.
	 */
	private static Map<String, String> cityMap = null;

	/**
	 * Friend list from the last successful loadFriendList reply, keyed by username; each such
	 * reply clears it and refills it.
	 */
	public HashMap<String, EaseUser> mEaseUserMap = new HashMap<>();
	/**
	 * Source for the chat profile provider, keyed by username. Friend loads and single-user
	 * lookups only add or replace entries, so users who leave the friend list stay in it.
	 */
	public HashMap<String, EaseUser> mEaseUserMapCache = new HashMap<>();


	/**
	 * Created in onCreate; every request helper below dereferences it, so none of them may run
	 * before onCreate.
	 */
	private NetConn netConn;
	private EaseUI.EaseUserProfileProvider userProfileProvider;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = CMEApp_.getInstance();
		// LAYOUT_FULLSCREEN lets content draw under the status bar, and LIGHT_STATUS_BAR asks for
		// dark icons, which Android honours only from API 23. On 21 and 22 just the layout flag
		// and the transparent colour apply.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusBarUtil.setStatusBarColor(this, android.R.color.transparent);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		netConn = new NetConn();
		// Paired with removeActivity in onDestroy; the app object tracks live activities through
		// these two calls.
		app.addActivity(this);

		// The provider is global to EaseUI. Each activity sets its own when created and again when
		// it comes back to the front, so lookups read the cache of the activity being shown.
		userProfileProvider = new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String s) {

				/**
				 * 从缓存中读取 联系人的信息
				 */
				CMELog.log("从缓存中读取联系人的信息 --> " + s);
				EaseUser mEaseUser = null;
				// The fixed customer-service account is answered locally with an empty avatar and
				// no network call.
				if ("kefu001".equals(s)) {
					mEaseUser = new EaseUser("演客客服", "kefu001", "", "kefu001", "", false, 0L);
				} else {
					// A cache miss returns null at once and starts an async lookup; the chat UI
					// gets the user only on a later call, after the cache is filled and the update
					// broadcast is sent. Each miss for the same name starts another request.
					mEaseUser = findEaseUserByUserName(s);
					if (mEaseUser == null) {
						getUserInfoByUserName(s);
					}
				}

				return mEaseUser;
			}
		};
		EaseUI.getInstance().setUserProfileProvider(userProfileProvider);

	}

	@Override
	protected void onResume() {
		super.onResume();
		EaseUI.getInstance().setUserProfileProvider(userProfileProvider);
	}

	/**
	 * 远程调用
	 */
	public void getNetLoading(Context context, String action, NetResultOperate netResultOperate) {
		// GET with the default loading text; the overload it calls always shows the blocking
		// dialog.
		getNetLoading(context, action, getString(R.string.string_loading_load), netResultOperate);
	}

	/**
	 * GET that shows the blocking dialog with the given hint, even an empty one.
	 */
	protected void getNetLoading(final Context context, String action, String progressDialogHint, NetResultOperate netResultOperate) {
		callNet(context, action, null, false, 1, progressDialogHint, null, true, true, netResultOperate);
	}

	/**
	 * GET that shows the dialog only for a non-empty hint; reloadUserInfo and
	 * getUserInfoByUserName pass null, so they run without any loading UI.
	 */
	protected void getNet(Context context, String action, String progressDialogHint, NetResultOperate netResultOperate) {
		callNet(context, action, null, false, 1, progressDialogHint, null, true, !StringUtils.isEmpty(progressDialogHint), netResultOperate);
	}

	/**
	 * GET tied to a list layout instead of the dialog. In cancelLoadingAnim, isRefresh true stops
	 * the pull-down spinner. False stops the load-more footer, which requires the layout to be a
	 * RefreshAndLoadLayout for the cast there.
	 */
	public void getNetRefresh(Context context, String action, SwipeRefreshLayout refreshAndLoadLayout, boolean isRefresh, NetResultOperate netResultOperate) {
		callNet(context, action, null, false, 1, "", refreshAndLoadLayout, isRefresh, false, netResultOperate);
	}

	/**
	 * POST, method code 2, with the map sent as a JSON body and the blocking dialog shown.
	 */
	protected void postNetLoadingWithJson(Context context, String action, Map<String, Object> paramsmap, String progressDialogHint, NetResultOperate netResultOperate) {
		callNet(context, action, paramsmap, true, 2, progressDialogHint, null, true, true, netResultOperate);
	}

	/**
	 * PUT, method code 4, with a JSON body and the blocking dialog.
	 */
	public void putNetLoadingWithJson(Context context, String action, Map<String, Object> paramsmap, String progressDialogHint, NetResultOperate netResultOperate) {
		callNet(context, action, paramsmap, true, 4, progressDialogHint, null, true, true, netResultOperate);
	}

	/**
	 * DELETE, method code 3, with the map sent as JSON and the blocking dialog.
	 */
	public void deleteNetLoadingWithJson(Context context, String action, Map<String, Object> paramsmap, String progressDialogHint, NetResultOperate netResultOperate) {
		callNet(context, action, paramsmap, true, 3, progressDialogHint, null, true, true, netResultOperate);
	}

	// 请求方式：1 GET，2 POST，3 DELETE，4 PUT
	private void callNet(final Context context, String action, Map<String, Object> paramsmap, boolean isToJsonObject, int methodType, String progressDialogHint, final SwipeRefreshLayout refreshAndLoadLayout, final boolean isRefresh, boolean isShowProgressDialog, final NetResultOperate netResultOperate) {
		// showLoadingAnim does nothing when a layout is passed, so refresh calls rely on the
		// layout's own spinner.
		if (isShowProgressDialog) showLoadingAnim(context, progressDialogHint, refreshAndLoadLayout);

		// GET goes through NetConn.getNet with no body; the other codes go through NetConn.callNet
		// with the map and JSON flag. Both chains subscribe on the IO scheduler and observe on the
		// main thread, so the callbacks below may touch views and dialogs.
		if (1 == methodType) {
			netConn.getNet(context, action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
				@Override
				public void onCompleted() {
					// In RxJava exactly one of onCompleted and onError ends the stream, and both
					// clear the loading UI, so it goes away on success and on failure.
					cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
				}

				@Override
				public void onError(Throwable e) {
					cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
					// Transport failures reach onErr with the custom error code and a generic
					// network message; the exception itself is dropped.
					netResultOperate.onErr(NetResultOperate.Net_ErrCustom, context.getString(R.string.string_common_netErrTips), context);
				}

				@Override
				public void onNext(String s) {
					// onNext runs before onCompleted, so result callbacks run while the dialog or
					// spinner is still showing.
					handleNetSuccess(context, s, netResultOperate);
				}
			});
		} else {
			netConn.callNet(context, action, paramsmap, isToJsonObject, methodType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
				@Override
				public void onCompleted() {
					cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
				}

				@Override
				public void onError(Throwable e) {
					cancelLoadingAnim(refreshAndLoadLayout, isRefresh);
					netResultOperate.onErr(NetResultOperate.Net_ErrCustom, context.getString(R.string.string_common_netErrTips), context);
				}

				@Override
				public void onNext(String s) {
					handleNetSuccess(context, s, netResultOperate);
				}
			});
		}
	}

	private void handleNetSuccess(Context context, String result, NetResultOperate netResultOperate) {
		// A null reply is ignored and no callback fires. Otherwise the envelope must carry an int
		// resultCode; on success the payload sits under data, and on other codes under errorCode
		// and errorMsg strings.
		if (result != null) {
			CMELog.log("返回数据(handleNetSuccess) -->： " + result);
			// Stays 0 when the reply is not JSON or lacks resultCode; the parse error is printed
			// and the switch then dispatches code 0.
			int resultCode = 0;
			String errMsg = null;
			String errorCode = null;
			JSONObject data = null;
			try {
				JSONObject jsonObject = new JSONObject(result);
				resultCode = jsonObject.getInt("resultCode");
				if (NetResultOperate.Net_Success == resultCode) {
					// If data is missing or not an object, getJSONObject throws after resultCode
					// is set. The success case then runs with data still null, and onSuccess
					// receives an empty string.
					data = jsonObject.getJSONObject("data");
				} else {
					// A missing errorCode throws before errorMsg is read, so both handlers see
					// null strings.
					errorCode = jsonObject.getString("errorCode");
					errMsg = jsonObject.getString("errorMsg");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				switch (resultCode) {
					case NetResultOperate.Net_Success:
						if (data != null) {
							// The data object is turned back into a string; callers parse it
							// themselves, e.g. into GetUserResult or FriendListResult.
							netResultOperate.onSuccess(data.toString());
						} else {
							netResultOperate.onSuccess("");
						}
						break;
					case NetResultOperate.Net_DataEmpty:
						netResultOperate.onDataEmpty(errorCode);
						break;
					case NetResultOperate.Net_DataEnd:
						netResultOperate.onDataEnd(errorCode);
						break;
					case NetResultOperate.Net_TokenOfNoAvail:
						// Token-expired replies go to their own handler with the server message
						// and the context.
						netResultOperate.onTokenOfNoAvail(resultCode, errMsg, context);
						break;
					default:
						// Any other code goes to onErr with the server's message, which may be
						// null.
						netResultOperate.onErr(resultCode, errMsg, context);
						break;
				}
			} catch (Exception e) {
				// Exceptions thrown inside the callbacks are caught and printed here, so they
				// never reach the subscriber's onError.
				e.printStackTrace();
			}

		}

	}


	/**
	 * 显示加载式动画
	 */
	@UiThread
	public void showLoadingAnim(Context context, String progressDialogHint, SwipeRefreshLayout refreshAndLoadLayout) {
		if (refreshAndLoadLayout == null) {
			if (progressDialog == null) {
				// Built from the passed context and not cancelable, so back presses do not close
				// it; only cancelLoadingAnim removes it.
				progressDialog = new Dialog(context, R.style.DialogStyle);
				progressDialog.setCancelable(false);
				progressDialog.setContentView(R.layout.dialog_progress);
				TextView tv_content = (TextView) progressDialog.findViewById(R.id.tv_content);
				// The hint is set only when the dialog is built; a dialog already on screen keeps
				// its earlier text.
				tv_content.setText(progressDialogHint);
			}
			if (!progressDialog.isShowing()) progressDialog.show();
		}
	}

	/**
	 * 关闭加载式动画
	 */
	@UiThread
	public void cancelLoadingAnim(SwipeRefreshLayout refreshAndLoadLayout, boolean isRefresh) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the field makes the next showLoadingAnim build a new dialog with the new
			// hint.
			progressDialog = null;
		}
		if (refreshAndLoadLayout != null) {
			// isRefresh picks which indicator to stop: setRefreshing for pull-down, setLoading for
			// load-more.
			if (isRefresh) refreshAndLoadLayout.setRefreshing(false);
			else ((RefreshAndLoadLayout) refreshAndLoadLayout).setLoading(false);
		}
	}


	/**
	 * All title overloads end in the five-argument form. The short ones use the back-arrow
	 * drawable and an off-centre title, and with no listener the arrow finishes the activity.
	 */
	protected void setTitle(Activity activity, int titleResId) {
		setTitle(activity, this.getString(titleResId));
	}

	protected void setTitle(Activity activity, int titleResId, OnNavigationBtnClickListener mOnNavigationBtnClickListener) {
		setTitle(activity, this.getString(titleResId), mOnNavigationBtnClickListener);
	}

	protected void setTitle(Activity activity, String title) {
		setTitle(activity, title, R.drawable.btn_press_goback, false, null);

	}

	protected void setTitle(Activity activity, String title, OnNavigationBtnClickListener mOnNavigationBtnClickListener) {
		setTitle(activity, title, R.drawable.btn_press_goback, false, mOnNavigationBtnClickListener);

	}

	protected void setTitle(Activity activity, String title, Integer navigationIconRes, boolean isTitleInMiddle, OnNavigationBtnClickListener mOnNavigationBtnClickListener) {

		// The content layout must hold a TitleBarUI with id toolbar; a missing view or another
		// type fails here.
		final TitleBarUI toolbar = (TitleBarUI) this.findViewById(R.id.toolbar);
		toolbar.setTitleInCenter(isTitleInMiddle);
		toolbar.setTitle(title);
		if (navigationIconRes != null) toolbar.setNavigationIcon(navigationIconRes);
		// Making the toolbar the support action bar routes the options menu from
		// onCreateOptionsMenu into it.
		this.setSupportActionBar(toolbar);
		// A null icon leaves the navigation button without a click handler.
		if (navigationIconRes != null) {
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnNavigationBtnClickListener != null) {
						mOnNavigationBtnClickListener.navigationClick();
					} else {
						finish();
					}
				}
			});
		}

		// Without a listener the handler returns false, letting the click fall through to normal
		// options-item handling.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				boolean isIntercept = false;
				if (mOnNavigationBtnClickListener != null) {
					mOnNavigationBtnClickListener.menuItemClick(menuItem);
					isIntercept = true;
				}
				return isIntercept;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Each screen that does not override this gets menu_main; onPrepareOptionsMenu then hides
		// both of its items each time the menu is prepared.
		this.getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// findItem returns null if menu_main lacks these ids, so the menu resource and this method
		// must stay in step.
		MenuItem item = menu.findItem(R.id.menuItem1);
		item.setVisible(false);
		MenuItem item2 = menu.findItem(R.id.menuItem2);
		item2.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 标题栏点击监听器
	 */
	interface OnNavigationBtnClickListener {
		/**
		 * navigationClick replaces finish() on the arrow; menuItemClick receives every toolbar
		 * menu click and marks it handled.
		 */
		void navigationClick();

		void menuItemClick(MenuItem item);
	}

	/**
	 * 输入框按钮点击监听器
	 */
	interface OnInputDialogBtnClickListener {
		/**
		 * @param content 点击左按钮时的回调
		 * @return 返回true时：dialog消失
		 */
		boolean onLeftBtnClick(String content);
	}

	/**
	 * The left button passes the typed text to the listener and closes only on a true return; the
	 * right button just closes. Both handlers are attached only when a listener is given.
	 */
	protected void showInputDialog(String title, String leftButtonText, String hintText, int inputType, final OnInputDialogBtnClickListener mOnInputDialogBtnClickListener) {
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_input);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tv_rightBtn = (TextView) dialog.findViewById(R.id.tv_rightBtn);
		TextView tv_leftBtn = (TextView) dialog.findViewById(R.id.tv_leftBtn);
		final EditText et_input = (EditText) dialog.findViewById(R.id.et_input);
		et_input.setInputType(inputType);
		et_input.setHint(hintText);

		// Requests the soft keyboard together with the dialog and focuses the field, so typing can
		// begin at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		et_input.requestFocus();
		tv_title.setText(title);
		// Only null falls back to the standard confirm label; an empty string is shown as it is.
		if (leftButtonText == null) {
			tv_leftBtn.setText(R.string.string_comm_confirm);
		} else {
			tv_leftBtn.setText(leftButtonText);
		}
		if (mOnInputDialogBtnClickListener != null) {
			tv_leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnInputDialogBtnClickListener.onLeftBtnClick(et_input.getText().toString())) {
						dialog.dismiss();
					}
				}
			});
			tv_rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * 获取邀请码
	 */
	public interface OnGetInvitationCodeSuccessListener {
		void OnGetInvitationCodeSuccess();
	}

	public void showGetInvitationCodeDialog(final Context context, final OnGetInvitationCodeSuccessListener mOnGetInvitationCodeSuccessListener) {
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		// Cancelable, unlike the other dialogs here; its three rows submit a code, open
		// customer-service chat, or close.
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_get_invitation_code);
		final EditText et_input = (EditText) dialog.findViewById(R.id.et_input);
		View tv_line1Btn = dialog.findViewById(R.id.tv_line1Btn);
		tv_line1Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String input = et_input.getText().toString();
				// An empty field only shows a toast and keeps the dialog open. Otherwise the
				// dialog closes before the request is sent, so retrying a wrong code means opening
				// it again.
				if (StringUtils.isEmpty(input)) {
					CMEToast.toast(context, "请输入邀请码！");
				} else {
					dialog.dismiss();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("inviteCode", input);
					// POSTs inviteCode as JSON to user/toProfessional. Success notifies the
					// listener if one is set; any error shows a fixed message instead of the
					// server's text, and the empty and end codes are ignored.
					postNetLoadingWithJson(context, "user/toProfessional", map, getString(R.string.string_loading_submitting), new NetResultOperate() {
						@Override
						public void onSuccess(String content) {
							if (mOnGetInvitationCodeSuccessListener != null) {
								mOnGetInvitationCodeSuccessListener.OnGetInvitationCodeSuccess();
							}
						}

						@Override
						public void onDataEmpty(String errorCode) {

						}

						@Override
						public void onDataEnd(String errorCode) {

						}

						@Override
						public void onErr(int resultCode, String errMsg, Context context) {
							CMEToast.toast(context, "邀请码错误！");
						}
					});
				}
			}
		});
		View tv_line2Btn = dialog.findViewById(R.id.tv_line2Btn);
		tv_line2Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens chat with the fixed service account, the same one the profile provider
				// answers locally.
				YKChatActivity_.intent(context).userName("演客客服").chatName("kefu001").start();
				dialog.dismiss();
			}
		});
		View tv_line3Btn = dialog.findViewById(R.id.tv_line3Btn);
		tv_line3Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 密码输入完毕监听
	 */
	public interface OnPasswordInputCompleteListener {
		void passwordInputCompleteListener(String password, Dialog dialog);
	}

	public void showInputPasswordDialog(Context context, OnPasswordInputCompleteListener mOnPasswordInputCompleteListener) {
		// Not cancelable: the close icon or the listener, which receives the dialog, are what
		// dismiss it.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_input_pay_password);
		final PasswordEditText pet_passwordInput = (PasswordEditText) dialog.findViewById(R.id.pet_passwordInput);

		dialog.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CMEToast.toast(context, "您已取消支付！");
				dialog.dismiss();
			}
		});

		pet_passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String passwordString = pet_passwordInput.getPasswordString();
				// Fires once the field reports six or more characters. The entry is cleared before
				// the callback, so a rejected password can be typed again in the same dialog.
				if (passwordString.length() >= 6) {
					pet_passwordInput.cleanPsd();
					mOnPasswordInputCompleteListener.passwordInputCompleteListener(passwordString, dialog);
				}
			}
		});
		dialog.show();

	}

	/**
	 * 多选对话框按钮点击监听器
	 */
	public interface OnMultipleSelectDialogBtnClickListener {
		void onLine1BtnClick();

		void onLine2BtnClick();

		void onLine3BtnClick();

		void onLine4BtnClick();
	}

	/**
	 * 显示多选对话框
	 */
	public void showMultipleSelectDialog(boolean cancelable, String title, String line1Text, String line2Text, String line3Text, String line4Text, final OnMultipleSelectDialogBtnClickListener mOnMultipleSelectDialogBtnClickListener) {
		// Rows 1 and 2 get their text unconditionally; rows 3 and 4 and their dividers become
		// visible only for non-empty text. With a listener each row calls its callback and then
		// dismisses; without one the rows do nothing.
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		dialog.setContentView(R.layout.dialog_multiple_select);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tv_line1Btn = (TextView) dialog.findViewById(R.id.tv_line1Btn);
		TextView tv_line2Btn = (TextView) dialog.findViewById(R.id.tv_line2Btn);
		TextView tv_line3Btn = (TextView) dialog.findViewById(R.id.tv_line3Btn);
		ImageView iv_divider = (ImageView) dialog.findViewById(R.id.iv_divider);
		TextView tv_line4Btn = (TextView) dialog.findViewById(R.id.tv_line4Btn);
		ImageView iv_dividerAboveBtn4 = (ImageView) dialog.findViewById(R.id.iv_dividerAboveBtn4);
		tv_line2Btn.setText(line2Text);
		tv_line1Btn.setText(line1Text);
		// An empty title hides the title view instead of leaving a blank line.
		if (StringUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		if (!StringUtils.isEmpty(line3Text)) {
			tv_line3Btn.setVisibility(View.VISIBLE);
			tv_line3Btn.setText(line3Text);
			iv_divider.setVisibility(View.VISIBLE);
			if (mOnMultipleSelectDialogBtnClickListener != null) {
				tv_line3Btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnMultipleSelectDialogBtnClickListener.onLine3BtnClick();
						dialog.dismiss();
					}
				});
			}
		}
		if (!StringUtils.isEmpty(line4Text)) {
			tv_line4Btn.setVisibility(View.VISIBLE);
			tv_line4Btn.setText(line4Text);
			iv_dividerAboveBtn4.setVisibility(View.VISIBLE);
			if (mOnMultipleSelectDialogBtnClickListener != null) {
				tv_line4Btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnMultipleSelectDialogBtnClickListener.onLine4BtnClick();
						dialog.dismiss();
					}
				});
			}
		}
		if (mOnMultipleSelectDialogBtnClickListener != null) {
			tv_line1Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnMultipleSelectDialogBtnClickListener.onLine1BtnClick();
					dialog.dismiss();
				}
			});
			tv_line2Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnMultipleSelectDialogBtnClickListener.onLine2BtnClick();
					dialog.dismiss();
				}
			});
		}
		dialog.show();

	}

	/**
	 * 提示对话框按钮点击监听器
	 */
	public interface OnCommonDialogBtnClickListener {
		/**
		 * @return 返回true时：dialog消失
		 */
		boolean onLeftBtnClick();

		/**
		 * @return 返回true时：dialog消失
		 */
		boolean onRightBtnClick();

		/**
		 * Called before the dialog is shown, with the content view and the dialog, so the caller
		 * fills the body text itself.
		 */
		void setContentText(Dialog dialog, TextView tv_content);
	}

	/**
	 * 显示提示对话框
	 */
	public void showCommonDialog(String title, String leftButtonText, String rightButtonText, boolean isShowRightButton, final OnCommonDialogBtnClickListener mOnCommonDialogBtnClickListener) {
		// Not cancelable. Each button closes the dialog when its callback returns true, and with
		// no listener a tap simply closes it.
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_common);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		TextView tv_leftBtn = (TextView) dialog.findViewById(R.id.tv_leftBtn);
		tv_title.setText(title);
		tv_leftBtn.setText(leftButtonText);
		if (tv_content != null && mOnCommonDialogBtnClickListener != null)
			mOnCommonDialogBtnClickListener.setContentText(dialog, tv_content);
		tv_leftBtn.setOnClickListener(v -> {
			if (mOnCommonDialogBtnClickListener != null) {
				if (mOnCommonDialogBtnClickListener.onLeftBtnClick()) {
					dialog.dismiss();
				}
			} else {
				dialog.dismiss();
			}
		});
		// The right button and its divider stay hidden unless requested; rightButtonText is
		// ignored when isShowRightButton is false.
		if (isShowRightButton) {
			dialog.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
			TextView tv_rightBtn = (TextView) dialog.findViewById(R.id.tv_rightBtn);
			tv_rightBtn.setVisibility(View.VISIBLE);
			tv_rightBtn.setText(rightButtonText);
			tv_rightBtn.setOnClickListener(v -> {
				if (mOnCommonDialogBtnClickListener != null) {
					if (mOnCommonDialogBtnClickListener.onRightBtnClick()) {
						dialog.dismiss();
					}
				} else {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * 刷新UserInfo数据
	 */
	interface OnReloadUserInfoSuccessListener {
		void onReloadUserInfoSuccess(UserInfoBean user);
	}

	public void reloadUserInfo(final Context context, final OnReloadUserInfoSuccessListener mOnReloadUserInfoSuccessListener) {
		// Does nothing when no user is stored. Otherwise it GETs user/<objectId> without a loading
		// dialog.
		UserInfoBean user = SharePreferenceUtils_.getInstance_(context).getUserInfo();
		if (user != null) {
			getNet(context, "user/" + user.getObjectId(), null, new NetResultOperate() {
				@Override
				public void onSuccess(String content) {
					if (content != null) {
						GetUserResult bean = JsonUtils.parseJsonString(content, GetUserResult.class);
						if (bean != null) {
							// The fresh user is saved first, then passed to the listener, then a
							// local broadcast on the ReloadUserInfo action is sent.
							spUtils.saveUserInfo(bean.getUser());
							CMELog.log(" 开关状态（asd） ---> " + bean.getUser().getContactsScanEnabled());
							// Called without a null check, so callers must pass a listener.
							mOnReloadUserInfoSuccessListener.onReloadUserInfoSuccess(bean.getUser());
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_ReloadUserInfo"));
						}
					}
				}

				@Override
				public void onDataEmpty(String errorCode) {

				}

				@Override
				public void onDataEnd(String errorCode) {

				}
			});
		}
	}


	public void unBindReceiver(LocalBroadcastManager lbm, BroadcastReceiver receiver) {
		// Skips the call when either argument is null, so it can run in teardown even if no
		// receiver was registered.
		if (lbm != null && receiver != null) {
			lbm.unregisterReceiver(receiver);
		}
	}

	public void focusEditText(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Same focus steps as showInputDialog, applied to the activity window; the keyboard is
		// requested as always visible.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void vibratorPhone(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for the given number of milliseconds; the manifest must declare the VIBRATE
		// permission.
		vibrator.vibrate(milliseconds);
	}


	public void toImageBrowserActivity(Context context, ArrayList<String> imgList, int showImgIndex) {
		Intent intent = new Intent(context, ImageBrowserActivity_.class);
		// The list and the start position travel under the keys imgList and index; index selects
		// the image shown first.
		intent.putStringArrayListExtra("imgList", imgList);
		intent.putExtra("index", showImgIndex);
		startActivity(intent);
	}

	/**
	 * Returns the value only when the text parses and is at least 1; otherwise it toasts errorMsg
	 * and returns null. E.g. "12" gives 12, while "0" or "-3" toast and give null. "abc" or null
	 * text throws in parseLong, is caught, toasts and gives null.
	 */
	public Long paresContent2Long(String text, String errorMsg) {
		Long result = null;
		Long l = null;
		try {
			l = Long.parseLong(text);
		} catch (Exception e) {
			e.printStackTrace();
			CMEToast.toast(this, errorMsg);

		}
		if (l != null) {
			if (l < 1) {
				CMEToast.toast(this, errorMsg);
			} else {
				result = l;
			}
		}
		return result;
	}


	protected Map<String, String> getCityMap() {
		// city.json in assets must parse into a CityList. Each city name maps to its first letter,
		// and a repeated name keeps the later letter.
		if (cityMap == null) {
			CityList list = JsonUtils.parseJsonString(CommUtils.readStringFromAssets(this, "city.json"), CityList.class);
			cityMap = new HashMap<>();
			for (City city : list.getList()) {
				cityMap.put(city.getCityName(), city.getFirstLetter());
			}
		}
		return cityMap;
	}


	/**
	 * One shared banner setup; the numeric style and gravity values are passed straight to the
	 * banner library.
	 */
	public void initCommBanner(Banner bannerView) {
		//设置banner样式
		bannerView.setBannerStyle(2);
		//设置图片加载器
		bannerView.setImageLoader(new CMEImageLoader());
		//设置banner动画效果
		bannerView.setBannerAnimation(Transformer.DepthPage);
		//设置自动轮播
		bannerView.isAutoPlay(true);
		//设置轮播时间
		bannerView.setDelayTime(5000);
		//设置指示器位置（当banner模式中有指示器时）
		bannerView.setIndicatorGravity(7);
	}

	//从映射表取出聊天对象
	public EaseUser findEaseUserByUserName(String username) {
		// Reads only the cache map, which the provider depends on; null means the user has not
		// been loaded yet.
		return mEaseUserMapCache.get(username);
	}

	/**
	 * 获取朋友的信息列表
	 */
	public interface OnGetFriendSuccess {
		void onGetFriendSuccess(HashMap<String, EaseUser> cacheEaseUaerMap);
	}

	public void loadFriendList(final Context context, final OnGetFriendSuccess mOnGetFriendSuccess) {
		// GETs the friend list with the loading dialog.
		getNetLoading(context, "friend", new NetResultOperate() {
			@Override
			public void onSuccess(String content) {
				// If the reply cannot be parsed, both maps are left unchanged and the listener
				// still gets the old friend map.
				if (content != null) {
					FriendListResult result = JsonUtils.parseJsonString(content, FriendListResult.class);
					if (result != null) {
						ArrayList<UserInfoBean> resultList = result.getFriendList();
						mEaseUserMap.clear();
						for (UserInfoBean user : resultList) {
							// The username serves both as the key and as the chat id, matching how
							// the provider looks users up.
							EaseUser easeUser = new EaseUser(user.getCnName(), user.getUsername(), user.getAvatar(), user.getUsername(), user.getUserType(), user.isContacts(), user.getObjectId());
							mEaseUserMap.put(user.getUsername(), easeUser);
							mEaseUserMapCache.put(user.getUsername(), easeUser);
						}
					}
					if (mOnGetFriendSuccess != null) {
						mOnGetFriendSuccess.onGetFriendSuccess(mEaseUserMap);
					}
				}
			}

			@Override
			public void onDataEmpty(String errorCode) {

			}

			@Override
			public void onDataEnd(String errorCode) {

			}
		});
	}

	//加载该用户信息到映射表中
	private void getUserInfoByUserName(String username) {
		// GETs user/byUserName/<name> with the raw name appended to the path and no loading UI.
		// The user goes into the cache only, not the friend map.
		getNet(this, "user/byUserName/" + username, null, new NetResultOperate() {
			@Override
			public void onSuccess(String content) {
				if (!StringUtils.isEmpty(content)) {
					GetUserResult user = JsonUtils.parseJsonString(content, GetUserResult.class);
					if (user != null) {
						UserInfoBean userInfo = user.getUser();
						EaseUser easeUser = new EaseUser(userInfo.getCnName(), userInfo.getUsername(), userInfo.getAvatar(), userInfo.getUsername(), userInfo.getUserType(), userInfo.isContacts(), userInfo.getObjectId());
						mEaseUserMapCache.put(userInfo.getUsername(), easeUser);
						// Tells local receivers that the cache changed; a provider call made after
						// this finds the user.
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_UpdateEaseUserMapCacheSuccess"));
					}

				}
			}

			@Override
			public void onDataEmpty(String errorCode) {

			}

			@Override
			public void onDataEnd(String errorCode) {

			}
		});

	}

	public boolean isUserLogout(boolean is2LoginPage, boolean isShowToast) {
		boolean result = false;
		// Only a null token counts as logged out; any non-null value, even empty, counts as logged
		// in.
		if (spUtils.getToken() == null) {
			result = true;
			if (is2LoginPage) {
				// Opening login uses the pop-in transition; the method returns true only in this
				// logged-out branch.
				LoginActivity_.intent(this).start();
				AnimUtils_.getInstance_(this).popInAnimation(this);
			}
			if (isShowToast) {
				CMEToast.toast(this, "请先登录！");
			}
		}
		return result;
	}

	public void startActivityByUri(String goUrl) {
		// Empty or null URLs are ignored. Otherwise the system picks a handler for the URI, and
		// startActivity throws ActivityNotFoundException if none exists.
		if (!StringUtils.isEmpty(goUrl)) {
			Uri uri = Uri.parse(goUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal follows super.onDestroy and mirrors the addActivity call in onCreate.
		app.removeActivity(this);
	}
}
