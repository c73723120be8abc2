/*
 * Describes one video section of the home data: a category name plus a large-video list and a
 * small-row list of VideoBean entries. Fields are stored and returned as the same references,
 * without copying.
 */
package mm.com.yanketianxia.android.bean.home;

import java.util.List;

import mm.com.yanketianxia.android.bean.video.VideoBean;

/**
 * 首页视频结构
 */

public class HomeVideoResult {

    /**
     * 视频类型
     */
    private String catagoryname;

    public String getCatagoryname() {
        return catagoryname;
    }

    public void setCatagoryname(String catagoryname) {
        this.catagoryname = catagoryname;
    }

    public List<VideoBean> getIndexvideoLarge() {
        return indexvideoLarge;
    }

    public void setIndexvideoLarge(List<VideoBean> indexvideoLarge) {
        this.indexvideoLarge = indexvideoLarge;
    }

    public List<VideoBean> getIndexvideorowSmall() {
        return indexvideorowSmall;
    }

    public void setIndexvideorowSmall(List<VideoBean> indexvideorowSmall) {
        this.indexvideorowSmall = indexvideorowSmall;
    }

    /**
     * 大的视频列表
     */
    private List<VideoBean> indexvideoLarge;

    /**
     * 小的视频列表
     */
    private List<VideoBean> indexvideorowSmall;

    @Override
    public String toString() {
        // Prints the category name in quotes and both lists through VideoBean's toString; a list
        // that was never set prints as "null".
        return "HomeVideoResult{" +
                "catagoryname='" + catagoryname + '\'' +
                ", indexvideoLarge=" + indexvideoLarge +
                ", indexvideorowSmall=" + indexvideorowSmall +
                '}';
    }
}
