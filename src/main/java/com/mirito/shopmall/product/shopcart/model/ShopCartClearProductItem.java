/*
 * A clearing-list row that holds one product data model along with the inherited id and checked
 * flag.
 */
package com.mirito.shopmall.product.shopcart.model;

import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;

public class ShopCartClearProductItem extends ShopCartClearBaseItem {

    /**
     * Stored as given, with no copy and no null check.
     */
    public ShopCartBaseDataModel productModel;

    public ShopCartClearProductItem(long id, ShopCartBaseDataModel model) {
        super(id);
        this.productModel = model;
    }

}
