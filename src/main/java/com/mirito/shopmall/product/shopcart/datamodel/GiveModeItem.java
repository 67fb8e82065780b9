/*
 * One coupon tier: reaching meetAmount, or meetCount pieces for count coupons, takes reduceAmount
 * off; under the multiplied rule both scale by each whole multiple reached.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiveModeItem implements Serializable {
    public BigDecimal meetAmount; // 满金额
    public BigDecimal reduceAmount; // 可减金额
    public int meetCount; // 满件数

    @Override
    public String toString() {
        return "GiveModeItem{" +
                "meetAmount=" + meetAmount +
                ", reduceAmount=" + reduceAmount +
                ", meetCount=" + meetCount +
                '}';
    }
}
