/*
 * Wraps the cart query response. The RSBase fields sit around a single ShopCarRO payload in data.
 */
package com.mirito.shopmall.product.shopcart.rsbean;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.io.Serializable;

/**
 * 购物车的服务响应
 *
 */
public class RSQueryShopCarList extends RSBase implements Serializable {

    public ShopCarRO data;


    @Override
    public String toString() {
        return "RSQueryShopCarList{" +
                "data=" + data +
                "} " + super.toString();
    }
}
