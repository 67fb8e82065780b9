/*
 * Base holder shared by the cart's row types; it adds nothing to RecyclerView.ViewHolder.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ItemShopCart extends RecyclerView.ViewHolder {

    public ItemShopCart(View itemView) {
        super(itemView);
    }
}
