/*
 * Groups the home screen data in one object. It holds a single ad banner, a carousel banner list,
 * and lists of category, video and performer sections built from HomeCategoryResult,
 * HomeVideoResult and HomeStarResult. No field has a default, so any list that was never set stays
 * null.
 */
package mm.com.yanketianxia.android.bean.home;

import java.util.List;

import mm.com.yanketianxia.android.bean.banner.BannerBean;

/**
 * 首页数据
 */

public class HomeResult {

    /**
     * 首页广告
     */
    private BannerBean ad;

    public BannerBean getAd() {
        return ad;
    }

    public void setAd(BannerBean ad) {
        this.ad = ad;
    }

    /**
     * 首页轮播图
     */
    private List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    /**
     * 首页分类
     */
    private List<HomeCategoryResult> fenlei;

    public List<HomeCategoryResult> getFenlei() {
        return fenlei;
    }

    public void setFenlei(List<HomeCategoryResult> fenlei) {
        this.fenlei = fenlei;
    }

    /**
     * 首页视频列表
     */
    private List<HomeVideoResult> video;

    public List<HomeVideoResult> getVideo() {
        return video;
    }

    public void setVideo(List<HomeVideoResult> video) {
        this.video = video;
    }

    /**
     * 首页演客
     */
    private List<HomeStarResult> daren;

    public List<HomeStarResult> getDaren() {
        return daren;
    }

    public void setDaren(List<HomeStarResult> daren) {
        this.daren = daren;
    }

    @Override
    public String toString() {
        // Builds a debug string from every field. Each list prints through its own toString, so
        // the nested HomeVideoResult and HomeStarResult entries show their fields too, and null
        // fields print as "null".
        return "HomeResult{" +
                "ad=" + ad +
                ", banner=" + banner +
                ", fenlei=" + fenlei +
                ", video=" + video +
                ", daren=" + daren +
                '}';
    }
}
