/*
 * Login screen for phone and password plus Weibo, QQ and WeChat sign-in, where every route ends in
 * loginNet. The loginType field is shared state: each click handler sets it, the SDK callbacks
 * check it before acting, and loginNet uses it to build the URL and decide whether a phone binding
 * is required. The WeChat auth code arrives through a local broadcast handled by receiver. A
 * successful login stores the token and user, loads friends, starts the chat login, broadcasts
 * login success and closes. The receiver is registered in onPageStart and unregistered in
 * onDestroy.
 */
package mm.com.yanketianxia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.user.LoginResult;
import mm.com.yanketianxia.android.bean.user.QQLoginResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AppBaseActivity {
	@ViewById(R.id.et_phone)
	EditText et_phone;
	@ViewById(R.id.et_password)
	EditText et_password;
	@ViewById(R.id.btn_login)
	Button btn_login;

	@Bean(SharePreferenceUtils.class)
	SharePreferenceUtils spUtils;

	/**
	 * Together with the 6-character minimum in onVerificationChange, this accepts trimmed
	 * passwords of 6 to 20 characters.
	 */
	private final int MaxLength_Password = 20;

	private LoginActivity _activity;
	private String phoneNumber;
	private String password;

	/**
	 * Holds "phone", "sina", "qqconn" or "wechat". For any value other than "phone", the value is
	 * appended to the login URL.
	 */
	private String loginType = "phone";
	// 微信\微博\QQ登录
	private IWXAPI iwxapi;
	private SsoHandler mSsoHandler;
	private Tencent mTencent;

	private LocalBroadcastManager lbm;

	@AfterViews
	void onPageStart() {
		_activity = this;
		setTitle(_activity, getString(R.string.string_login_title), null, true, new OnNavigationBtnClickListener() {
			@Override
			public void navigationClick() {
			}

			@Override
			public void menuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menuItem1:
					onBackPressed();
					break;

				default:
					break;
				}
			}
		});

		// 获取SSOHandler
		mSsoHandler = new SsoHandler(_activity);
		// QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// 微信
		iwxapi = WXAPIFactory.createWXAPI(_activity, "YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");

		bindReceiver();
	}

	private void bindReceiver() {
		lbm = LocalBroadcastManager.getInstance(_activity);
		// Listens on one filter for three actions: registration success, login success and the
		// WeChat authorization result.
		IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_RegisterSuccess");
		filter.addAction("mm.com.yanketianxia.BChannel_LoginSuccess");
		filter.addAction("mm.com.yanketianxia.BChannel_WeChatLoginAuthorization");
		lbm.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			// A successful registration or login elsewhere in the app closes this screen.
			case "mm.com.yanketianxia.BChannel_RegisterSuccess":
			case "mm.com.yanketianxia.BChannel_LoginSuccess":
				finish();
				break;

			case "mm.com.yanketianxia.BChannel_WeChatLoginAuthorization":
				// An empty or missing authCode is dropped silently and no request is made.
				String authCode = intent.getStringExtra("authCode");
				if (!StringUtils.isEmpty(authCode)) {
					Map<String, Object> params = new HashMap<>();
					params.put("appkey", "YOUR_WECHAT_APP_ID");
					params.put("authCode", authCode);
					loginNet(params);
				}
				break;

			default:
				break;
			}
		}
	};

	@Click(R.id.btn_login)
	void btn_loginClick() {
		// Reset here because an earlier social attempt may have left loginType set, and that would
		// change the URL and the binding check.
		loginType = "phone";
		// Relies on onVerificationChange having already filled phoneNumber and password from the
		// fields.
		if (password.length() > MaxLength_Password) {
			CMEToast.toast(_activity, "密码不能超过 " + MaxLength_Password + " 位！");
		} else {
			Map<String, Object> params = new HashMap<>();
			params.put("username", phoneNumber);
			params.put("password", password);
			// When a push client ID is stored, it is sent as both deviceToken and deviceId.
			// Without one, both keys are left out.
			String clientID = spUtils.getGTClientID();
			if (!StringUtils.isEmpty(clientID)) {
				CMELog.log("登录 clientID --> " + clientID);
				params.put("deviceToken", clientID); // 推送 clientID
				params.put("deviceId", clientID);
			}
			loginNet(params);
		}
	}

	private void loginNet(Map<String, Object> params) {
		String url = "user/login";
		// For example, loginType "qqconn" posts to "user/login/qqconn", while "phone" stays
		// "user/login".
		if (!"phone".equals(loginType)) {
			url += "/" + loginType;
		}
		postNetLoadingWithJson(_activity, url, params, getString(R.string.string_loading_login),
				new NetResultOperate() {
					@Override
					public void onSuccess(String content) {
						LoginResult bean = JsonUtils.parseJsonString(content, LoginResult.class);
						if (!"phone".equals(loginType)) {
							// When a user object is present, its bindingState replaces the
							// top-level one.
							boolean bindingState = bean.isBindingState();
							UserInfoBean user = bean.getUser();
							if (user != null) {
								bindingState = user.isBindingState();
							}
							if (!bindingState) {
								Login2BindPhoneActivity_.intent(_activity).bindIdentity(bean.getBindIdentity())
										.loginType(bean.getLoginType()).start();
								// Returns without saving the token or finishing, so this screen
								// stays under the bind-phone screen.
								return;
							}
						}

						CMEToast.toast(_activity, "登录成功！");
						spUtils.saveToken(bean.getToken());
						spUtils.saveUserInfo(bean.getUser());
						final UserInfoBean user = bean.getUser();

						loadFriendList(_activity, null); // 加载好友列表

						if (user != null) {
							// 登录环信
							EMClient.getInstance().login(user.getUsername(), user.getUsername(), new EMCallBack() {
								@Override
								public void onSuccess() {
									LocalBroadcastManager.getInstance(_activity)
											.sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_HXLoginSuccess"));
								}

								@Override
								public void onError(int i, String s) {
								}

								@Override
								public void onProgress(int i, String s) {
								}
							});
						} else {
							CMEToast.toast(_activity, "获取用户信息失败！");
						}

						// Sent after the token and user are stored, so other screens see the
						// logged-in state when they react.
						LocalBroadcastManager.getInstance(_activity)
								.sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_LoginSuccess"));
						finish();
					}

					@Override
					public void onDataEnd(String content) {
					}

					@Override
					public void onDataEmpty(String content) {
					}
				});
	}

	@Click(R.id.tv_2Register)
	void tv_2RegisterClick() {
		RegisterOrFindPasswordActivity_.intent(_activity).pageType(RegisterOrFindPasswordActivity.PageType_Register).start();
	}

	@Click(R.id.tv_2FindPassword)
	void tv_2FindPasswordClick() {
		RegisterOrFindPasswordActivity_.intent(_activity).pageType(RegisterOrFindPasswordActivity.PageType_FindPassword).start();
	}

	private WbAuthListener sinaLoginCallbackListener = new WbAuthListener() {
		@Override
		public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
			// The callback acts only if loginType is still "sina", so a late Weibo result after
			// switching to another method is ignored. The expiry is converted from milliseconds to
			// seconds, for example 90000 to 90.
			if (oauth2AccessToken.isSessionValid() && "sina".equals(loginType)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", "YOUR_WEIBO_APP_KEY");
				params.put("expires_at", oauth2AccessToken.getExpiresTime() / 1000L);
				params.put("social_id", oauth2AccessToken.getUid());
				params.put("grant_type", loginType);
				params.put("access_token", oauth2AccessToken.getToken());

				// 推送
				String clientID = spUtils.getGTClientID();
				if (!StringUtils.isEmpty(clientID)) {
					params.put("deviceToken", clientID); // 推送 clientID
					params.put("deviceId", clientID);
				}
				loginNet(params);
			}
		}

		@Override
		public void cancel() {
			if ("sina".equals(loginType)) {
				CMEToast.toast(_activity, "取消微博登录！");
			}
		}

		@Override
		public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
			if ("sina".equals(loginType)) {
				CMEToast.toast(_activity, "微博登录失败！");
			}
		}
	};

	@Click(R.id.iv_weibo)
	void iv_weiboClick() {
		// mSsoHandler is created in onPageStart, so it is null only before the views are bound.
		if (mSsoHandler != null) {
			loginType = "sina";
			mSsoHandler.authorize(sinaLoginCallbackListener);
		}
	}

	private IUiListener qqLoginCallbackListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			// The QQ SDK reports the result as an object. Only a JSONObject received while
			// loginType is "qqconn" is parsed, with expires_time divided by 1000 as in the Weibo
			// path.
			if (o instanceof JSONObject && "qqconn".equals(loginType)) {
				JSONObject jObj = (JSONObject) o;
				QQLoginResult result = JsonUtils.parseJsonString(jObj.toString(), QQLoginResult.class);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", "YOUR_QQ_APP_ID");
				params.put("expires_at", result.getExpires_time() / 1000L);
				params.put("social_id", result.getOpenid());
				params.put("grant_type", loginType);
				params.put("access_token", result.getAccess_token());

				// 推送
				String clientID = spUtils.getGTClientID();
				if (!StringUtils.isEmpty(clientID)) {
					params.put("deviceToken", clientID); // 推送 clientID
					params.put("deviceId", clientID);
				}
				loginNet(params);
			}
		}

		@Override
		public void onError(UiError uiError) {
			if ("qqconn".equals(loginType)) {
				CMEToast.toast(_activity, "QQ登录失败！");
			}
		}

		@Override
		public void onCancel() {
			if ("qqconn".equals(loginType)) {
				CMEToast.toast(_activity, "取消QQ登录!");
			}
		}
	};

	@Click(R.id.iv_qq)
	void iv_qqClick() {
		// Clears any existing QQ session so the login prompt starts fresh.
		if (mTencent.isSessionValid()) {
			mTencent.logout(_activity);
		}
		loginType = "qqconn";
		mTencent.login(this, "all", qqLoginCallbackListener);
	}

	@Click(R.id.iv_wechat)
	void iv_wechatCLick() {
		// If WeChat is not installed, a toast is shown and loginType is left unchanged.
		if (!iwxapi.isWXAppInstalled()) {
			CMEToast.toast(_activity, "您还未安装微信客户端");
		} else {
			loginType = "wechat";
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The code does not wait here; the auth code comes back later as the WeChat
			// authorization broadcast handled by receiver.
			req.state = "yanke_wechat_login";
			iwxapi.sendReq(req);
		}
	}

	@Click(R.id.iv_icon)
	void iv_iconClick() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to both the Weibo SSO handler and the QQ SDK, and each
		// listener's loginType check limits which one acts.
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// QQ
		Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginCallbackListener);
	}

	@TextChange({ R.id.et_phone, R.id.et_password })
	void onVerificationChange() {
		phoneNumber = et_phone.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// For example, an 11-digit number with the password "abc123" (6 characters) enables the
		// button, while "abc12" disables it.
		if (phoneNumber.length() == 11 && password.length() >= 6) {
			btn_login.setEnabled(true);
		} else {
			btn_login.setEnabled(false);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Here menuItem1 is shown as the close button, which routes to onBackPressed.
		menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_comm_close);
		menu.findItem(R.id.menuItem2).setVisible(false);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Pairs with bindReceiver, so the receiver does not outlive this screen.
		unBindReceiver(lbm, receiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Shared by the back key and the close menu item, so both play the same exit animation.
		finish();
		animUtils.popOutAnimation(_activity);
	}
}
