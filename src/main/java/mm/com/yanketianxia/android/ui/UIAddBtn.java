/*
 * A compound view that inflates ui_add_btn into itself and shows a title over a clickable area.
 * Each constructor calls initUIBtn to inflate the layout and find the views. initDefault must then
 * be called to set the title and the click handler. The listener receives the inner ll_addMainShow
 * layout, not this view.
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
 * <p><b>描述：</b> 添加按钮 </p>
 */
public class UIAddBtn extends LinearLayout {

    private Context context;
    private LinearLayout ll_addMainShow;
    private TextView tv_btnTitle;

    public UIAddBtn(Context context) {
        super(context);
        initUIBtn(context);
    }

    public UIAddBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUIBtn(context);
    }

    public UIAddBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUIBtn(context);
    }

    public UIAddBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUIBtn(context);
    }

    private void initUIBtn(Context context) {
        this.context = context;
        // attachToRoot true adds the layout's views as children of this LinearLayout, so the
        // lookups on the returned view find them.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_add_btn, this, true);
        ll_addMainShow = (LinearLayout) view.findViewById(R.id.ll_addMainShow);
        tv_btnTitle = (TextView) view.findViewById(R.id.tv_btnTitle);
    }

    public void initDefault(int btnTitleRes, OnBtnClickListener mOnBtnClickListener) {
        // Takes a string resource id, not text.
        tv_btnTitle.setText(btnTitleRes);
        // A null listener sets no handler, so any handler set by an earlier call stays in place.
        if (mOnBtnClickListener != null) {
            ll_addMainShow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBtnClickListener.btnClick(ll_addMainShow);
                }
            });
        }
    }

    /**
     * Called on each tap with the tapped inner layout, so the caller can change that layout
     * directly.
     */
    public interface OnBtnClickListener {

        void btnClick(LinearLayout ll_addMainShow);

    }
}
