/*
 * Extends the support Toolbar with an optional centered title, shown in a single-line TextView
 * that ends with an ellipsis and stays hidden until setTitleInCenter(true). While centering is on,
 * setTitle puts the text into that view and a private field and blanks the Toolbar's own title.
 * getTitle then reads the field back, so callers see one title in either mode. Any setTitle or
 * getTitle call made from the superclass constructor finds the view still null and goes to the
 * Toolbar's own title.
 */
package mm.com.yanketianxia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * <p><b>描述：</b> 标题栏，标题可居中显示 </p>
 * 居中时标题显示在标题栏中间的 TextView 里，Toolbar 自带的标题置空；getTitle() 仍返回当前标题。
 */
public class TitleBarUI extends Toolbar {

    private TextView tv_centerTitle;
    private boolean isTitleInCenter = false;
    private CharSequence centerTitle;

    public TitleBarUI(Context context) {
        this(context, null);
    }

    public TitleBarUI(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public TitleBarUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 居中标题沿用 Toolbar 标题的文字样式和颜色
        TypedArray a = getContext().obtainStyledAttributes(attrs, android.support.v7.appcompat.R.styleable.Toolbar,
                defStyleAttr, 0);
        // A resource id of 0 means no appearance was given, and the appearance call below is then
        // skipped.
        int titleTextAppearance = a.getResourceId(android.support.v7.appcompat.R.styleable.Toolbar_titleTextAppearance, 0);
        // hasValue is checked separately because getColor's default of 0 is itself a valid,
        // transparent color, so 0 cannot mark an unset color.
        boolean hasTitleColor = a.hasValue(android.support.v7.appcompat.R.styleable.Toolbar_titleTextColor);
        int titleColor = a.getColor(android.support.v7.appcompat.R.styleable.Toolbar_titleTextColor, 0);
        // Recycling must come after every read from the array, since the array may be reused once
        // recycled.
        a.recycle();

        tv_centerTitle = new TextView(getContext());
        tv_centerTitle.setSingleLine();
        tv_centerTitle.setEllipsize(TextUtils.TruncateAt.END);
        if (titleTextAppearance != 0) TextViewCompat.setTextAppearance(tv_centerTitle, titleTextAppearance);
        if (hasTitleColor) tv_centerTitle.setTextColor(titleColor);
        tv_centerTitle.setVisibility(GONE);
        // Gravity.CENTER in the Toolbar's layout params centers the view within the bar.
        addView(tv_centerTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * @param isTitleInCenter true 标题居中显示，false 使用 Toolbar 默认位置
     */
    public void setTitleInCenter(boolean isTitleInCenter) {
        if (this.isTitleInCenter == isTitleInCenter) return;
        // The title is read before the flag flips, so it comes from whichever place holds it now;
        // setTitle after the flip moves it to the other place. For example, turning centering off
        // reads centerTitle and then hands it to super.setTitle.
        CharSequence title = getTitle();
        this.isTitleInCenter = isTitleInCenter;
        tv_centerTitle.setVisibility(isTitleInCenter ? VISIBLE : GONE);
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (tv_centerTitle != null && isTitleInCenter) {
            centerTitle = title;
            tv_centerTitle.setText(title);
            // 置空而不是 null：setSupportActionBar 时 Toolbar 已有标题，就不会换成 Activity 的名称
            super.setTitle("");
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        if (tv_centerTitle != null && isTitleInCenter) return centerTitle;
        return super.getTitle();
    }
}
