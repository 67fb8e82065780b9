/*
 * Connects the local cart cache with the server. beforeGetShopCartList asks ShopCartServiceImpl to
 * upload the cached offline cart; when that finishes, it passes on the result and then tells the
 * listener to go on. recommendUpdateCache turns a product into a cache row and gives it to
 * YDatabase as an add.
 */
package com.ejiupi2.main.presenter;

import android.content.Context;

import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.mirito.shopmall.product.shopcart.ShopCartServiceImpl;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.utils.ShopCartCacheUtils;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地购物车缓存（YDatabase）与服务器之间的衔接
 */
public class YDatabaseManager {
    private Context context;

    public YDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * 先把离线购物车同步到服务器，结束后（失败的行留到下次同步）回调 onSyncSuccess，调用方再取购物车列表。
     * syncCallback 不为空时先收到同步结果（code 0 成功，1 异常）。
     */
    public void beforeGetShopCartList(final OnYDatabaseListener listener, final RouterCallback<RSBaseData<Integer>> syncCallback) {
        new ShopCartServiceImpl().syncShopCartCacheToShopCart(new RouterCallback<RSBaseData<Integer>>() {
            @Override
            public void callback(Result<RSBaseData<Integer>> result) {
                // syncCallback gets the result first. The listener is then told to continue
                // whether the sync worked or not. Either one may be null.
                if (syncCallback != null) {
                    syncCallback.callback(result);
                }
                if (listener != null) {
                    listener.onSyncSuccess();
                }
            }
        }, context);
    }

    /**
     * 把商品加入本地购物车缓存：没有则新增一行（待同步），已有则数量累加
     */
    public void recommendUpdateCache(ProductSkuVO sku, int count) {
        // Only these fields are copied, and sourceId is set to the SKU id.
        ShopCartShopCarProductSkuVO product = new ShopCartShopCarProductSkuVO();
        product.productSkuId = sku.productSkuId;
        product.productSaleSpecId = sku.productSaleSpecId;
        product.buyCount = count;
        product.price = sku.price;
        product.priceunit = sku.priceunit;
        product.saleMode = sku.saleMode;
        product.productPrice = sku.productPrice;
        product.discountInfo = sku.discountInfo;
        product.sourceId = sku.productSkuId;
        List<ShopCartCache> caches = new ArrayList<>();
        caches.add(new ShopCartCacheUtils().toShopCartCache(product));
        // With a non-null type, YDatabase adds this count to an existing row for the same SKU and
        // product type, or inserts a new row marked as an add.
        YDatabase.getInstance().saveShopCartCaches(caches, YDatabase.ShopCartSyncType.新增购物车);
    }

    public interface OnYDatabaseListener {
        void onSyncSuccess();
    }

    public interface OnUpdateListener {
        void onUpdateSuccess();
    }
}
