/*
 * Models a post that others can apply to. It holds the post's requirements (major, gender, head
 * count, dates, city, price), its state and timing, and a nested ShowInboxBean. It is Parcelable,
 * so the whole object can travel in an Intent or Bundle. PostDetailResult extends it and appends
 * its own fields after these. writeToParcel and the protected Parcel constructor form a pair that
 * must write and read the same fields in the same order.
 */
package mm.com.yanketianxia.android.bean.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PostBean implements Parcelable
{

	/**
	 * 发单Object类型（分享:SHARE,展示:SHOW）
	 */
	private String type;

	private long objectId;
	/**
	 * 拼单状态
	 */
	private int state;
	/**
	 * 是否要回复处理操作
	 */
	private int newApply;
	/**
	 * 已经报名的人数
	 */
	private int applyedCount;
	/**
	 * 专业
	 */
	private String major;
	/**
	 * 子专业
	 */
	private String majorChildren;
	/**
	 * 性别要求 1: 男 2：女
	 */
	private int sex;
	/**
	 * 所需人数
	 */
	private int peopleNumber;
	/**
	 * 开始日期 时间戳
	 */
	private long startDate;

	/**
	 * 拼单日期列表
	 */
	private ArrayList<Long> dates;

	/**
	 * 城市
	 */
	private String city;
	/**
	 * 申请单价
	 */
	private long price;
	/**
	 * 单价说明
	 */
	private String priceStr;

	private long posterUid;
	/**
	 * 有效时间 时间戳
	 */
	private long failureTime;

	private String failedreason;

	/**
	 * 拼单的具体说明
	 */
	private String extraInfo;

	/**
	 * 创建时间
	 */
	private long creationTime;

	/**
	 * 最后一次修改的时间
	 */
	private long lastModifiedTime;
	private boolean canApply;

	/**
	 * 拼单发件箱
	 */
	private ShowInboxBean showInbox;
	private ArrayList<String> playerSourceCities;

	public PostBean()
	{
	}


	/**
	 * Maps the sex code to a display label. 1 gives 男 and 2 gives 女. Any other value, including
	 * the default 0 of an unset field, gives 不限男女 (no restriction).
	 */
	public String getGenderString()
	{
		return 1 == sex ? "男" : 2 == sex ? "女" : "不限男女";
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public long getObjectId()
	{
		return objectId;
	}

	public ArrayList<Long> getDates()
	{
		return dates;
	}

	public ArrayList<String> getPlayerSourceCities()
	{
		return playerSourceCities;
	}

	public void setPlayerSourceCities(ArrayList<String> playerSourceCities)
	{
		this.playerSourceCities = playerSourceCities;
	}

	public void setDates(ArrayList<Long> dates)
	{
		this.dates = dates;
	}

	public void setObjectId(long objectId)
	{
		this.objectId = objectId;
	}

	public String getFailedreason()
	{
		return failedreason;
	}

	public void setFailedreason(String failedreason)
	{
		this.failedreason = failedreason;
	}

	public ShowInboxBean getShowInbox()
	{
		return showInbox;
	}

	public void setShowInbox(ShowInboxBean showInbox)
	{
		this.showInbox = showInbox;
	}

	public int getState()
	{
		return state;
	}

	public boolean isCanApply()
	{
		return canApply;
	}

	public void setCanApply(boolean canApply)
	{
		this.canApply = canApply;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getNewApply()
	{
		return newApply;
	}

	public void setNewApply(int newApply)
	{
		this.newApply = newApply;
	}

	public int getApplyedCount()
	{
		return applyedCount;
	}

	public void setApplyedCount(int applyedCount)
	{
		this.applyedCount = applyedCount;
	}

	public String getMajor()
	{
		return major;
	}

	public void setMajor(String major)
	{
		this.major = major;
	}

	public String getMajorChildren()
	{
		return majorChildren;
	}

	public void setMajorChildren(String majorChildren)
	{
		this.majorChildren = majorChildren;
	}

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public int getPeopleNumber()
	{
		return peopleNumber;
	}

	public void setPeopleNumber(int peopleNumber)
	{
		this.peopleNumber = peopleNumber;
	}

	public long getStartDate()
	{
		return startDate;
	}

	public void setStartDate(long startDate)
	{
		this.startDate = startDate;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public long getPrice()
	{
		return price;
	}

	public void setPrice(long price)
	{
		this.price = price;
	}

	public String getPriceStr()
	{
		return priceStr;
	}

	public void setPriceStr(String priceStr)
	{
		this.priceStr = priceStr;
	}

	public long getPosterUid()
	{
		return posterUid;
	}

	public void setPosterUid(long posterUid)
	{
		this.posterUid = posterUid;
	}

	public long getFailureTime()
	{
		return failureTime;
	}

	public void setFailureTime(long failureTime)
	{
		this.failureTime = failureTime;
	}

	public String getExtraInfo()
	{
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	public long getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
	}

	public long getLastModifiedTime()
	{
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime)
	{
		this.lastModifiedTime = lastModifiedTime;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Serialises every field in a fixed sequence. PostDetailResult calls this first and then
	 * writes its own fields, so this sequence is also the prefix of that subclass's parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.type);
		dest.writeLong(this.objectId);
		dest.writeInt(this.state);
		dest.writeInt(this.newApply);
		dest.writeInt(this.applyedCount);
		dest.writeString(this.major);
		dest.writeString(this.majorChildren);
		dest.writeInt(this.sex);
		dest.writeInt(this.peopleNumber);
		dest.writeLong(this.startDate);
		// writeList stores each Long as a tagged value, which matches the readList call in the
		// constructor.
		dest.writeList(this.dates);
		dest.writeString(this.city);
		dest.writeLong(this.price);
		dest.writeString(this.priceStr);
		dest.writeLong(this.posterUid);
		dest.writeLong(this.failureTime);
		dest.writeString(this.failedreason);
		dest.writeString(this.extraInfo);
		dest.writeLong(this.creationTime);
		dest.writeLong(this.lastModifiedTime);
		// Written with writeParcelable, so a null inbox is allowed and the concrete class name
		// travels with it.
		dest.writeParcelable(this.showInbox, flags);
		// Stored as one byte, 1 for true and 0 for false; the reader treats any nonzero byte as
		// true.
		dest.writeByte(this.canApply ? (byte) 1 : (byte) 0);
		// writeStringList pairs with createStringArrayList below, which builds a new ArrayList
		// rather than filling an existing one.
		dest.writeStringList(this.playerSourceCities);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. It is protected so that
	 * PostDetailResult can consume this prefix through super(in) before reading its own fields.
	 */
	protected PostBean(Parcel in)
	{
		this.type = in.readString();
		this.objectId = in.readLong();
		this.state = in.readInt();
		this.newApply = in.readInt();
		this.applyedCount = in.readInt();
		this.major = in.readString();
		this.majorChildren = in.readString();
		this.sex = in.readInt();
		this.peopleNumber = in.readInt();
		this.startDate = in.readLong();
		// A fresh list is needed because readList fills the list it is given, so dates is never
		// null after unparcelling.
		this.dates = new ArrayList<>();
		in.readList(this.dates, Long.class.getClassLoader());
		this.city = in.readString();
		this.price = in.readLong();
		this.priceStr = in.readString();
		this.posterUid = in.readLong();
		this.failureTime = in.readLong();
		this.failedreason = in.readString();
		this.extraInfo = in.readString();
		this.creationTime = in.readLong();
		this.lastModifiedTime = in.readLong();
		// Uses ShowInboxBean's class loader to resolve the creator named in the parcel.
		this.showInbox = in.readParcelable(ShowInboxBean.class.getClassLoader());
		this.canApply = in.readByte() != 0;
		this.playerSourceCities = in.createStringArrayList();
	}

	/**
	 * Rebuilds a PostBean through the protected constructor. PostDetailResult declares its own
	 * CREATOR so that its extra fields are read as well.
	 */
	public static final Creator<PostBean> CREATOR = new Creator<PostBean>()
	{
		@Override
		public PostBean createFromParcel(Parcel source)
		{
			return new PostBean(source);
		}

		@Override
		public PostBean[] newArray(int size)
		{
			return new PostBean[size];
		}
	};
}
