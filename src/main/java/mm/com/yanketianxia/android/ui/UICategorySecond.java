/*
 * A compound view that inflates ui_category_second into itself and shows one line of text. Every
 * constructor runs init to inflate the layout and find tv_content. setContext then replaces that
 * text.
 */
package mm.com.yanketianxia.android.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;

/**
 * <p><b>描述：</b> 次分类 </p>
 */
public class UICategorySecond extends LinearLayout {

    private Context context;
    private TextView tv_content;

    public UICategorySecond(Context context) {
        super(context);
        init(context);
    }

    public UICategorySecond(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UICategorySecond(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UICategorySecond(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views as children of this LinearLayout, so
        // tv_content is found through the returned view.
        View view = inflater.inflate(R.layout.ui_category_second, this, true);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * The parameter is the text to display, not an Android Context; each call overwrites the
     * previous text.
     */
    public void setContext(String content) {
        tv_content.setText(content);
    }
}
