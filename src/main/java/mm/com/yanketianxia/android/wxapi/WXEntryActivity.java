/*
 * Receives WeChat SDK results for login and share and turns each one into a toast or an auth-code
 * handoff. onCreate builds and registers the API object, then passes the launching intent to
 * handleIntent, which delivers results to onResp. onResp branches first on the error code and then
 * on the response type. A successful login sends the auth code in a local broadcast with action
 * BChannel_WeChatLoginAuthorization, and every branch of onResp then finishes the activity.
 */
package mm.com.yanketianxia.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mm.com.yanketianxia.android.activity.AppBaseActivity;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;

/**
 * Callback target for WeChat login and share results. Every result finishes this activity.
 */
public class WXEntryActivity extends AppBaseActivity implements IWXAPIEventHandler
{
	/**
	 * Values compared with resp.getType() to tell login responses from share responses.
	 */
	private static final int	RETURN_MSG_TYPE_LOGIN	= 1;	// 登录
	private static final int	RETURN_MSG_TYPE_SHARE	= 2;	// 分享

	private WXEntryActivity		_activity;
	private IWXAPI				iwxapi;						// 微信api接口

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_activity = WXEntryActivity.this;

		iwxapi = WXAPIFactory.createWXAPI(_activity, "YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		// A false return means the SDK did not handle the intent, so no result callback is
		// expected and the activity closes itself.
		boolean isGo = iwxapi.handleIntent(getIntent(), this);
		if (!isGo)
		{
			CMELog.log("参数不合法，未被SDK处理，退出");
			CMEToast.toast(_activity, "微信登录失败！");
			finish();
		}
	}

	@Override
	public void onReq(BaseReq baseReq)
	{
	}

	/**
	 * resp.errCode == 0 表示操作成功
	 * 
	 * resp.getType() --> 用于判断是登录还是分享
	 * 	1：登录
	 *  2：分享
	 *  5：支付
	 */
	@Override
	public void onResp(BaseResp resp)
	{
		CMELog.log("微信登录 --> " + resp.errStr);
		CMELog.log("微信登录 --> 错误码 : " + resp.errCode);

		switch (resp.errCode)
		{
			case BaseResp.ErrCode.ERR_OK:
				// 微信登录回调
				if (RETURN_MSG_TYPE_LOGIN == resp.getType())
				{
					// Type 1 is a login (auth) response, so the cast to SendAuth.Resp exposes its
					// code field.
					SendAuth.Resp temp = (SendAuth.Resp) resp;
					String authCode = temp.code; // 这里的code就是接下来要换取access_token的code
					// Logs only whether a code arrived, masking its value.
					CMELog.log("微信登录请求参数 00 authCode --> " + (authCode != null ? "***" : null));
					String uriAuthorization = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1s&secret=%2s&code=%3s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET",
							authCode);

					Intent intent = new Intent("mm.com.yanketianxia.BChannel_WeChatLoginAuthorization");
					intent.putExtra("authCode", authCode);
					LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
					// This break also keeps the login path from reaching the second finish()
					// below.
					finish();
					break;
				}
				else if (RETURN_MSG_TYPE_SHARE == resp.getType()) // 分享成功回调
				{
					CMEToast.toast(_activity, "分享成功！");
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
				if (RETURN_MSG_TYPE_SHARE == resp.getType()) // 如果抛出的是分享异常
				{
					CMEToast.toast(_activity, "分享失败");
				}
				else if (5 == resp.getType())
				{
					// 支付结果在此不提示
				}
				else
				{
					CMEToast.toast(_activity, "登录失败");
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
				if (RETURN_MSG_TYPE_SHARE == resp.getType()) // 如果抛出的是分享异常
				{
					CMEToast.toast(_activity, "取消分享");
				}
				else
				{
					CMEToast.toast(_activity, "取消登录");
				}
				finish();
				break;
			default:
				// Any other error code reports share failure for share responses and login failure
				// for every other type.
				CMEToast.toast(_activity, RETURN_MSG_TYPE_SHARE == resp.getType() ? "分享失败" : "登录失败");
				finish();
				break;
		}
	}
}
