/*
 * Price breakdown returned with a product, with deposit, gathering, pick-up, discount and display
 * values.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 商品价格
 */
public class ProductPriceModel implements Serializable {
    /** 定金 */
    public double depositAmount;
    /** 凑单价 */
    public double gatherOrderPrice;
    public double originalPrice;
    /**
     * ProductSkuVO.updatePriceData copies this value into its own price only when it is above
     * zero.
     */
    public double price;
    public double reducePrice;
    /** 自提价 */
    public double selfPickUpPrice;
    public double selfPickUpReduceAmount;
    public double sellPrice;
    /** 会员等级优惠 */
    public double userLevelReduceAmount;
    public double joinAfterReduceAmount;
    /** 上次进货价 */
    public double lastBuyPrice;
    /** 见 ApiConstants.PriceDisplayType */
    public int priceDisplayType;
    /** 显示用价格文字 */
    public String displayPrice;
    /** 区间价文字 */
    public String intervalPrice;
}
