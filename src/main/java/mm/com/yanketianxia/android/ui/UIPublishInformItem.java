/*
 * A compound form row showing a title, an optional hint and one text view that holds either
 * placeholder text in the hint color or real content in the blue text color. The constructors
 * inflate ui_publish_inform_item through initUIPII. The helpers initOnlyTitle, initDefault,
 * initWithHolder and initWithContent each end in init, which chooses between placeholder and
 * content. setHolder, setContent and setContentColor later switch the same view between those two
 * states.
 */
package mm.com.yanketianxia.android.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.StringUtils;

/**
 * describe: 服务发布信息项控件
 */
public class UIPublishInformItem extends LinearLayout {

    private Context context;
    private TextView tv_title;
    private TextView tv_hint;
    private TextView tv_contentAndHolder;
    private ImageView iv_arrowRight;

    public UIPublishInformItem(Context context) {
        super(context);
        initUIPII(context);
    }

    public UIPublishInformItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUIPII(context);
    }

    public UIPublishInformItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUIPII(context);
    }

    public UIPublishInformItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUIPII(context);
    }

    /**
     * GONE also removes the arrow's space from the row, unlike INVISIBLE.
     */
    public void hideArrowRightIcon() {
        iv_arrowRight.setVisibility(GONE);
    }

    private void initUIPII(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes the inflated views children of this row, so all four lookups go
        // through the returned view.
        View view = inflater.inflate(R.layout.ui_publish_inform_item, this, true);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_contentAndHolder = (TextView) view.findViewById(R.id.tv_contentAndHolder);
        iv_arrowRight = (ImageView) view.findViewById(R.id.iv_arrowRight);

    }

    /**
     * 只有标题
     */
    public void initOnlyTitle(String title) {
        // Passes null for both hint and placeholder, so init sets tv_contentAndHolder to null text
        // in the hint color.
        initDefault(title, null);
    }

    public void initDefault(String title, String contentHolder) {
        initWithHolder(title, null, contentHolder);
    }

    public void initWithHolder(String title, String hint, String contentHolder) {
        init(title, hint, contentHolder, null);
    }

    public void initWithContent(String title, String hint, String content) {
        init(title, hint, null, content);
    }

    public void init(String title, String hint, String contentHolder, String content) {

        // A title or hint that is null or empty leaves the layout's own text in place.
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!StringUtils.isEmpty(hint)) {
            tv_hint.setText(hint);
        }

        // Content takes priority over the placeholder: init("Name", null, "Please enter", null)
        // shows "Please enter" in the hint color, and passing "Li" as content shows "Li" in blue.
        if (StringUtils.isEmpty(content)) {
            tv_contentAndHolder.setText(contentHolder);
            setTvContentTextColor(false);
        } else {
            tv_contentAndHolder.setText(content);
            setTvContentTextColor(true);
        }
    }

    /**
     * Sets the color before the text, so the placeholder appears in the hint color.
     */
    public void setHolder(String contentHolder) {
        setTvContentTextColor(false);
        tv_contentAndHolder.setText(contentHolder);
    }

    public void setContent(String content) {
        setTvContentTextColor(true);
        tv_contentAndHolder.setText(content);
    }

    /**
     * First applies the blue content color, then overrides it with contentColor, so the given
     * color is what shows.
     */
    public void setContentColor(@ColorInt int contentColor) {
        setTvContentTextColor(true);
        tv_contentAndHolder.setTextColor(contentColor);
    }

    /**
     * true selects color_textBlue for real content and false selects color_textHint for
     * placeholders, both read from the context's resources.
     */
    private void setTvContentTextColor(boolean isContent) {
        if (isContent) {
            tv_contentAndHolder.setTextColor(context.getResources().getColor(R.color.color_textBlue));
        } else {
            tv_contentAndHolder.setTextColor(context.getResources().getColor(R.color.color_textHint));
        }
    }
}
