/*
 * Tests MoneyInputFilter alone by calling filter as an EditText would and rebuilding the resulting
 * text. The cases set the rules: digits and one point, no leading point, at most two decimals,
 * only a point after a lone zero, nothing above 1000000, and deletions and replacements let
 * through.
 */
package mm.com.yanketianxia.android.filter;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MoneyInputFilterTest {

    /** Text of the field after typing {@code typed} at {@code caret} into {@code text}, as an EditText applies the filter. */
    private static String type(String text, int caret, String typed) {
        // A null result keeps the typed text as it is, and any other result, even empty, replaces
        // it. The result is placed at the caret; for example, type("1", 1, "2") gives "12" when
        // filter returns null.
        CharSequence out = new MoneyInputFilter().filter(typed, 0, typed.length(), new SpannedString(text), caret, caret);
        return text.substring(0, caret) + (out == null ? typed : out) + text.substring(caret);
    }

    @Test
    public void acceptsDigitsAndOnePointButNoOtherCharacters() {
        assertEquals("12", type("1", 1, "2"));
        assertEquals("12.", type("12", 2, "."));
        assertEquals("12", type("12", 2, "a"));
        // a second point, and a point as the first character, are refused
        assertEquals("12.3", type("12.3", 4, "."));
        assertEquals("", type("", 0, "."));
    }

    @Test
    public void keepsAtMostTwoDecimals() {
        assertEquals("12.34", type("12.3", 4, "4"));
        // A third decimal is refused: typing 5 after 12.34 leaves it unchanged.
        assertEquals("12.34", type("12.34", 5, "5"));
        // digits left of the point are still accepted
        assertEquals("912.34", type("12.34", 0, "9"));
    }

    @Test
    public void aLeadingZeroTakesOnlyAPoint() {
        assertEquals("0", type("0", 1, "5"));
        assertEquals("0", type("0", 1, "0"));
        assertEquals("0.", type("0", 1, "."));
    }

    @Test
    public void refusesAmountsOverOneMillion() {
        // 1000000 itself is allowed, but typing 1 to make 1000001 is refused.
        assertEquals("1000000", type("100000", 6, "0"));
        assertEquals("100000", type("100000", 6, "1"));
        assertEquals("999999.9", type("999999.", 7, "9"));
    }

    @Test
    public void aDigitTypedAmongTheDecimalsCannotMakeAThird() {
        // Caret 3 is just after the point, so a digit there would push 34 into the second and
        // third decimals.
        assertEquals("12.34", type("12.34", 3, "5"));
    }

    @Test
    public void aDigitTypedInFrontCannotLiftTheAmountOverOneMillion() {
        // A 1 in front would make 1999999.9, which is over the limit.
        assertEquals("999999.9", type("999999.9", 0, "1"));
    }

    @Test
    public void pastingASecondPointIsRefusedWithoutACrash() {
        // Pasting "0.5" after 1.5 would add a second point, so the whole paste is dropped.
        assertEquals("1.5", type("1.5", 3, "0.5"));
    }

    @Test
    public void aTypedDigitReplacesTheSelection() {
        // dstart 3 to dend 4 selects the 5 in 12.5; the filter returns the digit 6 unchanged,
        // giving 12.6.
        CharSequence out = new MoneyInputFilter().filter("6", 0, 1, new SpannedString("12.5"), 3, 4);
        assertEquals("6", out.toString());
    }

    @Test
    public void deletingIsAllowed() {
        // An empty source over a selection is a deletion; the filter returns the empty text
        // instead of blocking it.
        CharSequence out = new MoneyInputFilter().filter("", 0, 0, new SpannedString("12.5"), 3, 4);
        assertEquals("", out.toString());
    }
}
