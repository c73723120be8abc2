/*
 * Drives a countdown on a Button through Android's CountDownTimer, which the caller starts with
 * start(). Each tick disables the button (unless that is turned off) and shows the remaining
 * seconds. On finish it optionally resets the button text, then either calls the listener or
 * re-enables the button.
 */
package mm.com.yanketianxia.android.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时工具类
 */
public class TimeCountDownUtil extends CountDownTimer {
    private Button btn_sendCode;
    private Integer btnTextRes; // 如果为null，则不执行任何操作
                                // 否则将使用该Res作为btn_sendCode的text
    private boolean isBtnCanUnUse = true; // 默认倒计时过程中按钮不可使用
    private OnTimeOutListener mOnTimeOutListener;

    /**
     * 倒计时定时器 第3、4个参数可进行如下配置
     * 
     * <pre>
     * 1.倒计时完毕后，按钮电源提供按钮使用，并重置按钮text，只需配置btnTextRes、isBtnCanUnuse参数
     * 2.倒计时完毕后进行其他操作，如更新验证码等自行设置特殊操作，只需配置mOnTimeOutListener
     * </pre>
     * 
     * @param millisInFuture
     * @param countDownInterval
     * @param btn_sendCode
     * @param btnTextRes 倒计时完成按钮文字变化
     * @param mOnTimeOutListener 倒计时完成回调
     */
    public TimeCountDownUtil(long millisInFuture, long countDownInterval, Button btn_sendCode, Integer btnTextRes,
            OnTimeOutListener mOnTimeOutListener) {
        super(millisInFuture, countDownInterval);
        init(btn_sendCode, btnTextRes, mOnTimeOutListener);

    }

    /**
     * 倒计时定时器 第3第4个参数可进行如下配置
     * 
     * <pre>
     * 1.倒计时完毕后，按钮电源提供按钮使用，并重置按钮text，只需配置btnTextRes、isBtnCanUnuse参数
     * 2.倒计时完毕后进行其他操作，如更新验证码等自行设置特殊操作，只需配置mOnTimeOutListener
     * </pre>
     * 
     * @param millisInFuture 倒计时总时长
     * @param btn_sendCode
     * @param btnTextRes 倒计时完成按钮文字变化
     * @param mOnTimeOutListener 倒计时完成回调
     */
    public TimeCountDownUtil(long millisInFuture, Button btn_sendCode, Integer btnTextRes,
            OnTimeOutListener mOnTimeOutListener) {
        // Ticks come every second.
        super(millisInFuture, 1 * 1000); // 默认倒计时间隔1000ms
        init(btn_sendCode, btnTextRes, mOnTimeOutListener);
    }

    /**
     * 设置倒计时过程中按钮是否可用
     * 
     * @param isBtnCanUnUse 默认为true，即不可用
     */
    public void setIsBtnCanUnuse(boolean isBtnCanUnUse) {
        this.isBtnCanUnUse = isBtnCanUnUse;
    }

    /**
     * Shared by both constructors. The button must not be null, since onTick always uses it.
     */
    private void init(Button btn_sendCode, Integer btnTextRes, OnTimeOutListener mOnTimeOutListener) {
        this.btn_sendCode = btn_sendCode;
        this.btnTextRes = btnTextRes;
        this.mOnTimeOutListener = mOnTimeOutListener;
    }

    /*
     * 倒计时结束
     */
    @Override
    public void onFinish() {
        if (btnTextRes != null) {
            // The Integer is unboxed to a resource ID; null leaves the last countdown text on the
            // button.
            btn_sendCode.setText(btnTextRes.intValue());
        }
        // A listener replaces the default re-enable, so the button stays disabled unless the
        // listener enables it.
        if (mOnTimeOutListener != null) {
            mOnTimeOutListener.onTimeOut();
        } else {
            btn_sendCode.setEnabled(true);
        }
    }

    /*
     * 倒计时计算
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (isBtnCanUnUse) {
            btn_sendCode.setEnabled(false);
        }
        // Integer division truncates, so 59,500 ms shows 59 s.
        btn_sendCode.setText((millisUntilFinished / 1000) + " s");
    }

    /**
     * 超时监听器
     */
    public interface OnTimeOutListener {
        void onTimeOut();
    }

}
