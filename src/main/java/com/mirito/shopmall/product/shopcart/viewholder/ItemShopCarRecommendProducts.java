/*
 * Cart list holder for a recommended product. It creates an ItemRecommendProductsView over the row
 * and forwards both binding and listener registration to it.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.view.View;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.mirito.shopmall.product.shopcart.viewitem.ItemRecommendProductsView;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCart;

public class ItemShopCarRecommendProducts extends ItemShopCart {

    public ItemRecommendProductsView recommendView;

    public ItemShopCarRecommendProducts(View itemView) {
        super(itemView);
        recommendView = new ItemRecommendProductsView(itemView);
    }

    public void bindData(ProductSkuVO product) {
        recommendView.bind(product);
    }

    /**
     * The two setListener overloads register different listener types on the same view, so callers
     * can attach both.
     */
    public void setListener(ItemRecommendProductsView.OnItemRecommendProductsViewListener listener) {
        recommendView.setOnItemRecommendProductsViewListener(listener);
    }

    public void setListener(ItemRecommendProductsView.OnViewClickListener listener) {
        recommendView.setOnViewClickListener(listener);
    }
}
