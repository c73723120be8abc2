/*
 * Describes one home page section: its title, the text for its see-more entry and the performers
 * shown in it. Each StarBean in sub carries its own spaceId, name and icon, and sub is null until
 * set.
 */
package mm.com.yanketianxia.android.bean.home;

import java.util.List;

import mm.com.yanketianxia.android.bean.star.StarBean;

/**
 * 首页分类
 */

public class HomeCategoryResult {

    /**
     * 分类名称
     */
    private String name;

    /**
     * 查看更多的文字
     */
    private String more;

    /**
     * 分类下的演客
     */
    private List<StarBean> sub;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public List<StarBean> getSub() {
        return sub;
    }

    public void setSub(List<StarBean> sub) {
        this.sub = sub;
    }
}
