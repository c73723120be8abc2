/*
 * Holds the security questions as one list, with no paging info.
 */
package mm.com.yanketianxia.android.bean.account;

import java.util.ArrayList;

/**
 * 密保问题列表
 */

public class QuestionListResult {

    /**
     * 问题列表
     */
    private ArrayList<QuestionBean> list;

    public ArrayList<QuestionBean> getList() {
        return list;
    }

    public void setList(ArrayList<QuestionBean> list) {
        this.list = list;
    }
}
