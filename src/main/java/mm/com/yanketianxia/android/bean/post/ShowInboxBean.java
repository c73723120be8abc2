/*
 * Records a receiver's state for one show, identified by showId and receiverUid. The applied,
 * read, deleted and selected flags are stored as ints, alongside an apply price. It is Parcelable
 * so PostBean can nest it, and its write and read methods must keep the same field order.
 */
package mm.com.yanketianxia.android.bean.post;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowInboxBean implements Parcelable
{

	/**
	 * 主体
	 */
	private String type;
	/**
	 * show的id
	 */
	private long showId;
	/**
	 * 接收id
	 */
	private long receiverUid;
	/**
	 * 是否已经申请
	 */
	private int applyed;
	/**
	 * 是否查看
	 */
	private int readed;
	/**
	 * 是否删除
	 */
	private int deleted;

	/**
	 * 是否被发单人选中
	 */
	private int selected;

	/**
	 * A double, so it is written with writeDouble and read with readDouble; changing its type
	 * means changing both sides.
	 */
	private double applyPrice;

	/**
	 * Only the value 1 counts as read; 0 and any other code, such as 2, give false.
	 */
	public boolean isRead()
	{
		return 1 == readed;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public long getShowId()
	{
		return showId;
	}

	public void setShowId(long showId)
	{
		this.showId = showId;
	}

	public long getReceiverUid()
	{
		return receiverUid;
	}

	public void setReceiverUid(long receiverUid)
	{
		this.receiverUid = receiverUid;
	}

	public int getApplyed()
	{
		return applyed;
	}

	public void setApplyed(int applyed)
	{
		this.applyed = applyed;
	}

	public int getReaded()
	{
		return readed;
	}

	public void setReaded(int readed)
	{
		this.readed = readed;
	}

	public int getDeleted()
	{
		return deleted;
	}

	public void setDeleted(int deleted)
	{
		this.deleted = deleted;
	}

	public int getSelected()
	{
		return selected;
	}

	public void setSelected(int selected)
	{
		this.selected = selected;
	}

	public double getApplyPrice()
	{
		return applyPrice;
	}

	public void setApplyPrice(double applyPrice)
	{
		this.applyPrice = applyPrice;
	}

	public ShowInboxBean()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes eight values in a fixed order: type, the two long ids, the four int flags, then the
	 * price.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.type);
		dest.writeLong(this.showId);
		dest.writeLong(this.receiverUid);
		dest.writeInt(this.applyed);
		dest.writeInt(this.readed);
		dest.writeInt(this.deleted);
		dest.writeInt(this.selected);
		dest.writeDouble(this.applyPrice);
	}

	/**
	 * Mirrors writeToParcel step for step. Swapping the two readLong calls, for example, would put
	 * receiverUid into showId.
	 */
	protected ShowInboxBean(Parcel in)
	{
		this.type = in.readString();
		this.showId = in.readLong();
		this.receiverUid = in.readLong();
		this.applyed = in.readInt();
		this.readed = in.readInt();
		this.deleted = in.readInt();
		this.selected = in.readInt();
		this.applyPrice = in.readDouble();
	}

	public static final Parcelable.Creator<ShowInboxBean> CREATOR = new Parcelable.Creator<ShowInboxBean>()
	{
		@Override
		public ShowInboxBean createFromParcel(Parcel source)
		{
			return new ShowInboxBean(source);
		}

		@Override
		public ShowInboxBean[] newArray(int size)
		{
			return new ShowInboxBean[size];
		}
	};
}
