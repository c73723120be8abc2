/*
 * Launch screen that either goes straight to MainActivity or first shows an ad, depending on the
 * stored ad switch. In the ad path the image is requested from the index endpoint while a
 * three-second countdown runs on the skip button. When the countdown ends or skip is tapped,
 * MainActivity starts and this screen finishes. The timer is kept in tcdUtils so that skip and
 * onDestroy can cancel it.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.banner.BannerBean;
import mm.com.yanketianxia.android.bean.home.HomeResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.TimeCountDownUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends AppBaseActivity {

    private WelcomeActivity _activity;

    @ViewById(R.id.iv_adImg)
    ImageView iv_adImg;
    @ViewById(R.id.btn_skipTips)
    Button btn_skipTips;

    private TimeCountDownUtil tcdUtils;

    @AfterViews
    void onPageStart() {
        _activity = this;

        // The ad runs only when the switch reads false; true goes straight to MainActivity, and
        // tcdUtils then stays null.
        if (!spUtils.getAdSwitchStatus()) {
            startAd();
        } else {
            MainActivity_.intent(_activity).start();
            finish();
        }
    }

    private void startAd() {
        // The request and the countdown start together, so the countdown does not wait for the
        // network.
        _activity.getNet(_activity, "index", null, new NetResultOperate() {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing and the image display.
                if (null != result) {
                    HomeResult homeResult = JsonUtils.parseJsonString(result, HomeResult.class);
                    BannerBean banner = homeResult.getAd();

                    // 设置背景
                    ImageLoader.getInstance().displayImage(banner.getIcon(), iv_adImg, ImageLoaderUtils.loadImage(_activity, 0, R.mipmap.openscreen));
                }
            }

            @Override
            public void onDataEmpty(String result) {

            }

            @Override
            public void onDataEnd(String result) {

            }

            // The empty override without a super call means an invalid token on this request gets
            // no base-class handling here.
            @Override
            public void onTokenOfNoAvail(int code, String result, Context cntext) {
            }
        });

        // 计时器
        tcdUtils = new TimeCountDownUtil(3 * 1000L, btn_skipTips, R.string.string_comm_skip, new TimeCountDownUtil.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                MainActivity_.intent(_activity).start();
                finish();
            }
        });
        tcdUtils.setIsBtnCanUnuse(false);
        tcdUtils.start();
    }

    /**
     * 跳过
     */
    @Click(R.id.btn_skipTips)
    void btn_skipTipsCLick() {
        if (null != tcdUtils) {
            // The countdown is stopped before this path starts MainActivity itself.
            tcdUtils.cancel();
        }

        MainActivity_.intent(_activity).start();
        finish();
    }

    @Override
    protected void onDestroy() {
        // tcdUtils is null when the ad was skipped, which is why it is checked; cancelling stops a
        // countdown that is still running when the screen is destroyed.
        if (null != tcdUtils) {
            tcdUtils.cancel();
        }
        super.onDestroy();
    }
}
