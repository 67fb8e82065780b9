package com.mirito.shopmall.product.shopcart.model;

import com.ejiupi2.common.temporary.mvpbase.BaseView;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;

import java.util.List;

/**
 * Contract between the cart screen and its presenter for deleting, following and changing
 * quantities.
 */
public class CommonShopCarModel {
    public interface View extends BaseView {

        /**
         * Takes the cart ids that were deleted, then the matching sku ids; skuIds is null when
         * only invalid products were removed.
         */
        void deleteProductsSuccess(List<String> shopCartIds, List<String> skuIds);

        /**
         * isAll tells a bulk follow apart from a single-item follow.
         */
        void addProductsToFavoriteSucc(boolean isAll);

        void modifyBuyCountSucc();

    }

    public interface Presenter {

        void deleteProducts(List<String> skuIds, List<String> productIds);

        void addProductsToFavorite(List<ShopCartProductModel> favoriteProducts);

        void modifyBuyCount(ShopCartProductModel productModel);

        void removeProducts(List<ShopCartProductModel> productModels);

        void removeInvalidProducts(List<ShopCartInvalidProductModel> invalidProducts);

    }
}
