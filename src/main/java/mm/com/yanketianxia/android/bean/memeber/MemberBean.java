/*
 * Describes one performer space in a list, joining the owner's user info with the space's city,
 * short bio, specialty text, type and lowest price. Every field is null or 0 until set, so list
 * code should expect missing values.
 */
package mm.com.yanketianxia.android.bean.memeber;

import mm.com.yanketianxia.android.bean.user.UserInfoBean;

/**
 * 演客（空间）列表项
 */

public class MemberBean {

    /**
     * 空间对象标识
     */
    private long objectId;

    /**
     * 空间主人
     */
    private UserInfoBean owner;

    /**
     * 城市
     */
    private String city;

    /**
     * 一句话介绍
     */
    private String bio;

    /**
     * 主专业
     */
    private String mainCategoryString;

    /**
     * 副专业
     */
    private String secondaryCategoryString;

    /**
     * 空间类型
     */
    private String spaceType;

    /**
     * 最低报价
     */
    private long payRange;

    /**
     * A long identifier that reads 0 until set.
     */
    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public UserInfoBean getOwner() {
        return owner;
    }

    public void setOwner(UserInfoBean owner) {
        this.owner = owner;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Specialties come here as plain display strings rather than CategoryBean nodes, so no level
     * or selection state comes with them.
     */
    public String getMainCategoryString() {
        return mainCategoryString;
    }

    public void setMainCategoryString(String mainCategoryString) {
        this.mainCategoryString = mainCategoryString;
    }

    public String getSecondaryCategoryString() {
        return secondaryCategoryString;
    }

    public void setSecondaryCategoryString(String secondaryCategoryString) {
        this.secondaryCategoryString = secondaryCategoryString;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    /**
     * Stored as a whole-number long, so a fractional price cannot be held here, unlike the double
     * amounts in AccountBean.
     */
    public long getPayRange() {
        return payRange;
    }

    public void setPayRange(long payRange) {
        this.payRange = payRange;
    }
}
