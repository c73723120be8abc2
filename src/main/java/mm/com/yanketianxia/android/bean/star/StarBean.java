/*
 * Holds one recommended performer for the home page: icon, name, space id and a verification mark.
 * Strings are null and the id is 0 until set.
 */
package mm.com.yanketianxia.android.bean.star;

/**
 * 首页推荐演客
 */

public class StarBean {

    /**
     * 头像
     */
    private String icon;

    /**
     * 名字
     */
    private String name;

    /**
     * 空间标识
     */
    private long spaceId;

    /**
     * 认证标识，"v"代表已认证
     */
    private String vip;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Identifies the performer's space as a long; it reads 0 until set.
     */
    public long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
