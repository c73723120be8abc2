/*
 * Shows a full-screen share sheet that sends one link, with a title, a description and an image
 * taken from intent extras, to a WeChat chat, WeChat Moments, QQ or Weibo. onPageStart creates the
 * three SDK clients and starts loadBitmap, which fills the bitmap field that the WeChat and Weibo
 * paths use as a thumbnail. Each icon click calls one share method. Results come back by different
 * routes: QQ through onActivityResult into mQQShareIUiListener, Weibo through onNewIntent into a
 * WbShareCallback, and WeChat not at all, since that path closes the page right after sending.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_share)
public class ShareActivity extends AppBaseActivity {

    /**
     * Set to this at the start of onPageStart. The toasts, the SDK constructors and the exit
     * animation all use it.
     */
    private ShareActivity _activity;

    private WbShareHandler shareHandler;
    private IWXAPI wxApi;

    @Extra("shareUrl")
    String shareUrl = "";

    @Extra("shareTitle")
    String shareTitle = "";

    @Extra("shareContent")
    String shareContent = "";

    @Extra("shareImageUrl")
    String shareImageUrl = "";

    @Extra("isUseAppIcon")
    boolean isUseAppIcon = false;

    private Tencent mTencent = null;
    /**
     * Used by shareToQQ and by both result-forwarding calls in onActivityResult. Only a completed
     * share closes the page; an error just shows a toast and a cancel does nothing.
     */
    private IUiListener mQQShareIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            CMEToast.toast(_activity, "分享成功！");
            onBackPressed();
        }

        @Override
        public void onError(UiError uiError) {
            CMEToast.toast(_activity, "分享失败！");
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The thumbnail for WeChat and Weibo. It is written by loadBitmap and recycled in onDestroy.
     */
    private Bitmap bitmap = null;

    @AfterViews
    void onPageStart() {
        _activity = this;

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // share2QQ calls this instance with no null check, so it is created here, before any share
        // method is called.
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", _activity);

        //初始化微信api，并注册应用id
        wxApi = WXAPIFactory.createWXAPI(_activity, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        //新浪分享注册
        shareHandler = new WbShareHandler(_activity);
        shareHandler.registerApp();

        // Called last, after the SDK setup. The generated subclass runs it on a worker thread, so
        // the image is not ready when this returns.
        loadBitmap();
    }

    @Background
    void loadBitmap() {
        // Starts from the app icon. Unless isUseAppIcon is set, the icon is replaced by the image
        // fetched from shareImageUrl, and the result is then scaled to 200 by 200 pixels. For
        // example, a 1080x720 image becomes 200x200 because the aspect ratio is not kept.
        bitmap = (BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        if (!isUseAppIcon) {
            bitmap = ImageLoaderUtils.getBitmap(shareImageUrl);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Weibo returns its result to this activity as a new intent. The handler reads it and
        // calls one of these callbacks; only success closes the page.
        shareHandler.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                CMEToast.toast(_activity, "分享成功！");
                onBackPressed();
            }

            @Override
            public void onWbShareCancel() {
                CMEToast.toast(_activity, "取消分享！");
            }

            @Override
            public void onWbShareFail() {
                CMEToast.toast(_activity, "分享失败！");
            }
        });
    }

    @UiThread
    void share2QQ() {
        final Bundle params = new Bundle();
        // The image goes to QQ as the URL string, so isUseAppIcon and the bitmap field have no
        // effect on this path.
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", shareImageUrl);
        mTencent.shareToQQ(_activity, params, mQQShareIUiListener);
    }

    /**
     * A scene of 0 sends to a chat and any other value sends to Moments. iv_wechat passes 0 and
     * iv_weChatMoment passes 1.
     */
    private void share2WeChat(int scene) {
        WXWebpageObject webpageObject = new WXWebpageObject();//网页分享
        webpageObject.webpageUrl = shareUrl;

        //初始化分享内容
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        //分享内容的标题
        msg.title = shareTitle;
        //分享内容的描述
        msg.description = shareContent;
        //分享内容的图片
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用与唯一表示一个请求
        req.message = msg;
        //判断是分享到好友还是朋友圈
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);

        // Closes the page right after sendReq, so no WeChat result is handled here.
        onBackPressed();
    }

    private void share2Sina() {
        WeiboMultiMessage message = new WeiboMultiMessage();

        //文本
        TextObject textObject = new TextObject();
        // The post text is the title alone; shareContent goes only into the webpage card's
        // description.
        textObject.text = shareTitle;
        message.textObject = textObject;

        //网页
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.setThumbImage(bitmap);
        webpageObject.actionUrl = shareUrl;
        webpageObject.description = shareContent;
        webpageObject.title = shareTitle;
        message.mediaObject = webpageObject;

        shareHandler.shareMessage(message, false);
    }

    @Click(R.id.rl_root)
    void rl_rootClick() {
        onBackPressed();
    }

    @Click(R.id.rl_whiteBackground)
    void rl_whiteBackgroundClick() {
        // consumes clicks so they do not reach rl_root and close the page
    }

    @Click(R.id.iv_wechat)
    void iv_wechatClick() {
        share2WeChat(0);
    }

    @Click(R.id.iv_weChatMoment)
    void iv_weChatMomentClick() {
        share2WeChat(1);
    }

    @Click(R.id.iv_qq)
    void iv_qqClick() {
        share2QQ();
    }

    @Click(R.id.iv_weibo)
    void iv_weiboClick() {
        share2Sina();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Tencent SDK with the QQ listener first. When the request code
        // is 10100 and the result code is 10103, 10104 or 11103, the data is also passed to
        // handleResultData with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareIUiListener);
        if (requestCode == 10100) {
            switch (resultCode) {
                case 10103:
                case 10104:
                case 11103:
                    Tencent.handleResultData(data, mQQShareIUiListener);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // animUtils is injected by the generated subclass; the exit animation plays after the
        // platform back handling.
        animUtils.popOutAnimation(_activity);
    }

    @Override
    protected void onDestroy() {
        // The field is null if loadBitmap has not assigned it yet.
        if (bitmap != null) {
            bitmap.recycle();
        }

        super.onDestroy();
    }

}
