/*
 * Shows a web page, normally a video, in a WebView and offers actions on the owner of an
 * associated space. The URL and space id come from intent extras, or, when launched from a scheme
 * link, from the link's query parameters. A non-empty space id triggers a network fetch that fills
 * in the owner and turns on the right-hand menu. From that menu the user can open the owner's
 * space or share the page. Back presses walk WebView history first, and WebView timers follow the
 * activity's pause, resume and destroy lifecycle.
 */
package mm.com.yanketianxia.android.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_web_view)
public class CommonWebViewActivity extends AppBaseActivity {

    @ViewById(R.id.webView)           WebView     webView;

    @Extra("whichPage")               int         whichPage;
    /**
     * Loaded exactly as held at the end of onPageStart. On a scheme launch it is replaced only by
     * an http or https videourl; otherwise it keeps the extra's value, empty by default.
     */
    @Extra("pageUrl")                 String      pageUrl          = "";
    @Extra("isShowRightMenu")         boolean     isShowRightMenu  = false;
    /**
     * Decides whether the owner is fetched and whether the menu shows. On a scheme launch it is
     * overwritten by the query parameter, which is null when that parameter is absent.
     */
    @Extra("spaceId")                 String      spaceId          = "";
    @Extra("isNotFromScheme")         boolean     isNotFromScheme  = false;
    /**
     * Kept so the anonymous listeners below can pass the activity as their context.
     */
    private CommonWebViewActivity  _activity;
    public  final static int       Page_ShowVideo  = 101010;
    /**
     * Stays null until loadSpaceDetail succeeds, so sharing before the response arrives only shows
     * a toast.
     */
    private UserInfoBean           owner;

    @AfterViews
    void onPageStart() {
        _activity = this;
        String title = "视频";

        // Pages opened from inside the app use the extras unchanged.
        if (isNotFromScheme) {//不是从scheme打开的页面
            switch (whichPage) {
                case Page_ShowVideo:
                    break;
                default:
                    break;
            }
        } else {
            Uri uri = this.getIntent().getData();
            if (uri != null) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() > 0 && "webVC".equals(pathSegments.get(0))) { // 视频播放页：webVC?videourl=...&spaceId=...
                    String videoUrl = uri.getQueryParameter("videourl");
                    if (isWebUrl(videoUrl)) {
                        pageUrl = videoUrl;
                    }
                    // Assigned whether or not videourl was accepted.
                    spaceId = uri.getQueryParameter("spaceId");
                }
            }
        }
        if (!StringUtils.isEmpty(spaceId)) {
            loadSpaceDetail();
        }
        // Set before setTitle and read later by onPrepareOptionsMenu, so the menu appears only
        // when a space id exists.
        isShowRightMenu = StringUtils.isEmpty(spaceId) ? false : true;
        setTitle(_activity, title, new OnNavigationBtnClickListener() {

            @Override
            public void navigationClick() {
                onBackPressed();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The dialog's first line opens the owner's space and its second shares the
                    // page. Lines three and four do nothing.
                    case R.id.menuItem1:
                        //弹出选择窗口
                        showMultipleSelectDialog(true, "操作", "查看Ta的空间", "分享",
                                getString(R.string.string_comm_cancel), null, new OnMultipleSelectDialogBtnClickListener() {
                                    @Override
                                    public void onLine4BtnClick() {
                                    }

                                    @Override
                                    public void onLine3BtnClick() {
                                    }

                                    @Override
                                    public void onLine2BtnClick() {
                                        if (owner != null) {
                                            // An owner whose cnName is "A" gives the title
                                            // "A的精彩视频资料". The shared URL is the initially loaded
                                            // pageUrl, not whatever page the WebView has since
                                            // navigated to.
                                            String shareTitle = String.format("%s的精彩视频资料", owner.getCnName());
                                            String shareUrl = pageUrl;
                                            String shareContent = "演客在手 机遇常有";
                                            String shareImgUrl = owner.getAvatar();
                                            ShareActivity_.intent(_activity).shareTitle(shareTitle).shareContent(shareContent).shareImageUrl(shareImgUrl).shareUrl(shareUrl).start();
                                            animUtils.popInAnimation(_activity);
                                        } else {
                                            CMEToast.toast(_activity, "未获取到演员信息！");
                                        }
                                    }

                                    @Override
                                    public void onLine1BtnClick() {
                                        //查看Ta的空间
                                        try {
                                            // A null or non-numeric spaceId makes parseLong throw.
                                            // The catch prints the trace and no screen opens.
                                            SpaceDetailActivity_.intent(_activity).spaceId(Long.parseLong(spaceId)).start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                        break;
                    default:
                        break;
                }
            }
        });
        // Must run before loadUrl so the clients and settings apply to the first load.
        initWebView();
        webView.loadUrl(pageUrl);
    }

    private static boolean isWebUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void loadSpaceDetail() {
        // The request path is the space id appended to "space/", for example "space/12". Only
        // onSuccess acts, so empty or end results leave owner null.
        getNetLoading(_activity, "space/" + spaceId, new NetResultOperate() {
            @Override
            public void onSuccess(String result) {
                if (result != null) { // 获取空间主人信息
                    SpaceDetailResult spaceDetailResult = JsonUtils.parseJsonString(result, SpaceDetailResult.class);
                    owner = spaceDetailResult.getOwner();
                }
            }

            @Override
            public void onDataEmpty(String result) {
            }

            @Override
            public void onDataEnd(String result) {
            }
        });
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        // Cancelling on any SSL error means a page with a certificate problem does not load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用JS脚本
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true); // 允许使用缩放控件
        webSettings.setDisplayZoomControls(false); // 不显示缩放按钮
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // JS可以自动打开窗口
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true); // 启用屏幕适应手机分辨率宽度。
        webSettings.setLoadWithOverviewMode(false); // 不以概览模式加载页面
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and closes the activity only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pauseTimers and resumeTimers act on every WebView in the process, not just this one.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView must not be used after destroy.
        webView.destroy();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menuItem2 is always hidden. Returning true lets the menu be shown.
        menu.findItem(R.id.menuItem1).setIcon(R.mipmap.title_more).setVisible(isShowRightMenu);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }
}
