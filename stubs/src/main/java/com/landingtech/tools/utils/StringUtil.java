// Stand-in for com.landingtech.tools.utils.StringUtil (the host app's tool library, partly obfuscated): string and money helpers.
package com.landingtech.tools.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtil {
    private static final String MONEY_SYMBOL = "\uffe5";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null、空串或只有空白 */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String valueOf(String s) {
        return s == null ? "" : s;
    }

    public static String getCurrencySymbol() {
        return MONEY_SYMBOL;
    }

    public static String getMoneySymbol() {
        return MONEY_SYMBOL;
    }

    /** 保留两位小数，如 12.5 -> "12.50" */
    public static String formatAmount(double amount) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(amount);
    }

    /** 货币符号，一个字符 */
    public static String a() {
        return MONEY_SYMBOL;
    }

    /** null 转为 "" */
    public static String a(String s) {
        return nullToEmpty(s);
    }

    /** 金额，两位小数 */
    public static String a(double amount) {
        return formatAmount(amount);
    }

    /** 是否为空 */
    public static boolean b(String s) {
        return isEmpty(s);
    }
}
