/*
 * A clearing-list header row holding a title and a count, plus the inherited id and checked flag.
 */
package com.mirito.shopmall.product.shopcart.model;

public class ShopCartClearTitleItem extends ShopCartClearBaseItem {

    public String title;
    public int count;

    public ShopCartClearTitleItem(long id, String title, int count) {
        super(id);
        this.title = title;
        this.count = count;
    }

}
