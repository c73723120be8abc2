/*
 * Holds the requirement values of a post in public fields that callers read and write directly.
 */
package mm.com.yanketianxia.android.bean.post;

import java.util.ArrayList;

public class PostHistoryBean
{
	/**
	 * 专业
	 */
	public String major;
	/**
	 * 性别要求 1: 男 2：女
	 */
	public int gender;
	/**
	 * 最大可接受人数
	 */
	public Long playerCount;
	/**
	 * 执行城市
	 */
	public String playCity;
	/**
	 * 期望玩家来源城市
	 */
	public ArrayList<String> resultPlayerSourceCities;
	/**
	 * 备注
	 */
	public String remark;

	/**
	 * Stores the arguments as given, and the city list is kept by reference. playerCount is a
	 * boxed Long and may be null, unlike the primitive gender.
	 */
	public PostHistoryBean(String major, int gender, Long playerCount, String playCity, ArrayList<String> resultPlayerSourceCities, String remark)
	{
		this.major = major;
		this.gender = gender;
		this.playerCount = playerCount;
		this.playCity = playCity;
		this.resultPlayerSourceCities = resultPlayerSourceCities;
		this.remark = remark;
	}

	public PostHistoryBean()
	{
	}

	/**
	 * Prints every field for logging; a null list or string shows as null.
	 */
	@Override
	public String toString()
	{
		return "PostHistoryBean{" +
				"major='" + major + '\'' +
				", gender=" + gender +
				", playerCount=" + playerCount +
				", playCity='" + playCity + '\'' +
				", resultPlayerSourceCities=" + resultPlayerSourceCities +
				", remark='" + remark + '\'' +
				'}';
	}
}
