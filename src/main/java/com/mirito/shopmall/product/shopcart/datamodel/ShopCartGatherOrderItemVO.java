/*
 * Serializable line of a gather-order result: item and sku ids, a count, a unit price with its
 * unit, and an order amount; only toString has logic, printing every field.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShopCartGatherOrderItemVO implements Serializable{
    public String itemId;
    public String productSkuId;
    public int count;
    public double price;
    public String priceUnit;
    public BigDecimal orderAmount;

    @Override
    public String toString() {
        return "ShopCartGatherOrderItemVO{" +
                "itemId='" + itemId + '\'' +
                ", productSkuId='" + productSkuId + '\'' +
                ", count=" + count +
                ", price=" + price +
                ", priceUnit='" + priceUnit + '\'' +
                ", orderAmount=" + orderAmount +
                '}';
    }
}
