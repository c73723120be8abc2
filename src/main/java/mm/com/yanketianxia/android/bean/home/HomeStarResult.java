/*
 * Holds one performer section of the home data: a category name plus two StarBean lists,
 * recommend1 and recommend2. The two lists are kept separate and are never merged.
 */
package mm.com.yanketianxia.android.bean.home;

import java.util.List;

import mm.com.yanketianxia.android.bean.star.StarBean;

/**
 * 首页演客
 */

public class HomeStarResult {

    /**
     * 分类名称
     */
    private String catagoryname;

    public String getCatagoryname() {
        return catagoryname;
    }

    public void setCatagoryname(String catagoryname) {
        this.catagoryname = catagoryname;
    }

    /**
     * 推荐演客（一）
     */
    private List<StarBean> recommend1;

    public List<StarBean> getRecommend1() {
        return recommend1;
    }

    public void setRecommend1(List<StarBean> recommend1) {
        this.recommend1 = recommend1;
    }

    /**
     * 推荐演客（二）
     */
    private List<StarBean> recommend2;

    public List<StarBean> getRecommend2() {
        return recommend2;
    }

    public void setRecommend2(List<StarBean> recommend2) {
        this.recommend2 = recommend2;
    }

    @Override
    public String toString() {
        // Prints the category name in quotes and the two lists through their own toString; unset
        // values print as "null".
        return "HomeSarResult{" +
                "catagoryname='" + catagoryname + '\'' +
                ", recommend1=" + recommend1 +
                ", recommend2=" + recommend2 +
                '}';
    }
}
