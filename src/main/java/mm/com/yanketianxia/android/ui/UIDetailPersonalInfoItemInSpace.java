/*
 * A compound view that inflates ui_detail_personal_info_item_in_space into itself and shows a
 * label beside its content. The constructors run init(Context) to inflate the layout and find both
 * text views. The caller then fills them through init(String, String).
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
 * <p><b>描述：</b> 个人详情服务空间信息 </p>
 */
public class UIDetailPersonalInfoItemInSpace extends LinearLayout {

    private Context context;
    private TextView tv_label;
    private TextView tv_content;

    public UIDetailPersonalInfoItemInSpace(Context context) {
        super(context);
        init(context);
    }

    public UIDetailPersonalInfoItemInSpace(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UIDetailPersonalInfoItemInSpace(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UIDetailPersonalInfoItemInSpace(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes the inflated views children of this LinearLayout, so both
        // lookups through the returned view succeed.
        View view = inflater.inflate(R.layout.ui_detail_personal_info_item_in_space, this, true);
        tv_label = (TextView) view.findViewById(R.id.tv_label);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * An overload of the private init; Java picks this one by its two String arguments, and it
     * only sets text, so the views must already exist.
     */
    public void init(String label, String content) {
        tv_label.setText(label);
        tv_content.setText(content);
    }
}
