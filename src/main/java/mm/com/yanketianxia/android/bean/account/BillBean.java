/*
 * Describes one account ledger entry: an amount and its in/out type, a description, a creation
 * time, the linked object, order and customer, and for withdrawals the fee, state and Alipay or
 * bank-card details. The five-argument constructor fills only the basic display values and leaves
 * the rest at null or 0; the no-arg constructor leaves everything at default. All seventeen fields
 * are parcelled in one fixed order shared by writeToParcel and the Parcel constructor, and CREATOR
 * exposes that constructor to Android.
 */
package mm.com.yanketianxia.android.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

public class BillBean implements Parcelable {
    /**
     * type is a free string, while accountType is an int with a separate accountTypeStr. The class
     * keeps no link between the int and its text, so setting one does not update the other.
     */
    private String type;
    private long objectId;// 对象ID
    private long orderId;// 订单ID
    /**
     * amount and fee are doubles parcelled with writeDouble and readDouble, so their values come
     * back exactly as written.
     */
    private double amount;// 账户金额
    private int accountType;// 账户金额：进出类型
    private String accountTypeStr;
    private String describe;// 描述
    private String alipayName;// 支付宝真实姓名
    private double fee;// 提现手续费
    private int withdrawalState;// 提现状态
    private String withdrawalType;// 提现类型: unionpay, alipay
    private long customerId;// 顾客ID
    private String customerDescribe;// 顾客描述
    private String unionpayBank;// 银联账户: 开户行
    private String unionpayCardId;// 银联账户:银行卡号
    private String unionpayOwnerAccount;
    private long creationTime;// 流水记录发生时间戳

    /**
     * Leaves the ids, fee, type strings, Alipay name, customer fields and bank fields at 0 or null
     * until their setters are called.
     */
    public BillBean(double amount, int accountType, String describe, int withdrawalState, long creationTime) {
        this.amount = amount;
        this.accountType = accountType;
        this.describe = describe;
        this.withdrawalState = withdrawalState;
        this.creationTime = creationTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountTypeStr() {
        return accountTypeStr;
    }

    public void setAccountTypeStr(String accountTypeStr) {
        this.accountTypeStr = accountTypeStr;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getWithdrawalState() {
        return withdrawalState;
    }

    public void setWithdrawalState(int withdrawalState) {
        this.withdrawalState = withdrawalState;
    }

    public String getWithdrawalType() {
        return withdrawalType;
    }

    public void setWithdrawalType(String withdrawalType) {
        this.withdrawalType = withdrawalType;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerDescribe() {
        return customerDescribe;
    }

    public void setCustomerDescribe(String customerDescribe) {
        this.customerDescribe = customerDescribe;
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

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * This no-arg form leaves all seventeen fields at null or 0.
     */
    public BillBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is the wire format: strings, longs, doubles and ints are read back
        // strictly in this order. Inserting a field only here would make the constructor read,
        // say, orderId's value as amount.
        dest.writeString(this.type);
        dest.writeLong(this.objectId);
        dest.writeLong(this.orderId);
        dest.writeDouble(this.amount);
        dest.writeInt(this.accountType);
        dest.writeString(this.accountTypeStr);
        dest.writeString(this.describe);
        dest.writeString(this.alipayName);
        dest.writeDouble(this.fee);
        dest.writeInt(this.withdrawalState);
        dest.writeString(this.withdrawalType);
        dest.writeLong(this.customerId);
        dest.writeString(this.customerDescribe);
        dest.writeString(this.unionpayBank);
        dest.writeString(this.unionpayCardId);
        dest.writeString(this.unionpayOwnerAccount);
        dest.writeLong(this.creationTime);
    }

    /**
     * Mirrors writeToParcel one for one. Strings that were null come back null, and primitives
     * keep their exact values, doubles included.
     */
    protected BillBean(Parcel in) {
        this.type = in.readString();
        this.objectId = in.readLong();
        this.orderId = in.readLong();
        this.amount = in.readDouble();
        this.accountType = in.readInt();
        this.accountTypeStr = in.readString();
        this.describe = in.readString();
        this.alipayName = in.readString();
        this.fee = in.readDouble();
        this.withdrawalState = in.readInt();
        this.withdrawalType = in.readString();
        this.customerId = in.readLong();
        this.customerDescribe = in.readString();
        this.unionpayBank = in.readString();
        this.unionpayCardId = in.readString();
        this.unionpayOwnerAccount = in.readString();
        this.creationTime = in.readLong();
    }

    /**
     * The Parcelable contract's entry point, which Android uses to rebuild single entries and
     * arrays of them.
     */
    public static final Parcelable.Creator<BillBean> CREATOR = new Parcelable.Creator<BillBean>() {
        @Override
        public BillBean createFromParcel(Parcel source) {
            return new BillBean(source);
        }

        @Override
        public BillBean[] newArray(int size) {
            return new BillBean[size];
        }
    };
}
