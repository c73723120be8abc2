/*
 * Shows a payment result screen and keeps its text in step with WeChat Pay callbacks and later
 * local broadcasts. onCreate sets the layout and registers a local receiver for two recharge
 * outcome actions. It looks up the views, then hands the launching intent to the SDK, and
 * onNewIntent repeats that when the activity is reused. onResp acts only on pay-command responses.
 * A success there shows a pending message and broadcasts BChannel_RechargeSuccessByPlatform; the
 * receiver later sets the final text from a success or error broadcast. onDestroy releases the
 * receiver through the base-class helper.
 */
package mm.com.yanketianxia.android.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.AppBaseActivity;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;

public class WXPayEntryActivity extends AppBaseActivity implements IWXAPIEventHandler
{
	private WXPayEntryActivity	_activity;
	private Button				btn_back;
	private TextView			tv_tips;
	private IWXAPI				iwxapi;						// 微信api接口

	private LocalBroadcastManager lbm;
	private BroadcastReceiver	receiver;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);

		_activity = WXPayEntryActivity.this;

		setTitle(_activity, "支付结果");

		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The filter admits only these two actions, so getAction() here is one of them.
				switch (intent.getAction())
				{
					case "mm.com.yanketianxia.BChannel_RechargeSuccessBySelf":
						tv_tips.setText("支付成功");
						break;
					case "mm.com.yanketianxia.BChannel_RechargeErrBySelf":
						tv_tips.setText("支付校验状态不匹配，支付失败，请联系客服！");
						break;
				}
			}
		};
		lbm = LocalBroadcastManager.getInstance(_activity);
		IntentFilter intentFilter = new IntentFilter("mm.com.yanketianxia.BChannel_RechargeSuccessBySelf");
		intentFilter.addAction("mm.com.yanketianxia.BChannel_RechargeErrBySelf");
		lbm.registerReceiver(receiver, intentFilter);

		// The views are found before handleIntent because onResp writes to tv_tips.
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		btn_back = (Button) findViewById(R.id.btn_back);

		iwxapi = WXAPIFactory.createWXAPI(_activity, "YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		// Unlike the login entry activity, an unhandled intent does not close this screen; the
		// back button does.
		iwxapi.handleIntent(getIntent(), this);

		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent() calls return the newest callback.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq)
	{
	}

	/**
	 * resp.errCode == 0 表示操作成功
	 * 
	 * resp.getType() --> 用于判断是登录还是分享 1：登录 2：分享 5：支付
	 */
	@Override
	public void onResp(BaseResp resp)
	{
		CMELog.log("微信登录 --> " + resp.errStr);
		CMELog.log("微信登录 --> 错误码 : " + resp.errCode);

		// Non-payment responses are ignored, and the screen stays open until the back button is
		// pressed.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) // 判断当前处理结果是否是微信支付处理
		{
			switch (resp.errCode)
			{
				case BaseResp.ErrCode.ERR_OK: // 支付成功
					// A platform success is not yet treated as final; the text changes again only
					// when the receiver gets a success or error broadcast.
					tv_tips.setText("正在验证支付结果 ...");
					Intent intent = new Intent("mm.com.yanketianxia.BChannel_RechargeSuccessByPlatform");
					lbm.sendBroadcast(intent);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权 支付失败
					tv_tips.setText("支付失败");
					CMEToast.toast(_activity, "您已拒绝授权，支付失败！");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消 支付失败
					tv_tips.setText("您已取消支付");
					CMEToast.toast(_activity, "您已取消支付！");
					break;
				default:
					tv_tips.setText("支付失败");
					CMEToast.toast(_activity, "支付失败！");
					break;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Hands over the manager and receiver that onCreate registered, before super.onDestroy.
		unBindReceiver(lbm, receiver);
		super.onDestroy();
	}
}
