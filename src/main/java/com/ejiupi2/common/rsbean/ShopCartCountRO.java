package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 购物车统计信息
 */
public class ShopCartCountRO implements Serializable {
}
