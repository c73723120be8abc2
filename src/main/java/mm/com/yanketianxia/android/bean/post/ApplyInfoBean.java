/*
 * Describes one application to a post: its type, selection flag, text, price, creation time and
 * the applicant's space. It is Parcelable so it can pass between Android components. writeToParcel
 * and the Parcel constructor must handle the six fields in the same order.
 */
package mm.com.yanketianxia.android.bean.post;

import android.os.Parcel;
import android.os.Parcelable;

import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;

public class ApplyInfoBean implements Parcelable
{

	private String type;
	private int selected;
	private String applyInfo;
	private long applyPrice;
	private long creationTime;
	private SpaceDetailResult space;

	/**
	 * Sets only the space; the other fields keep their defaults, null strings and zero numbers,
	 * until the setters run.
	 */
	public ApplyInfoBean(SpaceDetailResult space)
	{
		this.space = space;
	}

	public ApplyInfoBean()
	{

	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getSelected()
	{
		return selected;
	}

	public void setSelected(int selected)
	{
		this.selected = selected;
	}

	public String getApplyInfo()
	{
		return applyInfo;
	}

	public void setApplyInfo(String applyInfo)
	{
		this.applyInfo = applyInfo;
	}

	public long getApplyPrice()
	{
		return applyPrice;
	}

	public void setApplyPrice(long applyPrice)
	{
		this.applyPrice = applyPrice;
	}

	public long getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
	}

	public SpaceDetailResult getSpace()
	{
		return space;
	}

	public void setSpace(SpaceDetailResult space)
	{
		this.space = space;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
	 * Adding, removing or reordering a field here without the same change there shifts every later
	 * value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.type);
		dest.writeInt(this.selected);
		dest.writeString(this.applyInfo);
		dest.writeLong(this.applyPrice);
		dest.writeLong(this.creationTime);
		dest.writeParcelable(this.space, flags);
	}

	protected ApplyInfoBean(Parcel in)
	{
		this.type = in.readString();
		this.selected = in.readInt();
		this.applyInfo = in.readString();
		this.applyPrice = in.readLong();
		this.creationTime = in.readLong();
		// The class loader of SpaceDetailResult is used to resolve its creator, and a null space
		// written above comes back as null.
		this.space = in.readParcelable(SpaceDetailResult.class.getClassLoader());
	}

	public static final Parcelable.Creator<ApplyInfoBean> CREATOR = new Parcelable.Creator<ApplyInfoBean>()
	{
		@Override
		public ApplyInfoBean createFromParcel(Parcel source)
		{
			return new ApplyInfoBean(source);
		}

		@Override
		public ApplyInfoBean[] newArray(int size)
		{
			return new ApplyInfoBean[size];
		}
	};
}
