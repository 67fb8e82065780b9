/*
 * Holds the header row of the invalid-products group and exposes its clear view so its owner can
 * attach a click handler.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import android.view.View;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;

public class ItemShopCartInvalidGroup extends ItemShopCart {
    public TextView clearInvalidView;

    public ItemShopCartInvalidGroup(View itemView) {
        super(itemView);
        clearInvalidView = itemView.findViewById(R.id.tv_clear_invalid_product);
    }

}
