/*
 * Handles taps on the swipe menu of cart rows by looking up the row's model and asking the
 * fragment to favorite or delete it. Product rows support two menu entries, matched against
 * ShopCartEnum.MenuType. Invalid-product rows are converted to a product model and deleted
 * whichever entry was tapped, and other model types are ignored.
 */
package com.mirito.shopmall.product.shopcart.callback;

import com.ejiupi2.common.tools.ApiConstants;
import com.landingtech.tools.utils.ToastUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuItemClickListener implements OnSwipeMenuItemClickListener {
    /**
     * Indexed by adapter position, so it must hold the adapter's rows in the same order.
     */
    public List<ShopCartBaseDataModel> items;
    public CommonShopCarFragment fragment;

    public SwipeMenuItemClickListener(CommonShopCarFragment fragment, List<ShopCartBaseDataModel> items) {
        this.items = items;
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // A negative position is ignored entirely.
        if (adapterPosition >= 0 ) {
            closeable.a();
            ShopCartBaseDataModel dataModel = items.get(adapterPosition);
            if (dataModel instanceof ShopCartProductModel) {
                ShopCartProductModel productModel = (ShopCartProductModel) dataModel;
                // The fragment methods take lists, so a single-item list wraps the tapped product.
                List<ShopCartProductModel> selectedProducts  = new ArrayList<>();
                selectedProducts.add(productModel);
                if (menuPosition == ShopCartEnum.MenuType.加入收藏.type) {
                    // Products whose saleMode is 包销产品 cannot be favorited: the user gets a toast,
                    // and addProductsToFavorite is not called.
                    if (productModel.skuVO.saleMode == ApiConstants.ProductSaleMode.包销产品.model) {
                        ToastUtils.showToast(fragment.getContext(), "包销产品无法收藏");
                    } else {
                        fragment.addProductsToFavorite(selectedProducts);
                    }
                } else if (menuPosition == ShopCartEnum.MenuType.删除商品.type) {
                    // Delete goes straight to deleteProductsFromShopCartWithoutWarning, the same
                    // call used for invalid rows below.
                    fragment.deleteProductsFromShopCartWithoutWarning(selectedProducts);
                }

            } else if (dataModel instanceof ShopCartInvalidProductModel) {
                ShopCartInvalidProductModel invalidProductModel = (ShopCartInvalidProductModel)dataModel;
                List<ShopCartProductModel> deleteList = new ArrayList<>();
                deleteList.add(ShopCartProductModel.parseFromShopCartInvalidProductModel(invalidProductModel));
                fragment.deleteProductsFromShopCartWithoutWarning(deleteList);
            }

        }
    }
}
