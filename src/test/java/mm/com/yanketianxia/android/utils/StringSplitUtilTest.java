/*
 * Checks StringSplitUtil.splitString, which puts the given separator between digit groups. Phone
 * numbers are grouped as three then fours, bank cards as fours, a short last group is kept, and
 * input no longer than the first group is returned unchanged.
 */
package mm.com.yanketianxia.android.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringSplitUtilTest {

    @Test
    public void phoneNumbersAreGroupedThreeThenFours() {
        assertEquals("138 1234 5678", StringSplitUtil.splitString("13812345678", " ", StringSplitUtil.SplitType_PhoneNumber));
        // Seven digits give a group of 3 and a group of 4, joined by the separator passed in.
        assertEquals("138-1234", StringSplitUtil.splitString("1381234", "-", StringSplitUtil.SplitType_PhoneNumber));
        // unknown types group like phone numbers
        assertEquals("138 12", StringSplitUtil.splitString("13812", " ", 0));
    }

    @Test
    public void bankCardsAreGroupedInFours() {
        assertEquals("6222 0212 3456 7890", StringSplitUtil.splitString("6222021234567890", " ", StringSplitUtil.SplitType_BankCard));
        // Nineteen digits give four groups of four plus a last group of three.
        assertEquals("6222 0212 3456 7890 123", StringSplitUtil.splitString("6222021234567890123", " ", StringSplitUtil.SplitType_BankCard));
        // Five digits give 4 and 1.
        assertEquals("6222 0", StringSplitUtil.splitString("62220", " ", StringSplitUtil.SplitType_BankCard));
    }

    @Test
    public void stringsNoLongerThanTheFirstGroupAreUnchanged() {
        assertEquals("6222", StringSplitUtil.splitString("6222", " ", StringSplitUtil.SplitType_BankCard));
        assertEquals("138", StringSplitUtil.splitString("138", " ", StringSplitUtil.SplitType_PhoneNumber));
        // An empty string comes back empty.
        assertEquals("", StringSplitUtil.splitString("", " ", StringSplitUtil.SplitType_PhoneNumber));
    }
}
