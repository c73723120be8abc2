/*
 * Checks MoneyUtils under a default locale set to China for the class and restored after it.
 * Amounts below 10000 are shown as they are, and from 10000 on they are shown in 万 to one decimal.
 * Yuan get two decimals, and an amount can be split into yuan and fen. The last test switches to a
 * locale whose decimal separator is a comma, and the split must still give the same two parts.
 */
package mm.com.yanketianxia.android.utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MoneyUtilsTest {
    private static Locale saved;

    @BeforeClass
    public static void chineseLocale() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void belowTenThousandIsShownAsIsWithASpacedLabel() {
        // Below ten thousand, the label is followed by a space.
        assertEquals("￥ 1400", MoneyUtils.formatMoney(1400L, true));
        assertEquals("9999", MoneyUtils.formatMoney(9999L, false));
        // A double input keeps its ".0".
        assertEquals("￥ 1400.0", MoneyUtils.formatMoney(1400.0, true));
    }

    @Test
    public void fromTenThousandOnIsShownInWanRoundedHalfUpToOneDecimal() {
        // In the 万 form the label has no space: 10000 gives 1.0万.
        assertEquals("￥1.0万", MoneyUtils.formatMoney(10000L, true));
        // 10700 is 1.07万, which rounds to 1.1.
        assertEquals("1.1万", MoneyUtils.formatMoney(10700L, false));
        // 10500 is exactly 1.05万, and half-up rounding gives 1.1.
        assertEquals("1.1万", MoneyUtils.formatMoney(10500L, false));
        // 12345.0 is 1.2345万, which rounds to 1.2.
        assertEquals("1.2万", MoneyUtils.formatMoney(12345.0, false));
        assertEquals("￥25.0万", MoneyUtils.formatMoney(250000.0, true));
    }

    @Test
    public void formatsYuanWithTwoDecimals() {
        assertEquals("1.50", MoneyUtils.formatMoneyFromDouble(1.5));
        assertEquals("0.00", MoneyUtils.formatMoneyFromDouble(0));
        // 23.546 rounds to 23.55.
        assertEquals("23.55", MoneyUtils.formatMoneyFromDouble(23.546));
        // No grouping separators are inserted.
        assertEquals("1234567.00", MoneyUtils.formatMoneyFromDouble(1234567));
    }

    @Test
    public void splitsYuanAndFen() {
        assertArrayEquals(new String[]{"0", "00"}, MoneyUtils.formatMoney2StringArrayFromDouble(0));
        assertArrayEquals(new String[]{"23", "54"}, MoneyUtils.formatMoney2StringArrayFromDouble(23.54));
        // Whole amounts get "00" fen.
        assertArrayEquals(new String[]{"50", "00"}, MoneyUtils.formatMoney2StringArrayFromDouble(50));
    }

    @Test
    public void splitsYuanAndFenUnderACommaLocale() {
        Locale old = Locale.getDefault();
        // Germany uses a comma for decimals. The finally block restores the locale even when the
        // assertion fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertArrayEquals(new String[]{"23", "54"}, MoneyUtils.formatMoney2StringArrayFromDouble(23.54));
        } finally {
            Locale.setDefault(old);
        }
    }
}
