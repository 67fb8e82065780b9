/*
 * Names one product by its sku id in a favorite request.
 */
package com.ejiupi2.common.rqbean;

import java.io.Serializable;

/**
 * 收藏/取消收藏的商品
 */
public class FavoriteProductDTO implements Serializable {
    public String productSkuId;
}
