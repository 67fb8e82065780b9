/*
 * Cart list interaction callbacks: select-all, a tap on a valid or an invalid product row (each
 * passes its own model type), and the edit action.
 */
package com.mirito.shopmall.product.shopcart.listener;

import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;

public interface OnItemClickListener {
    void onSelectAll();

    void onProductItemClick(ShopCartProductModel productModel);

    void onInvalidItemClick(ShopCartInvalidProductModel productModel);

    void onEditClick();
}
