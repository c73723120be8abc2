/*
 * Holds a snapshot of a wallet: the spendable balance, the amount held as deposit, whether a
 * payment password exists, and nested security info. Amounts are doubles, so sums of them can
 * carry binary rounding error.
 */
package mm.com.yanketianxia.android.bean.account;

/**
 * 钱包账户
 */

public class AccountBean {

    /**
     * 可用余额
     */
    private double currentAmount;

    /**
     * 冻结金额（保证金）
     */
    private double frozenAmount;

    /**
     * 是否已设置支付密码
     */
    private boolean createdAccountPassword;

    /**
     * 安保信息
     */
    private AccountProtectionBean accountProtection;

    public double getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(double currentAmount) {
        this.currentAmount = currentAmount;
    }

    public double getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(double frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    /**
     * Reads false on a new bean, and both amounts read 0, until the setters fill them in.
     */
    public boolean isCreatedAccountPassword() {
        return createdAccountPassword;
    }

    public void setCreatedAccountPassword(boolean createdAccountPassword) {
        this.createdAccountPassword = createdAccountPassword;
    }

    public AccountProtectionBean getAccountProtection() {
        return accountProtection;
    }

    public void setAccountProtection(AccountProtectionBean accountProtection) {
        this.accountProtection = accountProtection;
    }
}
