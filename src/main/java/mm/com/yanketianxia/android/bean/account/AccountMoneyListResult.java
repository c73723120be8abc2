/*
 * Wraps a list of withdrawal accounts so the whole list can be parcelled at once, with each
 * element going through AccountMoneyBean's own parcel code.
 */
package mm.com.yanketianxia.android.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AccountMoneyListResult implements Parcelable {
    private ArrayList<AccountMoneyBean> list;

    public AccountMoneyListResult(ArrayList<AccountMoneyBean> list) {
        this.list = list;
    }

    public ArrayList<AccountMoneyBean> getList() {
        return list;
    }

    public void setList(ArrayList<AccountMoneyBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element's fields. A null list is written as
        // a marker, so the reader gets null back rather than an empty list.
        dest.writeTypedList(this.list);
    }

    protected AccountMoneyListResult(Parcel in) {
        // This must pair with writeTypedList above and use the element's CREATOR, so that every
        // entry is rebuilt as an AccountMoneyBean.
        this.list = in.createTypedArrayList(AccountMoneyBean.CREATOR);
    }

    public static final Parcelable.Creator<AccountMoneyListResult> CREATOR = new Parcelable.Creator<AccountMoneyListResult>() {
        @Override
        public AccountMoneyListResult createFromParcel(Parcel source) {
            return new AccountMoneyListResult(source);
        }

        @Override
        public AccountMoneyListResult[] newArray(int size) {
            return new AccountMoneyListResult[size];
        }
    };
}
