/*
 * ScrollView that forwards every scroll position change to one listener. It passes itself along
 * with the new and old offsets, so one listener can serve several views.
 */
package mm.com.yanketianxia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * <p><b>描述：</b> 可监听滚动位置的 ScrollView </p>
 */
public class ObservableScrollView extends ScrollView {

    private OnMyScrollChangedListener mOnMyScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a second call replaces the first, and null stops the callbacks.
     */
    public void setOnMyScollChangedListener(OnMyScrollChangedListener mOnMyScrollChangedListener) {
        this.mOnMyScrollChangedListener = mOnMyScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The parent's own scroll handling runs first, then the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mOnMyScrollChangedListener != null) {
            mOnMyScrollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 滚动位置变化监听
     */
    public interface OnMyScrollChangedListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
