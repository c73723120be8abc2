/*
 * Holds the reply to an order-creation request: a result string, the ids of the created orders, a
 * payment deadline and a total cost, and makes them Parcelable. Result_Success is the string that
 * marks a successful result. writeToParcel and the Parcel constructor handle the four fields in
 * the same order: result, ids, deadline, then total.
 */
package mm.com.yanketianxia.android.bean.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 创建订单结果
 */

public class CreateOrderResult implements Parcelable {
    /**
     * 结果校验标识
     * */
    public static final String Result_Success = "success";

    /**
     * Compare this against Result_Success with equals, since a string read back from a parcel is a
     * different instance.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Holds Long ids, which are boxed; after unparcelling this is always a non-null ArrayList.
     */
    public ArrayList<Long> getObjectIdList() {
        return objectIdList;
    }

    public void setObjectIdList(ArrayList<Long> objectIdList) {
        this.objectIdList = objectIdList;
    }

    public long getPaymentDeadlines() {
        return paymentDeadlines;
    }

    public void setPaymentDeadlines(long paymentDeadlines) {
        this.paymentDeadlines = paymentDeadlines;
    }

    /**
     * Total cost is kept as a whole-number long, unlike OrderBean, which uses double amounts.
     */
    public long getAccount() {
        return account;
    }

    public void setAccount(long account) {
        this.account = account;
    }

    /**
     * 查询结果
     * */
    private String result;

    /*
    * 订单标识
    * */
    private ArrayList<Long> objectIdList;

    /**
     * 订单支付截止时间
     * */
    private long paymentDeadlines;

    /**
     * 总花费
     * */
    private long account;

    public CreateOrderResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        // writeList tags each Long with its type. The reader must call readList at the same
        // position, after the string and before the two longs.
        dest.writeList(this.objectIdList);
        dest.writeLong(this.paymentDeadlines);
        dest.writeLong(this.account);
    }

    protected CreateOrderResult(Parcel in) {
        this.result = in.readString();
        // The list is created first because readList fills an existing list instead of returning
        // one. A null list written by writeList therefore comes back as an empty list, not null.
        this.objectIdList = new ArrayList<Long>();
        in.readList(this.objectIdList, Long.class.getClassLoader());
        // Both longs are read in write order, deadline first and then total; swapping them would
        // exchange the two values silently.
        this.paymentDeadlines = in.readLong();
        this.account = in.readLong();
    }

    public static final Creator<CreateOrderResult> CREATOR = new Creator<CreateOrderResult>() {
        @Override
        public CreateOrderResult createFromParcel(Parcel source) {
            return new CreateOrderResult(source);
        }

        @Override
        public CreateOrderResult[] newArray(int size) {
            return new CreateOrderResult[size];
        }
    };
}
