/*
 * Holds one withdrawal account, either bank-card details (bank, card number, owner) or an Alipay
 * name, and lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the six strings in one fixed order, and CREATOR hands that constructor to the
 * framework, so the three must change together.
 */
package mm.com.yanketianxia.android.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountMoneyBean implements Parcelable {
    /** 银联 */
    public static String AccountType_UnionPay = "unionpay";
    /** 支付宝 */
    public static String AccountType_AliPay = "alipay";

    private String type;
    private String withdrawalType;
    private String unionpayBank;
    private String unionpayCardId;
    private String unionpayOwnerAccount;
    private String alipayName;

    public AccountMoneyBean() {
    }

    /**
     * Fills only the Alipay name. Every other field stays null and is written as a null string
     * when parcelled.
     */
    public AccountMoneyBean(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnionpayBank() {
        return unionpayBank;
    }

    public void setUnionpayBank(String unionpayBank) {
        this.unionpayBank = unionpayBank;
    }

    public String getUnionpayCardId() {
        return unionpayCardId;
    }

    public void setUnionpayCardId(String unionpayCardId) {
        this.unionpayCardId = unionpayCardId;
    }

    public String getUnionpayOwnerAccount() {
        return unionpayOwnerAccount;
    }

    public void setUnionpayOwnerAccount(String unionpayOwnerAccount) {
        this.unionpayOwnerAccount = unionpayOwnerAccount;
    }

    public String getWithdrawalType() {
        return withdrawalType;
    }

    public void setWithdrawalType(String withdrawalType) {
        this.withdrawalType = withdrawalType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. The Parcel constructor reads back in exactly this
        // sequence, so adding, removing or moving a field means changing both places at the same
        // position.
        dest.writeString(this.type);
        dest.writeString(this.withdrawalType);
        dest.writeString(this.unionpayBank);
        dest.writeString(this.unionpayCardId);
        dest.writeString(this.unionpayOwnerAccount);
        dest.writeString(this.alipayName);
    }

    /**
     * Reads the six strings that writeToParcel wrote, in the same order; a null written there
     * comes back as null.
     */
    protected AccountMoneyBean(Parcel in) {
        this.type = in.readString();
        this.withdrawalType = in.readString();
        this.unionpayBank = in.readString();
        this.unionpayCardId = in.readString();
        this.unionpayOwnerAccount = in.readString();
        this.alipayName = in.readString();
    }

    /**
     * The Parcelable contract needs this; the framework and readers such as AccountMoneyListResult
     * use it to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<AccountMoneyBean> CREATOR = new Parcelable.Creator<AccountMoneyBean>() {
        @Override
        public AccountMoneyBean createFromParcel(Parcel source) {
            return new AccountMoneyBean(source);
        }

        @Override
        public AccountMoneyBean[] newArray(int size) {
            return new AccountMoneyBean[size];
        }
    };
}
