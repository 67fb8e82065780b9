/*
 * Describes one dealer's coupon and builds the styled text a cart coupon entry displays.
 * getUseDesc puts a tag image in front of the usage text, and getAmount formats the face value
 * over a limit line.
 */
package com.mirito.shopmall.product.shopcart.rsbean;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.ejiupi2.common.tools.DisplayUtil;
import com.ejiupi2.common.widgets.CenterVerticalImageSpan;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.lantarix.util.Tools;

import java.io.Serializable;

public class ShopCartDealerCoupons implements Serializable {

    /**
     * 满减券类型，查看WPromotionRebateType枚举
     */
    public int couponType;

    /**
     * 代金券优惠金额
     */
    public double amount;

    /**
     * 生效日期
     */
    public String effectDate;

    /**
     * 失效日期
     */
    public String expireDate;

    /**
     * 经销商Id
     */
    public String shopId;

    /**
     * 经销商Name
     */
    public String shopName;

    /**
     * 总数量
     */
    public int couponTotalCount;

    /**
     * 剩余数量
     */
    public int surplusCount;

    /**
     * 预警数量
     */
    public int warningNum;

    /**
     * 满减券模板ID
     */
    public String couponTemplateId;

    /**
     * 优惠券使用说明
     */
    public String couponUseDesc;

    /**
     * 优惠券描述
     */
    public String couponDesc;

    /**
     * 优惠券金额满足
     */
    public double useOrderAmountFrom;
    /**
     * 优惠券限制
     */
    public String useLimitDesc;
    /**
     * 是否已领取
     */
    public boolean alreadyReceived;
    /**
     * 销售专区ID
     */
    public String speacialAreaId;
    /**
     * 促销活动ID
     */
    public String promotionId;


    /**
     * The two characters at the front of the string are covered by the tag image, so the image
     * span must span exactly indexes 0 to 2.
     */
    public SpannableString getUseDesc(Context context) {
        String useDesc = "图片 " + couponUseDesc;

        SpannableString spanColoredTag = new SpannableString(useDesc);
        // A gray tag is used once surplusCount reaches 0 or less.
        Drawable d = ContextCompat.getDrawable(context, surplusCount > 0 ?
                R.drawable.ic_dealer_coupon_tag : R.drawable.ic_dealer_coupon_tag_gray);
        // The dp sizes are rounded by adding 0.5 before truncating to int.
        int width = (int) (DisplayUtil.dp2px(46.43f) + 0.5);
        int height = (int) (DisplayUtil.dp2px(13f)
                + 0.5);
        if (d != null) {
            // Bounds are set only when the drawable loaded, yet the span is still built with
            // whatever d holds.
            d.setBounds(0, 0, width, height);
        }
        CenterVerticalImageSpan span = new CenterVerticalImageSpan(d);
        spanColoredTag.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spanColoredTag;

    }

    public SpannableString getAmount() {
        String amountDesc = StringUtil.a();
        String str = "";
        int start = 0;
        int end = 0;
        // amount % 1 == 0 checks for a whole value, which then prints without decimals. For
        // example, 10.0 prints as 10.
        if (amount % 1 == 0) {
            str = amountDesc + (int) amount;
            end = str.length();
            // For whole values the enlargement runs to the end of the number.
            start = end;
        } else {
            str = amountDesc + Tools.formatDouble(amount);
            // For fractional values the enlargement stops at the decimal point, so the fraction
            // keeps the normal size.
            start = str.indexOf(".");
            end = str.length();
        }
        str += "\n限领1次";
        SpannableString sp = new SpannableString(str);
        // The enlargement starts at index 1, so the first character of the prefix stays at normal
        // size.
        sp.setSpan(new RelativeSizeSpan(1.40f), 1, start,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置金额字体的比例大小
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 金额加粗
        // Everything from end onward, which is the "\n限领1次" line, is shrunk to 0.6875 of the base
        // size.
        sp.setSpan(new RelativeSizeSpan(0.6875f), end, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//限领说明字体缩小


        return sp;
    }
}
