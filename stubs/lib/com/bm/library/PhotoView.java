/*
 * Small working replacement of the zoomable image view library (com.bm.library.PhotoView) for
 * this project: pinch and double-tap zoom with dragging; only the members the project's code calls.
 */
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放图片：调用 enable() 后，双指缩放、双击放大/还原、放大后可拖动；单击仍触发点击监听。
 */
public class PhotoView extends ImageView {

    private boolean isEnable = false;
    private float maxScale = 2.5f;
    /** 当前缩放倍数（相对于 scaleType 摆放的大小） */
    private float scale = 1f;
    private ScaleType userScaleType = ScaleType.FIT_CENTER;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        userScaleType = super.getScaleType();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) reset();
                else zoomBy(maxScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) return false;
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** 启用缩放 */
    public void enable() {
        isEnable = true;
    }

    /** 关闭缩放并还原 */
    public void disenable() {
        isEnable = false;
        reset();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) userScaleType = scaleType;
        if (scale <= 1f) super.setScaleType(fitted(scaleType));
    }

    /** 与原库一样图片先适应控件大小：CENTER_INSIDE 时小图也放大到控件大小，即 FIT_CENTER */
    private static ScaleType fitted(ScaleType scaleType) {
        return scaleType == ScaleType.CENTER_INSIDE ? ScaleType.FIT_CENTER : scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        // 放大时由本控件处理拖动，不让外层（如 ViewPager）抢走手势
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    /**
     * In this stub a zoom change, including double-tap zoom and reset, takes effect at once on
     * each call; the zoom library's PhotoView animates double-tap zooming and the return to normal
     * size, which this stub does not.
     */
    private void zoomBy(float target, float focusX, float focusY) {
        if (getDrawable() == null) return;
        target = Math.max(1f, Math.min(target, maxScale));
        if (scale <= 1f) {
            // 从 scaleType 当前的摆放开始缩放
            baseMatrix.set(getImageMatrix());
            zoomMatrix.reset();
            super.setScaleType(ScaleType.MATRIX);
        }
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        if (scale <= 1f) reset();
        else applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        // 图片比控件大时不留出空白，比控件小时居中
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = fix(rect.left, rect.right, getWidth());
        float dy = fix(rect.top, rect.bottom, getHeight());
        zoomMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float fix(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0f;
    }

    private void reset() {
        // ImageView 的构造方法里可能已调用 setImageDrawable，此时字段尚未初始化
        if (zoomMatrix == null) return;
        scale = 1f;
        zoomMatrix.reset();
        if (userScaleType != null && super.getScaleType() != fitted(userScaleType)) super.setScaleType(fitted(userScaleType));
    }
}
