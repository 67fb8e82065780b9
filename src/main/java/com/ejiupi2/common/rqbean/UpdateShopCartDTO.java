/*
 * Pairs a cart row id with that row's new quantity.
 */
package com.ejiupi2.common.rqbean;

import java.io.Serializable;

/**
 * 修改购物车一行的数量
 */
public class UpdateShopCartDTO implements Serializable {
    public String shopCartId;
    public int count;
}
