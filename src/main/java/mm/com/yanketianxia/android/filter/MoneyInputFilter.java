/*
 * Restricts what can be typed into a money text field to digits and one decimal point, with at
 * most two decimals, no leading point, nothing but a point after a lone zero, and no value above
 * 1000000. The filter method checks the incoming text against the field's current content. It then
 * passes the new text through, returns an empty string to drop it, or returns the slice of the
 * field it would replace so that the edit leaves the field unchanged.
 */
package mm.com.yanketianxia.android.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoneyInputFilter implements InputFilter {
    /**
     * 小数点后最多位数
     */
    private static final int POINTER_LENGTH = 2;

    private static final String POINTER = ".";

    private static final String ZERO = "0";
    /**
     * Upper bound on the parsed amount; equal is allowed, so 1000000 passes but 1000000.01 is
     * refused.
     */
    private static final int MAX_VALUE = 1000000;
    Pattern mPattern;


    public MoneyInputFilter() {
        // Accepts any run of digits and dots, including an empty one; a second point is caught by
        // the point branch or by the parse step below.
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Deletions arrive with an empty source; returning an empty string lets them through
            // and skips the amount check.
            return "";
        }
        //验证非数字或者小数点的情况
        Matcher matcher = mPattern.matcher(source);
        //已经存在小数点的情况下，限制小数点后
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString())) {//只能输入一个小数点
                    return "";
                }
            }
            //验证小数点精度，保证小数点后只能输入POINTER_LENGTH位数字
            int pointerPosition = destText.indexOf(POINTER);
            // Counts the decimals the field would hold after the edit, e.g. dest "12.34" with a
            // digit typed at 4 gives 3, which is over 2, so the input is refused; edits left of
            // the point are still accepted.
            int length = destText.length() - pointerPosition - 1 - (dend - dstart) + (end - start);
            if (dstart > pointerPosition && length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {//没有小数点的情况下，只能输入小数点和数字
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {//首位不能输入小数点
                    return "";
                }
                //已输入0时只能再输入小数点
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return "";
                }
            }
        }
        //验证输入金额大小
        double sumText;
        try {
            // Rebuilds the text the field would hold after the edit, e.g. dest "999999" with "9"
            // appended gives 9999999, which exceeds the limit; text that is not a number, such as
            // one with two points, throws and is refused.
            sumText = Double.parseDouble(destText.substring(0, dstart) + source.subSequence(start, end)
                    + destText.substring(dend));
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return source.subSequence(start, end);
    }


}
