/*
 * Recharge screen: the user types a whole-number amount and picks WeChat or Alipay, and the
 * confirm button is enabled only when both are set. Confirming posts the channel and amount to the
 * "pay" endpoint. The reply's transId is stored, and its charge data goes either to the WeChat SDK
 * or, on a worker thread, to Alipay's PayTask, whose result returns through mHandler. An accepted
 * Alipay result, or the platform-success local broadcast, starts toCheckPayResult. That method
 * polls "getpayrst" with the stored transId, and updatePayResult then retries, broadcasts success
 * and finishes, or broadcasts an error. onDestroy sets pageDestroyed and unregisters the receiver.
 */
package mm.com.yanketianxia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.pay.AliPayResultFromAliPay;
import mm.com.yanketianxia.android.bean.pay.ChargeAliBean;
import mm.com.yanketianxia.android.bean.pay.ChargeWXBean;
import mm.com.yanketianxia.android.bean.pay.PayResultBySelf;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 类别：充值界面
 */
@EActivity(R.layout.activity_recharge)
public class RechargeActivity extends AppBaseActivity
{
    /**
     * Assigned in onPageStart and used as the Context for titles, toasts, SDK calls and network
     * posts; it is null until the views are bound.
     */
    private RechargeActivity _activity;
    @ViewById(R.id.btn_confirm)
    Button btn_confirm;

    @ViewById(R.id.et_inputMoney)
    EditText et_inputMoney;

    @ViewById(R.id.ll_wechatPay)
    LinearLayout ll_wechatPay;

    @ViewById(R.id.ll_aliPay)
    LinearLayout ll_aliPay;

    /**
     * Empty until a payment row is tapped, and setPayNowBtnEnable treats empty as not chosen;
     * otherwise it holds "wx" or "alipay", which toPay also uses to choose the reply bean.
     */
    private String resultPayType = "";
    /**
     * Re-parsed on every edit; 0 or any negative value, e.g. "-5" parsing to -5, fails the > 0
     * test and keeps the button disabled.
     */
    private long resultMoney = 0;
    /**
     * Overwritten by each successful pay reply and sent by every toCheckPayResult call, so checks
     * refer to the most recent order.
     */
    private String transId = "";

    private LocalBroadcastManager lbm;

    /**
     * volatile because onDestroy writes it on the UI thread while toCheckPayResult reads it on a
     * background thread.
     */
    private volatile boolean pageDestroyed = false;

    //接收广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter set up in onPageStart admits only the platform-success action, so any
            // other action falls through to default and does nothing.
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_RechargeSuccessByPlatform":
                    toCheckPayResult();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 页面开始时调用
     */
    @AfterViews
    void onPageStart() {
        _activity = this;
        //页面标题
        setTitle(_activity, R.string.string_recharge_title, new OnNavigationBtnClickListener() {

            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        CommonRulerActivity_
                                .intent(_activity)
                                .showWhichPage(1112)
                                .start();
                        break;
                    default:
                        break;
                }
            }
        });

        // Registered here and unregistered in onDestroy; the same manager also sends the success
        // and error broadcasts in updatePayResult.
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_RechargeSuccessByPlatform");
        lbm.registerReceiver(receiver, filter);

        initView();
    }

    private void initView() {
        et_inputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The whole field is parsed on each change: "50" gives 50 and enables the
                    // button if a method is chosen, while "5.5", an empty field or a number too
                    // large for a long throws and lands in the catch.
                    resultMoney = Long.parseLong(et_inputMoney.getText().toString().trim());
                    setPayNowBtnEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                    //输入无效时清空金额，避免沿用旧值
                    resultMoney = 0;
                    setPayNowBtnEnable();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity, so it runs on the UI thread and receives
            // the map that payV2 returned on the worker thread.
            @SuppressWarnings("unchecked")
            Map<String, String> resMap = (Map<String, String>) msg.obj;
            String code = resMap.get("resultStatus");
            String s = resMap.get("memo");

            // Only two result codes are acted on: 6001 shows the cancelled toast, and 9000 goes on
            // to parse the inner result; any other code shows nothing.
            if ("6001".equals(code)) {
                CMEToast.toast(_activity, "您已取消支付！");
            } else if ("9000".equals(code)) {
                String result = resMap.get("result");
                AliPayResultFromAliPay bean = JsonUtils.parseJsonString(result, AliPayResultFromAliPay.class);
                // Verification starts only if the inner response parses and its code is 10000;
                // otherwise the result is dropped without a message.
                if (bean != null && "10000".equals(bean.getAlipay_trade_app_pay_response().getCode())) {
                    toCheckPayResult();
                }
            }
        }
    };

    /**
     * 使用微信支付
     */
    @Click(R.id.ll_wechatPay)
    void ll_wechatPayClick() {
        // Selecting one row deselects the other, so at most one shows as selected; the button is
        // re-evaluated because the method is half of its condition.
        resultPayType = "wx";
        ll_aliPay.setSelected(false);
        ll_wechatPay.setSelected(true);
        setPayNowBtnEnable();
    }

    /**
     * 使用支付宝支付
     */
    @Click(R.id.ll_aliPay)
    void ll_aliPayClick() {
        resultPayType = "alipay";
        ll_aliPay.setSelected(true);
        ll_wechatPay.setSelected(false);
        setPayNowBtnEnable();
    }

    /**
     * 设置支付按钮可用
     */
    private void setPayNowBtnEnable() {
        //两项均获取成功才可以进行支付
        if (resultMoney > 0 && !StringUtils.isEmpty(resultPayType)){
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setEnabled(false);
        }
    }

    /**
     * 充值点击立即支付
     */
    @Click(R.id.btn_confirm)
    void btn_confirmClick() {
        // The amount goes out as the parsed long, not the raw text of the field.
        Map<String, Object> map = new HashMap<>();
        map.put("channel", resultPayType);
        map.put("amount", resultMoney);

        toPay(map);
    }

    /**
     * 支付后检查充值结果
     */
    @Background(delay = 1000)
    void toCheckPayResult() {
        // Checked first because the one-second background delay can outlast the page; this return
        // is what ends polling after onDestroy.
        if (pageDestroyed) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("transId", transId);
        // Runs one second after being called. A pending status calls this again, so polling
        // continues at roughly one-second steps until the server answers with another status
        // or the page is destroyed.
        postNetLoadingWithJson(_activity, "getpayrst", map, "支付结果验证中 ...",  new NetResultOperate() {

            @Override
            public void onSuccess(String content) {
                // An unparsable reply returns without rescheduling, which ends polling without any
                // message.
                PayResultBySelf bean = JsonUtils.parseJsonString(content, PayResultBySelf.class);
                if (bean == null) {
                    return;
                }
                updatePayResult(bean);
            }

            @Override
            public void onDataEnd(String content) {

            }

            @Override
            public void onDataEmpty(String content) {

            }
        });
    }

    /**
     * 根据支付结果状态更新界面
     */
    @UiThread
    void updatePayResult(PayResultBySelf bean) {
        // "0" calls toCheckPayResult again, which waits another second in the background; "1"
        // broadcasts success, shows a toast and closes the page; "-1" broadcasts an error and
        // shows a toast but leaves the page open; any other status ends polling silently.
        switch (bean.getStatus()) {
            case "0":
                toCheckPayResult();
                break;
            case "1":
                lbm.sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_RechargeSuccessBySelf"));
                CMEToast.toast(_activity, "支付成功！");
                finish();
                break;
            case "-1":
                lbm.sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_RechargeErrBySelf"));
                CMEToast.toast(_activity, "支付校验状态不匹配，支付失败，请联系客服！");
                break;
            default:
                break;
        }
    }

    /**
     * 向服务器请求支付参数
     * @param map
     */
    private void toPay(Map<String, Object> map) {
        postNetLoadingWithJson(_activity, "pay", map, "正在支付 ...", new NetResultOperate() {

            @Override
            public void onSuccess(String content) {
                if (content == null) {
                    return;
                }

                // The reply is parsed with the bean for the currently chosen method; transId is
                // stored before the SDK call so that later checks can use it.
                if ("wx".equals(resultPayType)){
                    ChargeWXBean bean = JsonUtils.parseJsonString(content, ChargeWXBean.class);
                    if (bean == null) {
                        return;
                    }
                    transId = bean.getTransId();
                    payBillByWechat(bean.getCharge());
                } else if ("alipay".equals(resultPayType)){
                    ChargeAliBean bean = JsonUtils.parseJsonString(content, ChargeAliBean.class);
                    if (bean == null) {
                        return;
                    }
                    transId = bean.getTransId();
                    payBillByAliPay(bean.getCharge());
                }
            }

            @Override
            public void onDataEnd(String content) {

            }

            @Override
            public void onDataEmpty(String content) {

            }
        });
    }

    /**
     * 支付宝支付
     * @param charge 支付内容，由服务器构建
     */
    private void payBillByAliPay(final String charge) {
        // payV2 blocks until Alipay returns, so it runs on a new thread and its result map is
        // handed to mHandler instead of being handled here.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(_activity);
                Map<String, String> res = alipay.payV2(charge,true);
                Message msg = new Message();
                msg.obj = res;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     * @param charge 支付内容，由服务器构造
     */
    private void payBillByWechat(ChargeWXBean.Charge charge) {
        // A reply without charge data sends no request, although toPay has already stored its
        // transId.
        if (charge == null) {
            return;
        }
        // No result returns through this method; for WeChat, verification here starts only from
        // the broadcast that receiver listens for. registerApp is called before sendReq.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(_activity, null);

        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = charge.getAppid();
        request.partnerId = charge.getPartnerid();
        request.prepayId = charge.getPrepayid();
        request.packageValue = charge.get_package();
        request.nonceStr = charge.getNoncestr();
        request.timeStamp = charge.getTimestamp();
        request.sign = charge.getSign();
        msgApi.sendReq(request);
    }

    /**
     * 准备菜单选项回调
     * @param menu 菜单选项
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows the first item as the recharge intro, which menuItemClick opens, and hides the
        // second; returning true lets the menu be displayed.
        menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_recharge_intro);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }

    /**
     * 界面销毁时调用
     */
    @Override
    protected void onDestroy() {
        // Set before unregistering, so a check already waiting in the background returns at its
        // first line instead of posting again.
        pageDestroyed = true;
        unBindReceiver(lbm, receiver);
        super.onDestroy();
    }
}
