/*
 * A base row for a cart-clearing list, holding an id and a checked flag.
 */
package com.mirito.shopmall.product.shopcart.model;

public class ShopCartClearBaseItem {

    public boolean isChecked;
    public long itemId;

    public ShopCartClearBaseItem(long id) {
        this.itemId = id;
    }

}
