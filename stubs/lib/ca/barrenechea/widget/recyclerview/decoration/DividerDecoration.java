/*
 * Small working replacement of the header decoration library (ca.barrenechea...decoration) for
 * this project: a plain divider line under each row; only what the project's code uses.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每行下方的分割线（左右留出 padding）
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final int padding;
    private final Paint paint;

    private DividerDecoration(int height, int padding, int color) {
        this.height = height;
        this.padding = padding;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private final Resources resources;
        private int height;
        private int padding;
        private int color;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            this.height = (int) (resources.getDisplayMetrics().density + 0.5f);
            this.color = 0xFFE0E0E0;
        }

        /** @param resource 高度的 dimen 资源 */
        public Builder setHeight(int resource) {
            height = resources.getDimensionPixelSize(resource);
            return this;
        }

        /** @param resource 左右留白的 dimen 资源 */
        public Builder setPadding(int resource) {
            padding = resources.getDimensionPixelSize(resource);
            return this;
        }

        public Builder setColorResource(int resource) {
            color = ContextCompat.getColor(context, resource);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(height, padding, color);
        }
    }
}
