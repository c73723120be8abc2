/*
 * Holds one banner's image address and click target. Both strings are null until set, so callers
 * should check them before use.
 */
package mm.com.yanketianxia.android.bean.banner;

/**
 * 轮播图、广告
 */

public class BannerBean {

    /**
     * 图片地址
     */
    private String icon;

    /**
     * 点击跳转的链接
     */
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
