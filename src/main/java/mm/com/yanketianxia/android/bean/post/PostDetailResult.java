/*
 * Extends PostBean with detail data: the list of applications, the related space and the owner's
 * user info. All of it stays Parcelable.
 */
package mm.com.yanketianxia.android.bean.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;

public class PostDetailResult extends PostBean
{
	private ArrayList<ApplyInfoBean> applyList;
	private SpaceDetailResult space;
	private UserInfoBean owner;

	public PostDetailResult()
	{

	}

	public ArrayList<ApplyInfoBean> getApplyList()
	{
		return applyList;
	}

	public void setApplyList(ArrayList<ApplyInfoBean> applyList)
	{
		this.applyList = applyList;
	}

	public SpaceDetailResult getSpace()
	{
		return space;
	}

	public void setSpace(SpaceDetailResult space)
	{
		this.space = space;
	}

	public UserInfoBean getOwner()
	{
		return owner;
	}

	public void setOwner(UserInfoBean owner)
	{
		this.owner = owner;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The parent fields go first, so the constructor's super(in) consumes them before the
		// three fields below are read.
		super.writeToParcel(dest, flags);
		// writeTypedList writes each ApplyInfoBean without its class name, so the reader must name
		// ApplyInfoBean.CREATOR, as the constructor does.
		dest.writeTypedList(this.applyList);
		dest.writeParcelable(this.space, flags);
		dest.writeParcelable(this.owner, flags);
	}

	protected PostDetailResult(Parcel in)
	{
		super(in);
		this.applyList = in.createTypedArrayList(ApplyInfoBean.CREATOR);
		this.space = in.readParcelable(SpaceDetailResult.class.getClassLoader());
		this.owner = in.readParcelable(UserInfoBean.class.getClassLoader());
	}

	/**
	 * Declared here so that unparcelling a PostDetailResult runs the subclass constructor and
	 * reads the extra fields, instead of going through the creator inherited from PostBean.
	 */
	public static final Parcelable.Creator<PostDetailResult> CREATOR = new Parcelable.Creator<PostDetailResult>()
	{
		@Override
		public PostDetailResult createFromParcel(Parcel source)
		{
			return new PostDetailResult(source);
		}

		@Override
		public PostDetailResult[] newArray(int size)
		{
			return new PostDetailResult[size];
		}
	};
}
