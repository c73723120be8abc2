/*
 * A vertical letter index view. It splits its height, minus padding, into equal cells, one per
 * letter, and draws each letter centred in its cell. A touch maps the finger's y position to a
 * cell, highlights that letter and reports it to the listener, but only when the cell changes.
 * Lifting or cancelling clears the highlight and reports a reset. setLetters replaces the letters
 * and clears any highlight, so it may be called again while the view is shown.
 */
package mm.com.yanketianxia.android.city_picker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;

/**
 * 快速索引条：竖向画出字母，手指按下或滑动到某个字母时回调 onLetterChange，抬起时回调 onReset
 */
public class QuickIndexBar extends View {

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int normalColor;
    private int touchedColor;
    /**
     * Index of the highlighted letter, or -1 when no finger is down; onDraw colours only this
     * index.
     */
    private int touchedIndex = -1;
    private OnLetterChangeListener mOnLetterChangeListener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColor = ContextCompat.getColor(context, R.color.color_textBody);
        touchedColor = ContextCompat.getColor(context, R.color.color_theme);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) this.letters.addAll(letters);
        // Reset because the old index may point past the end of the new list.
        touchedIndex = -1;
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener mOnLetterChangeListener) {
        this.mOnLetterChangeListener = mOnLetterChangeListener;
    }

    private float getCellHeight() {
        // Equal share of the padded height per letter; 0 when there are no letters, which avoids
        // dividing by zero.
        return letters.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = getCellHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            paint.setColor(i == touchedIndex ? touchedColor : normalColor);
            paint.getTextBounds(letter, 0, letter.length(), textBounds);
            // Baseline for drawText: the cell centre plus half the text height, so the glyph sits
            // visually centred. For a 20 px cell at index 2 with 10 px text and no padding, y = 40
            // + 10 + 5 = 55.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2f + textBounds.height() / 2f;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters there are no cells and getCellHeight is 0, so touches go to the default
        // handling.
        if (letters.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Maps y to a cell. With 26 letters in 520 px and no padding, cells are 20 px, so
                // y = 65 gives index 3.
                int index = (int) ((event.getY() - getPaddingTop()) / getCellHeight());
                // Clamps the index so that dragging above the top or below the bottom keeps the
                // first or last letter instead of going out of range.
                index = Math.max(0, Math.min(index, letters.size() - 1));
                // Moves inside the same cell do nothing, so the listener is called once per letter
                // change, not once per move event.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (mOnLetterChangeListener != null) {
                        mOnLetterChangeListener.onLetterChange(letters.get(index));
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                if (mOnLetterChangeListener != null) {
                    mOnLetterChangeListener.onReset();
                }
                break;
        }
        // Consumes the whole gesture so later move and up events keep coming to this view.
        return true;
    }

    /**
     * 字母变化监听
     */
    public interface OnLetterChangeListener {
        void onLetterChange(String letter);

        void onReset();
    }
}
