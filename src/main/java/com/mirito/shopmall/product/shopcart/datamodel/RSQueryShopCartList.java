/*
 * Cart query response: RSBase fields plus the cart payload in data; toString prints only data.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import com.ejiupi2.common.rsbean.base.RSBase;

/**
 * RSBase返回的数据
 */
public class RSQueryShopCartList extends RSBase {
    public ShopCartShopCarRO data;

    @Override
    public String toString() {
        return "RSQueryShopCartList{" +
                "data=" + data +
                '}';
    }
}
