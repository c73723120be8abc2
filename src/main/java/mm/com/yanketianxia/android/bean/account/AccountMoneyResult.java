/*
 * Carries a single bound withdrawal account and parcels it as a nested Parcelable.
 */
package mm.com.yanketianxia.android.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountMoneyResult implements Parcelable {
    private AccountMoneyBean accountWithdrawalBinding;

    public AccountMoneyBean getAccountWithdrawalBinding() {
        return accountWithdrawalBinding;
    }

    public void setAccountWithdrawalBinding(AccountMoneyBean accountWithdrawalBinding) {
        this.accountWithdrawalBinding = accountWithdrawalBinding;
    }

    public AccountMoneyResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the object's class name, so a null binding survives as null
        // and the reader can find the right CREATOR.
        dest.writeParcelable(this.accountWithdrawalBinding, flags);
    }

    protected AccountMoneyResult(Parcel in) {
        // Passing AccountMoneyBean's class loader lets readParcelable resolve that recorded class
        // name to an app class.
        this.accountWithdrawalBinding = in.readParcelable(AccountMoneyBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AccountMoneyResult> CREATOR = new Parcelable.Creator<AccountMoneyResult>() {
        @Override
        public AccountMoneyResult createFromParcel(Parcel source) {
            return new AccountMoneyResult(source);
        }

        @Override
        public AccountMoneyResult[] newArray(int size) {
            return new AccountMoneyResult[size];
        }
    };
}
