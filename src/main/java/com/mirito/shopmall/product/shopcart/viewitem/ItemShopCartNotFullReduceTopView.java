/*
 * Holds a static cart row that binds no data and keeps no fields.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import android.view.View;

public class ItemShopCartNotFullReduceTopView extends ItemShopCart {


    public ItemShopCartNotFullReduceTopView(View itemView) {
        super(itemView);
    }

}
