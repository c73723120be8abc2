/*
 * Input box for a six digit number that draws its own look: a bordered box split into six cells,
 * with a filled dot in each cell that holds a digit. initPET fixes the input to numbers, limits it
 * to six characters, and removes the background, cursor and long press. onSelectionChanged keeps
 * the cursor at the end, so digits are only added or removed there. onDraw never draws the text
 * itself and uses only its length.
 */
package mm.com.yanketianxia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import mm.com.yanketianxia.android.R;

/**
 * <p><b>描述：</b> 6 位支付密码输入框 </p>
 * 只能输入数字，最多 6 位；画成 6 个格子，每输入一位在格子里显示一个圆点。
 */
public class PasswordEditText extends AppCompatEditText {

    private static final int PASSWORD_LENGTH = 6;

    private Paint borderPaint;
    private Paint dotPaint;
    private final RectF rect = new RectF();

    public PasswordEditText(Context context) {
        super(context);
        initPET(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPET(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPET(context);
    }

    private void initPET(Context context) {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter drops input past six characters, so getPasswordString returns at most
        // six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        // With no background, only the border drawn in onDraw is visible.
        setBackgroundDrawable(null);

        float density = getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border line is 1 dp wide, converted with the screen density.
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.color_dividerLine));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.color_textMain));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度未指定时格子为正方形
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Height becomes a sixth of the width, so the cells are close to square: a 300 px
            // width gives a 50 px height.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / PASSWORD_LENGTH);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾
        int length = getText() == null ? 0 : getText().length();
        // Any tap or selection change moves the cursor back to the end, so digits cannot be
        // inserted in the middle; once the selection is at the end, the call does not repeat.
        if (selStart != length || selEnd != length) setSelection(length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画文字，只画格子和圆点
        // 单行输入框按 gravity 横向滚动（如 center 时滚出很远），画布已按滚动量平移，这里移回控件自身的坐标
        canvas.translate(getScrollX(), getScrollY());
        // Strokes are centred on the path, so insetting by half the stroke keeps the whole border
        // line inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        // Cell width leaves room for one stroke width: with width 301 and a 1 px stroke, each cell
        // is 50 px.
        float cellWidth = (getWidth() - borderPaint.getStrokeWidth()) / PASSWORD_LENGTH;
        float height = getHeight();
        rect.set(half, half, getWidth() - half, height - half);
        canvas.drawRect(rect, borderPaint);
        // Draws five dividers at the inner cell boundaries; i = 0 and 6 would fall on the box
        // edges.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = half + cellWidth * i;
            canvas.drawLine(x, 0, x, height, borderPaint);
        }
        int length = getPasswordString().length();
        // Dot radius is an eighth of the cell's shorter side, so the dot stays inside the cell.
        float radius = Math.min(cellWidth, height) / 8;
        for (int i = 0; i < length; i++) {
            // Dot i sits at the centre of cell i: for 50 px cells and a half-stroke of 0.5, dot 0
            // is at x = 25.5.
            canvas.drawCircle(half + cellWidth * (i + 0.5f), height / 2, radius, dotPaint);
        }
    }

    /**
     * @return 已输入的密码
     */
    public String getPasswordString() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * 清空已输入的密码
     */
    public void cleanPsd() {
        // Goes through setText, so text watchers hear the change, and the next draw shows no dots.
        setText("");
    }
}
