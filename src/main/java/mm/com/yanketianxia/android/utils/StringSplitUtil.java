/*
 * Inserts a separator into a string: first a leading group of 3 or 4 characters, then groups of 4,
 * with the last group holding whatever remains.
 */
package mm.com.yanketianxia.android.utils;

public class StringSplitUtil {
    public static final int SplitType_PhoneNumber = 1;
    public static final int SplitType_BankCard = 2;

    /***
     * 字符串添加空格
     * 
     * @param origianl
     *            原始字符
     *            1.SplitType_PhoneNumber:电话号码3/4位添加空格
     *            2.SplitType_BankCard:银行卡号
     *            前4位数字添加空格后，每隔四位添加一个空格
     * @param blank
     *            添加的空格：如-或者/或者
     */
    public static String splitString(String origianl, String blank, int splitType) {
        // Any type other than the two constants keeps the phone-style leading group of 3.
        int firstSplit = 3;
        StringBuilder sb = new StringBuilder();
        if (splitType == SplitType_PhoneNumber) {
            firstSplit = 3;
        }
        else if (splitType == SplitType_BankCard) {
            firstSplit = 4;
        }

        // A string no longer than the leading group comes back unchanged; a null string throws
        // NullPointerException.
        if (origianl.length() > firstSplit) {
            // 截取第一空格的前部分
            String firstSlice = origianl.substring(0, firstSplit);
            sb.append(firstSlice).append(blank);

            // 截取剩余部分
            int oldLast = firstSplit;
            int newLast = firstSplit + 4;
            // Worked example: phone 13812345678 with a space separator yields 138, then 1234; the
            // loop stops when newLast reaches 11, and 5678 is appended below, giving 138 1234
            // 5678.
            while (newLast < origianl.length()) {
                String newSlice = origianl.substring(oldLast, newLast);
                sb.append(newSlice).append(blank);
                oldLast = newLast;
                newLast = newLast + 4;
            }

            // This is always true once the loop ends, so a tail of 1 to 4 characters is appended
            // with no trailing separator.
            if (newLast >= origianl.length()) {
                String slitSlice = origianl.substring(oldLast, origianl.length());
                sb.append(slitSlice);
            }
            origianl = sb.toString();
        }
        return origianl;
    }
}
