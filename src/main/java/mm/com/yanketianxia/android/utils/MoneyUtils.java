/*
 * Formats money amounts for display. Amounts under 10,000 print as they are; larger amounts are
 * divided by 10,000, rounded half-up to one decimal and given a 万 suffix. Two-decimal strings can
 * also be split into an integer part and a fraction part. Both formatMoney overloads share the
 * same threshold and rounding.
 */
package mm.com.yanketianxia.android.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

/**
 * 金钱util
 */
public class MoneyUtils {
    /**
     * 格式化金额，大于一万则转换为万为单位 <br>
     * 10000元以下: 1400元 -> "￥ 1400" or "1400"
     * <p>
     * 10000元以上: 10700元 -> "￥1.1万" or "1.1万"
     * 
     * @param money
     *            格式化的金额
     * @param isShowMoneyLabel
     *            是否显示￥符号
     */
    public static String formatMoney(long money, boolean isShowMoneyLabel) {
        String formatedMoney = "";
        // Negative amounts also fall into this branch and print unchanged; for example, -500 gives
        // ￥ -500.
        if (10000 > money) {

            if (isShowMoneyLabel) {
                // The symbol is followed by a space here, but not in the 万 branch.
                formatedMoney = "￥ " + money;
            } else {
                formatedMoney = String.valueOf(money);
            }
        } else {
            double dRes = (double) money / 10000;
            String strRes = Double.toString(dRes);
            // Going through Double.toString hands BigDecimal the short decimal text. For example,
            // 11500 / 10000 gives "1.15", which rounds half-up to 1.2, while the binary value of
            // 1.15 is slightly below it and would round to 1.1. toPlainString avoids exponent
            // notation.
            BigDecimal bigRes = new BigDecimal(strRes);
            if (isShowMoneyLabel) {
                formatedMoney = "￥" + bigRes.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
            } else {
                formatedMoney = bigRes.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
            }
        }
        return formatedMoney;
    }

    /**
     * 格式化金额，大于一万则转换为万为单位 <br>
     * 10000元以下: 1400.0元 -> "￥ 1400.0" or "1400.0"
     * <p>
     * 10000元以上: 10700元 -> "￥1.1万" or "1.1万"
     * 
     * @param money
     *            格式化的金额
     * @param isShowMoneyLabel
     *            是否显示￥符号
     */
    public static String formatMoney(double money, boolean isShowMoneyLabel) {
        String formatedMoney = "";
        if (10000 > money) {

            if (isShowMoneyLabel) {
                // The double overload keeps Java's double text, so 1400 shows as 1400.0, and
                // values below 0.001 print in exponent form, such as 1.0E-4.
                formatedMoney = "￥ " + money;
            } else {
                formatedMoney = String.valueOf(money);
            }
        } else {
            // Scaling and rounding work as in the long overload: 10700.0 becomes 1.07, which
            // becomes 1.1万.
            double dRes = money / 10000;
            String strRes = Double.toString(dRes);
            BigDecimal bigRes = new BigDecimal(strRes);
            if (isShowMoneyLabel) {
                formatedMoney = "￥" + bigRes.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
            } else {
                formatedMoney = bigRes.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
            }
        }
        return formatedMoney;
    }

    /**
     * 把double类型钱数格式化成保留两位小数点样式String 如1.00,1.50
     * 
     * @param yuan
     *            钱数
     */
    public static String formatMoneyFromDouble(double yuan) {
        // DecimalFormat rounds HALF_EVEN by default, so 0.125 gives 0.12. It writes the default
        // locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(yuan);
    }

    /**
     * 把double类型钱数格式化成String 如1.00,1.50
     * 
     * @param yuan
     *            传入类型，如50元
     *            ,50.00，23.54,36.80
     * @return 如50.00 返回第1个String为“50”，第2个String为“00”； 如23.54
     *         返回第1个String为“23”，第2个String为“54”；
     */
    public static String[] formatMoney2StringArrayFromDouble(double yuan) {
        String[] array2String = null;
        // Exact zero returns the fixed pair without formatting.
        if (yuan == 0) {
            array2String = new String[] { "0", "00" };
            return array2String;
        } else {
            // The split below looks up the same default-locale separator that DecimalFormat wrote,
            // so it does not assume a dot. Pattern.quote keeps a dot from acting as a regex
            // wildcard.
            String moneyString = formatMoneyFromDouble(yuan);
            // Splitting on the default locale's decimal separator: 23.54 gives {"23", "54"}.
            array2String = moneyString.split(Pattern.quote(String.valueOf(new DecimalFormatSymbols().getDecimalSeparator())));
            return array2String;
        }
    }
}
