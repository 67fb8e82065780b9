/*
 * Serializable shop id and name pair, built empty for field-by-field filling or with both values
 * at once.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 店铺（经销商）
 */
public class ShopVO implements Serializable {
    public String shopId;
    public String shopName;

    public ShopVO() {
    }

    public ShopVO(String shopId, String shopName) {
        this.shopId = shopId;
        this.shopName = shopName;
    }
}
