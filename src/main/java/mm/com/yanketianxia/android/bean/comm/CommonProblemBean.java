/*
 * Plain holder for one question-and-answer entry, with a public display flag that starts false and
 * is set directly.
 */
package mm.com.yanketianxia.android.bean.comm;

public class CommonProblemBean {

    public CommonProblemBean() {
    }

    public CommonProblemBean(String itemTitle, String itemContent) {
        this.itemTitle = itemTitle;
        this.itemContent = itemContent;
    }

    public String itemTitle;
    public String itemContent;
    public boolean isDisplay = false;

}
