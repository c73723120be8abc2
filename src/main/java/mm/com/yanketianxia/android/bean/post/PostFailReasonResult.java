/*
 * Holds the failure reasons as plain strings; each one can be wrapped in a PostFailReasonBean to
 * track selection.
 */
package mm.com.yanketianxia.android.bean.post;

import java.util.ArrayList;

/**
 * 通告失败原因列表
 */

public class PostFailReasonResult {

    /**
     * 原因列表
     */
    private ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
