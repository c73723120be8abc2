/*
 * Holds the cash-out fee as a double; it reads 0 until set.
 */
package mm.com.yanketianxia.android.bean.account;

/**
 * 提现手续费
 */

public class TaskCashFeeResult {

    /**
     * 手续费
     */
    private double result;

    public double getResult() {
        return result;
    }

    public void setResult(double result) {
        this.result = result;
    }
}
