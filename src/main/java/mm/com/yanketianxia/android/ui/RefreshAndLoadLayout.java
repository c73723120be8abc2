/*
 * Adds load-more to SwipeRefreshLayout. When the list is moved up past its last item, the layout
 * enters a loading state, shows a small progress bar near its bottom and calls the load listener
 * once. Two triggers feed tryLoad: a RecyclerView scroll listener for scrolling down the list, and
 * a touch check for an upward drag that scrolls nothing. tryLoad refuses while a refresh or a load
 * is running, so the caller must call setLoading(false) when its data arrives or no further load
 * starts.
 */
package mm.com.yanketianxia.android.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * <p><b>描述：</b> 下拉刷新 + 上拉加载更多 </p>
 * 列表（布局里的 RecyclerView）滑到最后一项时，若当前没有在刷新或加载，先进入加载状态（底部显示菊花），
 * 再回调 OnLoadListener.onLoad()；数据加载完毕后由调用方 setLoading(false) 取消显示底部菊花。
 */
public class RefreshAndLoadLayout extends SwipeRefreshLayout {

    private RecyclerView recyclerView;
    private ProgressBar loadingFooter;
    private OnLoadListener mOnLoadListener;
    /**
     * True from the moment a load starts until the caller clears it; blocks further load requests.
     */
    private boolean isLoading = false;

    /**
     * Smallest drag distance the system treats as a scroll; shorter upward drags do not trigger a
     * load.
     */
    private final int touchSlop;
    /**
     * Raw y of the last touch down, compared with the up position to measure an upward drag.
     */
    private float yDown;

    public RefreshAndLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshAndLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 底部菊花放在内容之后，SwipeRefreshLayout 仍以第一个子控件为内容
        loadingFooter = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        loadingFooter.setVisibility(GONE);
        addView(loadingFooter, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The search runs once, after inflation, so a RecyclerView added later is not found.
        // Without one, isAtBottom is always false and no load starts.
        findRecyclerView(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (loadingFooter != null) {
            // The footer is measured here, at most this view's size, so it has a size for the
            // layout step below.
            loadingFooter.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (loadingFooter != null) {
            int w = loadingFooter.getMeasuredWidth();
            int h = loadingFooter.getMeasuredHeight();
            int l = (getMeasuredWidth() - w) / 2;
            // The footer's bottom sits half its height above the bottom padding. For a height of
            // 500, no padding and a 40 px bar, it spans 440 to 480.
            int t = getMeasuredHeight() - getPaddingBottom() - h - h / 2;
            loadingFooter.layout(l, t, l + w, t + h);
        }
    }

    private void findRecyclerView(View view) {
        // Keeps the first RecyclerView found in a depth-first search; later ones are ignored.
        if (recyclerView != null) return;
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
            // dy > 0 means the content moved toward its end; scrolling back up never starts a
            // load.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // 向上滑动到最后一项时加载更多
                    if (dy > 0) tryLoad();
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findRecyclerView(group.getChildAt(i));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 列表不足一屏时无法滚动，手指上拉超过 touchSlop 也算上拉加载
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance independent of which child the event is
                // dispatched to.
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // For a list shorter than the screen, a 100 px upward drag with a 24 px touch slop
                // still counts, since the list itself cannot scroll.
                if (yDown - event.getRawY() > touchSlop) tryLoad();
                break;
        }
        // The event always continues to normal dispatch, so refresh pulls and list touches work as
        // before.
        return super.dispatchTouchEvent(event);
    }

    private void tryLoad() {
        if (mOnLoadListener == null || isLoading || isRefreshing() || !isAtBottom()) return;
        // Loading is set before the callback, so a second trigger during or right after the
        // callback cannot start another load.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    private boolean isAtBottom() {
        if (recyclerView == null || recyclerView.getAdapter() == null) return false;
        int count = recyclerView.getAdapter().getItemCount();
        // An empty adapter, or a list with no laid-out rows, counts as not at the bottom.
        if (count <= 0 || recyclerView.getChildCount() <= 0) return false;
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        // Compares the last attached child with the adapter's last item: with 20 items, the last
        // child must show position 19. In a normal top-to-bottom list, that child is the lowest
        // row.
        return recyclerView.getChildAdapterPosition(last) == count - 1;
    }

    /**
     * 设置加载状态：true 显示底部菊花，false 取消显示
     */
    public void setLoading(boolean loading) {
        // The flag and the footer change together. loadingFooter is null when the view was built
        // in code rather than inflated, and then only the flag changes.
        isLoading = loading;
        if (loadingFooter != null) loadingFooter.setVisibility(loading ? VISIBLE : GONE);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setOnLoadListener(OnLoadListener mOnLoadListener) {
        this.mOnLoadListener = mOnLoadListener;
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
