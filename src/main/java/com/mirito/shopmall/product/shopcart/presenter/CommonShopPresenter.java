/*
 * Sends shopping-cart changes to the server with ApiUtils.post. Only after the server reports
 * success does it mirror them into the local YDatabase cache and notify a fragment or listener.
 * Removing selected products and removing invalid products both go through removeCartItems, which
 * posts the cart ids, deletes the cached rows and then calls the fragment's deleteProductsSuccess.
 * A quantity change posts a single item and rewrites that sku in the cache. Every request is built
 * with the Context given to the constructor, and only addProductsToFavorite overrides onAllError.
 */
package com.mirito.shopmall.product.shopcart.presenter;

import android.content.Context;

import com.ejiupi2.common.callback.ModelCallBackTest;
import com.ejiupi2.common.rqbean.UpdateShopCartDTO;
import com.ejiupi2.common.rqbean.base.RQDatas;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.ejiupi2.person.activity.request.RQDatasBase;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.himalaya.trading.mallprotocol.customer.core.model.favorite.dto.FavoriteProductDTO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartCacheUtils;
import com.mirito.ydatabase.YDatabase;

import java.util.ArrayList;
import java.util.List;

public class CommonShopPresenter {

    /**
     * Used to build each request body, resolve URLs and show toasts. It is held for as long as the
     * presenter lives.
     */
    private Context context;

    public CommonShopPresenter(Context context) {
        this.context = context;
    }

    /**
     * Collects the cart id and sku id of each product at the same index, so position i in both
     * lists describes one product. An empty selection sends no request.
     */
    public void removeSelectedProducts(List<ShopCartProductModel> selectedProducts, final CommonShopCarFragment fragment) {
        final List<String> shopCartIds = new ArrayList<>();
        final List<String> productSkuIds = new ArrayList<>();

        for (ShopCartProductModel product : selectedProducts) {
            shopCartIds.add(product.skuVO.shopCartId);
            productSkuIds.add(product.skuVO.productSkuId);
        }

        if (!shopCartIds.isEmpty()) {
            removeCartItems(shopCartIds, productSkuIds, fragment);
        }
    }

    /**
     * Builds one favourite entry per product. A single 组合商品 anywhere in the list aborts the whole
     * call with a toast and sends nothing. For example, with [normal, package], one DTO is built,
     * the loop breaks at the second item, the toast shows and nothing is posted.
     */
    public void addProductsToFavorite(final List<ShopCartProductModel> productSelectList,
                                      final ShopCarPresenter.OnShopCartClearListener listener, final boolean needTip) {
        RQDatasBase rqDatas = new RQDatasBase(context);
        rqDatas.datas = new ArrayList<FavoriteProductDTO>();
        boolean isPackage = false;
        for (ShopCartProductModel productModel : productSelectList) {
            if (productModel.skuVO.productType == ApiConstants.ProductType.组合商品.type) {
                isPackage = true;
                break;
            }
            FavoriteProductDTO favoriteProductDTO = new FavoriteProductDTO();
            favoriteProductDTO.setProductSkuId(productModel.skuVO.productSkuId);
            // Any sale mode other than 包销产品 is stored as 普通; only 包销产品 becomes 独家包销.
            if (productModel.skuVO.saleMode != ApiConstants.ProductSaleMode.包销产品.model) {
                favoriteProductDTO.setFavoriteProductType(ApiConstants.FavoriteProductType.普通.type);
            } else {
                favoriteProductDTO.setFavoriteProductType(ApiConstants.FavoriteProductType.独家包销.type);
            }
            ((List<FavoriteProductDTO>) rqDatas.datas).add(favoriteProductDTO);
        }
        if (isPackage) {
            ToastUtils.show(context, "组合商品不支持关注");
            return;
        }
        // An empty selection leaves datas as an empty list, so the method returns without a toast
        // or a listener callback.
        if (rqDatas.datas == null || ((List) rqDatas.datas).isEmpty()) {
            return;
        }

        ApiUtils.post(context, ApiUrls.添加商品收藏新.getUrl(context), rqDatas, new ModelCallBackTest(context, false) {

            @Override
            public void onSuccess(RSBase rs) {
                if (needTip) {
                    ToastUtils.show(CommonShopPresenter.this.context, "已关注");
                }

                if (listener != null) {
                    listener.onClearResult(rs);
                }

            }

            // On failure the listener gets a newly built RSBase(false, null, null) instead of a
            // server response, so onClearResult handles both outcomes.
            @Override
            public void onAllError() {
                if (listener != null) {
                    listener.onClearResult(new RSBase(false, null, null));
                }
            }

        });
    }

    /**
     * Sends the model's current buyCount as the new count for its shopCartId, so the model must
     * already hold the changed quantity. The cache write and onUpdateSuccess happen only after the
     * server accepts the change.
     */
    public void updateCartCount(final ShopCartProductModel model, final YDatabaseManager.OnUpdateListener listener) {
        List<UpdateShopCartDTO> rqList = new ArrayList<>();
        UpdateShopCartDTO updateShopCart = new UpdateShopCartDTO();
        updateShopCart.count = model.skuVO.buyCount;
        updateShopCart.shopCartId = model.skuVO.shopCartId;
        rqList.add(updateShopCart);
        RQDatas rqDatas = new RQDatas(context, rqList);
        ApiUtils.post(context, ApiUrls.更新购物车.getUrl(context), rqDatas, new ModelCallBackTest(context, false) {
            @Override
            public void onSuccess(RSBase rs) {
                if (model != null && model.skuVO != null) {
                    ShopCartCacheUtils util = new ShopCartCacheUtils();
                    YDatabase.getInstance().updateShopCartWithOutUpdateHeader(util.toShopCartCache(model.skuVO), null);

                    if (listener != null) {
                        listener.onUpdateSuccess();
                    }
                }
            }
        });
    }

    /**
     * Invalid products pass no sku ids, so the fragment receives null for productSkuIds.
     */
    public void removeInvalidProducts(List<ShopCartInvalidProductModel> productSelectList,
                                      final CommonShopCarFragment fragment) {
        final List<String> shopCartIds = new ArrayList<>();

        for (ShopCartInvalidProductModel product : productSelectList) {
            shopCartIds.add(product.skuVO.shopCartId);
        }

        if (!shopCartIds.isEmpty()) {
            removeCartItems(shopCartIds, null, fragment);
        }
    }

    /**
     * The fragment is handed datas.datas, the payload that was posted, together with the caller's
     * sku ids. Cached rows are deleted before the fragment is told, so it sees the cache already
     * updated.
     */
    public void removeCartItems(final List<String> shopCartIds, final List<String> productSkuIds, final CommonShopCarFragment fragment) {
        final RQDatas datas = new RQDatas(context, shopCartIds);
        ApiUtils.post(context, ApiUrls.批量移除购物车.getUrl(context), datas, new ModelCallBackTest(context, false) {
            @Override
            public void onSuccess(RSBase rs) {
                if (shopCartIds != null && !shopCartIds.isEmpty()) {
                    YDatabase.getInstance().deleteShopCartByIds(shopCartIds, null, null);
                }

                if (fragment != null) {
                    fragment.deleteProductsSuccess(datas.datas, productSkuIds);
                }
            }
        });
    }

}
