/*
 * Receives the cart product whose purchase quantity has just changed.
 */
package com.mirito.shopmall.product.shopcart.listener;

import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;

public interface OnBuyCountChangeListener {
    void onBuyCountChanged(ShopCartProductModel productModel);
}
