/*
 * Static helpers that turn double amounts into display strings, either with two fixed decimals
 * rounded half-up or with a zero fraction dropped, and that turn any object into URL-encoded JSON
 * through Gson.
 */
package com.ejiupi2.common.tools;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class ShopCartStringUtil {

    public static String getDoubleNumber(double money) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Zero, including negative zero, returns "0" with no decimals, while
        // getDoubleNumberTwoPoint returns "0.00"; other values round half-up, so 3.125 gives
        // "3.13".
        if (money == 0) {
            return "0";
        }
        return df.format(money);
    }

    public static String getDoubleNumberTwoPoint(double money) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        if (money == 0) {
            return "0.00";
        }
        return df.format(money);
    }

    public static String getRMB() {
        return "\uffe5";
    }

    public static String getShowPriceStr(double price) {
        return getRMB() + getDoubleNumberTwoPoint(price);
    }

    /**
     * 格式化数字，（整数则省略小数位）
     */
    public static String getDoubleInt(double d) {
        DecimalFormat df = new DecimalFormat("0.00");
        String str = df.format(d);
        String value = str;
        int dotPosition = str.indexOf(".");
        if (dotPosition != -1) {
            // The two fraction digits are read as an integer, so "5.00" gives 0 and is cut to "5",
            // while "5.50" is kept; no rounding mode is set, so DecimalFormat's default half-even
            // rounding applies.
            int decimal = Integer.parseInt(str.substring(dotPosition + 1));
            if (decimal <= 0) {
                value = str.substring(0, dotPosition);
            }
        }
        return value;
    }

    /**
     * 对象转为JSON并按UTF-8编码，用于路由URL的参数
     */
    public static String getUTF8Json(Object o) {
        try {
            // Every Java platform supports UTF-8, so the checked exception is rethrown as an
            // unchecked one.
            return URLEncoder.encode(new Gson().toJson(o), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
