/*
 * Coupon definition read by ShopCartDiscountModel: giveMode picks the multiplied rule or the
 * tiered one, discountType picks amount or piece thresholds, and giveModeItems holds the tiers, of
 * which the multiplied rule reads only the first.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import java.io.Serializable;
import java.util.List;

public class DisCountVo implements Serializable {
    public String discountId; // 优惠券id
    public String discountName; // 优惠券名称
    public int discountType; // 优惠券类型
    public int giveMode; // 赠送方式
    public List<GiveModeItem> giveModeItems; // 赠送方式集合

    @Override
    public String toString() {
        return "DisCountVo{" +
                "discountId='" + discountId + '\'' +
                ", discountName='" + discountName + '\'' +
                ", discountType=" + discountType +
                ", giveMode=" + giveMode +
                ", giveModeItems=" + giveModeItems +
                '}';
    }
}
