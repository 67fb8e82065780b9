/*
 * Outcome of one coupon calculation: the threshold met, the amount taken off, the pieces counted
 * and the text shown. getReduceVo fills only the fields its rule uses.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import java.math.BigDecimal;

public class ReduceVo {
    public BigDecimal meetAmount = BigDecimal.ZERO; // 可减金额
    public BigDecimal reduceAmount = BigDecimal.ZERO; // 已减金额
    public int meetForCount = 0; // 已满N件
    public String description; // 描述，已满足部分描述

    @Override
    public String toString() {
        return "ReduceVo{" +
                "meetCount=" + meetAmount +
                ", reduceAmount=" + reduceAmount +
                ", meetForCount=" + meetForCount +
                ", desc='" + description + '\'' +
                '}';
    }
}
