/*
 * Base callback for interpreting request results. Subclasses supply handlers for success, empty
 * data and end of data, while the error and token-expiry handlers have default behavior. The
 * constants name the server result codes, such as 1019 for an unusable token.
 */
package mm.com.yanketianxia.android.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import mm.com.yanketianxia.android.activity.LoginActivity_;
import mm.com.yanketianxia.android.utils.AnimUtils_;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;

public abstract class NetResultOperate {
	public static final int Net_Success = 1;
	public static final int Net_Err = 0;
	public static final int Net_ErrCustom = -1000;
	public static final int Net_LoginOutOfLimit = 1003; //登录达到上限
    public static final int Net_AlreadyLogOut = 1013; //已经注销
    /**
     * NetConn.netOnResponse emits this code as both resultCode and errorCode on HTTP 401.
     */
    public static final int Net_TokenOfNoAvail = 1019; //token不可用
    public static final String NetCode_ErrTokenOfNoAvail = "UNAUTHORIZED"; //token不可用
    public static final int Net_DataEmpty = 1022; //数据为空
    public static final int Net_DataEnd = 1023; //数据末尾

    public abstract void onSuccess(String result);
    public abstract void onDataEmpty(String errorMsg);
    public abstract void onDataEnd(String errorMsg);
	/**
	 * Default error handling logs the code and message, then shows the message as a toast.
	 */
	public void onErr(int errorCode, String errorMsg, Context context) {
		CMELog.log("网络错误(onErr) --> \t" + "errorCode: " + errorCode +
				" errorMsg: " + errorMsg);
		CMEToast.toast(context, errorMsg);

	}
    public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
		//清除本地token，发送注销广播并启动登录页面
		SharePreferenceUtils_.getInstance_(context).saveToken(null);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_LogoutSuccess"));
		LoginActivity_.intent(context).start();
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// after the login screen has already been started.
		AnimUtils_.getInstance_(context).popInAnimation((Activity) context);
    }
}
