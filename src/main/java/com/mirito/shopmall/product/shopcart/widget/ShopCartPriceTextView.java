/*
 * TextView that renders a cart price with spans. When the SKU cannot be bought because its price
 * and last purchase price are both zero, it shows the StringUtil.a() text followed by a question
 * mark; otherwise it shows the price string and unit with the integer digits enlarged and the
 * whole text coloured by priceVo.enable. The enlarged size depends on the screen width, read
 * through the hosting Activity.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.landingtech.ejiupi2.R;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartPriceLayoutShowVo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;

public class ShopCartPriceTextView extends TextView {
    public ShopCartPriceTextView(Context context) {
        super(context);
    }

    public ShopCartPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 展示价格；价格与上次购买价都为0时显示问号
     */
    public void showPrice(ShopCartShopCarProductSkuVO skuVO, ShopCartPriceLayoutShowVo priceVo) {
        if (skuVO.cantBuyBecausePriceAndLastBuyPriceZero()) {
            setText(getPriceAndLastBuyZeroText());
        } else {
            // Start 0 means the spans are placed from the first character of the string.
            setText(buildPriceSpan(ShopCartStringUtil.getShowPriceStr(priceVo.showPrice) + " " + priceVo.unit, 0,
                    priceVo.enable));
        }
    }

    private SpannableString getPriceAndLastBuyZeroText() {
        SpannableString spannableString = new SpannableString(StringUtil.a() + " ?");
        // Both spans cover only the character at index 2 of the built text.
        spannableString.setSpan(new RelativeSizeSpan(1.4f), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.textgray1_v2)),
                2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString buildPriceSpan(String priceStr, int start, boolean enable) {
        // Holds the length of the text before the first dot, not a dot position: for X12.50 it is
        // 3, so the enlarged span covers indices 1 and 2, leaving the first character at normal
        // size. Without any dot it is the full length.
        int dotIndex = priceStr.split("\\.")[0].length();
        SpannableString sp = new SpannableString(priceStr);
        // The context is cast to Activity on the next line, so this view works only when created
        // with an Activity context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeSizeSpan commonSpan = new RelativeSizeSpan(1.4f);
        RelativeSizeSpan smallerSpan = new RelativeSizeSpan(1.2f);
        // Screens 480 pixels wide or less get 1.2 times the size instead of 1.4.
        if (dm.widthPixels <= 480) {
            sp.setSpan(smallerSpan, start + 1, dotIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            sp.setSpan(commonSpan, start + 1, dotIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Enabled prices use a fixed rgb colour over the whole text, disabled ones the
        // textgray1_v2 resource colour.
        if (enable) {
            sp.setSpan(new ForegroundColorSpan(Color.rgb(0xd3, 0x2f, 0x2f)), start, priceStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.textgray1_v2)), start,
                    priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
