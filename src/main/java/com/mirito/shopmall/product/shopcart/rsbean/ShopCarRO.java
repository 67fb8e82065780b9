/*
 * Carries the cart payload: the product lines, the extra charge for the payment confirmation page,
 * the 酒豆 payment amount and the gather-order rule. The GatherOrderVO methods take product lines
 * like those in products.
 */
package com.mirito.shopmall.product.shopcart.rsbean;

import com.ejiupi2.common.rsbean.ShopCarProductSkuVO;

import java.io.Serializable;
import java.util.List;

public class ShopCarRO implements Serializable {
    /**
     * 购物车商品
     */
    public List<ShopCarProductSkuVO> products;
    /**
     * 支付确认页附加费用
     */
    public double orderAdditionalAmount;
    /**
     * 酒豆支付金额
     */
    public int wineScoreAmount;
    /**
     * 凑单优惠规则
     */
    public GatherOrderVO gatherOrder;

    @Override
    public String toString() {
        return "ShopCarRO{" +
                "products=" + products +
                ", orderAdditionalAmount=" + orderAdditionalAmount +
                ", wineScoreAmount=" + wineScoreAmount +
                ", gatherOrder=" + gatherOrder +
                '}';
    }
}
