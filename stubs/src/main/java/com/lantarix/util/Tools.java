// Stand-in for com.lantarix.util.Tools (the host app's utility library): number and price text formatting.
package com.lantarix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.ejiupi2.common.rsbean.ProductPriceModel;
import com.ejiupi2.common.tools.ApiConstants;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Tools {

    /** 金额，两位小数，如 12.5 -> "12.50" */
    public static String formatDouble(double d) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(d);
    }

    /** main 后接按 scale 缩放的 suffix */
    public static CharSequence getFormatSizeMsg(String main, String suffix, float scale) {
        main = main == null ? "" : main;
        SpannableString text = new SpannableString(main + (suffix == null ? "" : suffix));
        text.setSpan(new RelativeSizeSpan(scale), main.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** 分成整数部分（带货币符号）和小数部分的显示价格 */
    public static class DisplayPrice {
        /** 如 "￥12" */
        public String priceIntStr = "";
        /** 如 ".50" */
        public String priceLastStr = "";
        private boolean gone;

        /**
         * 按价格显示方式取价格（凑单价或价格）。没有价格信息或价格不大于 0 时不显示。
         * mode 为显示样式，调用方都用 3：货币符号加两位小数。
         */
        public static DisplayPrice parse(ProductPriceModel model, int mode) {
            DisplayPrice result = new DisplayPrice();
            double price = model == null ? 0 : model.priceDisplayType == ApiConstants.PriceDisplayType.显示凑单价.type
                    ? model.gatherOrderPrice : model.price;
            if (price <= 0) {
                result.gone = true;
                return result;
            }
            String str = formatDouble(price);
            int dot = str.indexOf('.');
            result.priceIntStr = "\uffe5" + str.substring(0, dot);
            result.priceLastStr = str.substring(dot);
            return result;
        }

        public boolean isGone() {
            return gone;
        }
    }
}
