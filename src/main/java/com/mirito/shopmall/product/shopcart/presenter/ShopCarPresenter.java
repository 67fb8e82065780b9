/*
 * Wraps the shopping-cart network calls: adding and removing favorites, fetching the message
 * count, and syncing locally cached cart rows (ShopCartCache in YDatabase) with the server by
 * adding, updating or removing them. Each method builds a request body from its input list and
 * posts it through ApiUtils with a callback. For the cache-sync methods, that callback deletes the
 * matching local rows once the server has accepted them, then reports to a listener or
 * RouterCallback. Cart methods that need a login first check the token and stop with a toast when
 * it is empty. The two favorite methods share the collectRequest, collectedListener and lazily
 * created callback fields, so results are reported with whichever listener and product list the
 * latest call stored.
 */
package com.mirito.shopmall.product.shopcart.presenter;

import android.content.Context;

import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.base.BasePresenter;
import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.callback.ModelCallback;
import com.ejiupi2.common.rqbean.AddShopCartDTO;
import com.ejiupi2.common.rqbean.FavoriteProductDTO;
import com.ejiupi2.common.rqbean.RQAddCollectProduct;
import com.ejiupi2.common.rqbean.UpdateShopCartDTO;
import com.ejiupi2.common.rqbean.base.RQBase;
import com.ejiupi2.common.rqbean.base.RQDatas;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.ShopCartCountRO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.commonbusiness.common.tools.Util_V1_V2;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.ejiupi2.person.activity.request.RQDatasBase;
import com.landingtech.tools.okhttp.request.RequestCall;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;
import com.mirito.shopmall.product.shopcart.rsbean.MessageCountRO;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 购物车相关接口Presenter
 */
public class ShopCarPresenter extends BasePresenter {
    private Context context;
    /**
     * Holds only the product list of the latest favorite call, which the callbacks read when they
     * report. It is not the body that gets posted.
     */
    private RQAddCollectProduct collectRequest;
    private OnShopCarCollectedListener collectedListener;
    /**
     * Created on first use and reused by every later call, so it reads the current
     * collectedListener field rather than the listener passed along with its own request.
     */
    private ModelCallback addCollectCallback;
    private ModelCallback deleteCollectCallback;

    public ShopCarPresenter(Context context) {
        this.context = context;
        collectRequest = new RQAddCollectProduct(context);
    }

    /**
     * 收藏商品
     */
    public void collectProducts(List<FavoriteProductDTO> products, OnShopCarCollectedListener collectedListener) {
        collectRequest.products = products;
        this.collectedListener = collectedListener;
        if (addCollectCallback == null) {
            addCollectCallback = new ModelCallback() {

                @Override
                protected Class<?> getModleClass() {
                    return RSBase.class;
                }

                public void before(Request request) {
                    ShopCarPresenter.this.showProgressDialog(context);
                }

                public void after() {
                    ShopCarPresenter.this.hideProgressDialog();
                }

                // State 1 as documented on OnShopCarCollectedListener. The success, server-error
                // and exception cases below send 2, 3 (with the error body) and 4.
                public void onNetworknotvalide() {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 1, null);
                    }
                }

                public void onSuccess(RSBase result) {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 2, null);
                    }
                }

                public void onSericeErr(RSBase error) {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 3, error);
                    }
                }

                public void onSericeExp(Exception e) {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 4, null);
                    }
                }
            };
        }
        // The body sent is a list of protocol FavoriteProductDTO objects built from the sku ids,
        // each marked with the 普通 favorite type. This fully qualified class is different from the
        // imported class of the same simple name.
        RQDatasBase request = new RQDatasBase(context);
        request.datas = new ArrayList<>();
        for (FavoriteProductDTO product : products) {
            com.mirito.himalaya.trading.mallprotocol.customer.core.model.favorite.dto.FavoriteProductDTO dto = new com.mirito.himalaya.trading.mallprotocol.customer.core.model.favorite.dto.FavoriteProductDTO();
            dto.setProductSkuId(product.productSkuId);
            dto.setFavoriteProductType(ApiConstants.FavoriteProductType.普通.type);
            ((List) request.datas).add(dto);
        }
        ApiUtils.post(context, ApiUrls.添加商品收藏新.getUrl(context), request, addCollectCallback);
    }

    /**
     * 取消收藏
     */
    public void cancelCollectProducts(List<FavoriteProductDTO> products, OnShopCarCollectedListener collectedListener) {
        // Shares collectedListener and collectRequest with collectProducts, so an add and a cancel
        // running at the same time both report to whichever listener was set last.
        collectRequest.products = products;
        this.collectedListener = collectedListener;
        if (deleteCollectCallback == null) {
            deleteCollectCallback = new ModelCallback() {

                @Override
                protected Class<?> getModleClass() {
                    return RSBase.class;
                }

                public void before(Request request) {
                    ShopCarPresenter.this.showProgressDialog(context);
                }

                public void after() {
                    ShopCarPresenter.this.hideProgressDialog();
                }

                public void onNetworknotvalide() {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 1, null);
                    }
                }

                public void onSuccess(RSBase result) {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 2, null);
                    }
                }

                public void onSericeErr(RSBase error) {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 3, error);
                    }
                }

                public void onSericeExp(Exception e) {
                    if (ShopCarPresenter.this.collectedListener != null) {
                        ShopCarPresenter.this.collectedListener.onCollectResult(collectRequest.products, 4, null);
                    }
                }
            };
        }
        // Unlike adding, the delete body is just the list of sku id strings.
        RQDatasBase request = new RQDatasBase(context);
        request.datas = new ArrayList<>();
        for (FavoriteProductDTO product : products) {
            ((List<String>) request.datas).add(product.productSkuId);
        }
        ApiUtils.post(context, ApiUrls.删除商品收藏新.getUrl(context), request, deleteCollectCallback);
    }

    /**
     * 获取消息统计数量
     */
    public RequestCall getMessageCount(final RouterCallback<Integer> callback) {
        // Returns the RequestCall from ApiUtils.post so the caller keeps a handle on the request.
        // Only success is handled here: data.getMessageCount() becomes code 0, and a missing body
        // or data becomes code 1 with a null value.
        return ApiUtils.post(context, ApiUrls.获取消息统计数量.getUrl(context), new RQBase(context), new BaseModelCallback<RSBaseData<MessageCountRO>>() {
            @Override
            public void success(RSBase result) {
                handleResult((RSBaseData<MessageCountRO>) result);
            }

            public void handleResult(RSBaseData<MessageCountRO> result) {
                if (callback != null) {
                    if (result != null && result.data != null) {
                        callback.callback(new RouterCallback.Result(0, "成功", Integer.valueOf(result.data.getMessageCount())));
                    } else {
                        callback.callback(new RouterCallback.Result(1, "失败", null));
                    }
                }
            }
        });
    }

    /**
     * 批量上传购物车缓存
     */
    public void uploadCartCache(final List<ShopCartCache> cartCaches, final OnShopCartListener listener) {
        // Copies each cached row's sku, spec, type, count, price and source into an add DTO. The
        // double price goes through BigDecimal.valueOf, which uses its decimal string form, so
        // 12.5 becomes 12.5 rather than a long binary expansion.
        final List<AddShopCartDTO> offlineCartItems = new ArrayList<>();
        for (ShopCartCache cache : cartCaches) {
            AddShopCartDTO dto = new AddShopCartDTO();
            dto.productSkuId = cache.getProductSkuId();
            dto.saleSpecId = cache.getSaleSpecId();
            dto.productType = cache.getProductType();
            dto.count = cache.getCount();
            dto.sellingPrice = BigDecimal.valueOf(cache.getSellingPrice());
            dto.sellingPriceUnit = cache.getSellingPriceUnit();
            dto.sourceId = cache.getSourceId();

            offlineCartItems.add(dto);
        }
        //加入到购物车
        addCartItems(offlineCartItems, new RouterCallback<RSBaseData<Integer>>() {
            @Override
            public void callback(RouterCallback.Result<RSBaseData<Integer>> result) {
                // Local rows are deleted only on code 0, which addCartItems sends after a
                // successful post. An empty token or a failed post yields code 1, so the rows stay
                // cached for a later upload.
                if (cartCaches != null && result != null && result.getCode() == 0) {
                    for (int i = 0; i < cartCaches.size(); i++) {
                        YDatabase.getInstance().deleteShopCartCache(cartCaches.get(i), null);
                    }
                }
                if (offlineCartItems != null) {
                    offlineCartItems.clear();
                }
                if (listener != null) {
                    // The listener gets the RSBaseData holding the server's count, or null when
                    // the result is null.
                    listener.onResult(result != null ? result.getData() : null);
                }
            }
        });

    }

    /**
     * 批量更新购物车缓存
     */
    public void updateCartCache(final List<ShopCartCache> cartCaches, final OnShopCartListener listener) {
        // Without a token nothing is posted, and the listener is called at once with null so
        // callers still get an onResult.
        if (StringUtil.isEmpty(Util_V1_V2.getToken(context))) {
            ToastUtils.show(context, "token不能为空");
            if (listener!=null) {
                listener.onResult(null);
            }
        } else {
            final List<UpdateShopCartDTO> shopCartDTOs = new ArrayList<>();

            // Only count and shopCartId are sent, so each row is identified on the server by its
            // shopCartId.
            for (final ShopCartCache cache : cartCaches) {
                final UpdateShopCartDTO dto = new UpdateShopCartDTO();
                dto.count = cache.getCount();
                dto.shopCartId = cache.getShopCartId();
                shopCartDTOs.add(dto);
            }

            RQDatas datas = new RQDatas(context, shopCartDTOs);
            ApiUtils.post(context, ApiUrls.更新购物车.getUrl(context), datas, new BaseModelCallback<RSBaseData<String>>() {
                @Override
                public void success(RSBase result) {
                    handleResult((RSBaseData<String>) result);
                }

                public void handleResult(RSBaseData<String> result) {
                    // On success every passed cache row is removed from the local database.
                    if (cartCaches != null) {
                        for (int i = 0; i < cartCaches.size(); i++) {
                            YDatabase.getInstance().deleteShopCartCache(cartCaches.get(i), null);
                        }
                    }
                    if (shopCartDTOs != null) {
                        shopCartDTOs.clear();
                    }
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }

                public void failed(int errorStatus, Exception e, RSBase error) {
                    if (cartCaches != null) {
                        // On failure the rows are deleted only if the network is up. When offline
                        // they are kept in the database.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            for (int i = 0; i < cartCaches.size(); i++) {
                                YDatabase.getInstance().deleteShopCartCache(cartCaches.get(i), null);
                            }
                        }
                    }
                    if (shopCartDTOs != null) {
                        shopCartDTOs.clear();
                    }
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            });
        }
    }

    /***
     * 批量更新购物车，提供回调刷新购物车
     */
    public void updateCartWithCallback(final List<UpdateShopCartDTO> cartDTOs, final List<ShopCartCache> cartCaches, final RouterCallback<RSBaseData<Integer>> callback) {
        // Unlike updateCartCache, an empty token here only shows the toast and never invokes the
        // callback.
        if (StringUtil.isEmpty(Util_V1_V2.getToken(context))) {
            ToastUtils.show(context, "token不能为空");
        } else {
            // The posted DTOs come from the caller. cartCaches are only the local rows to drop
            // after success, and may be null.
            RQDatas datas = new RQDatas(context, cartDTOs);
            ApiUtils.post(context, ApiUrls.更新购物车.getUrl(context), datas, new BaseModelCallback<RSBaseData<String>>() {
                @Override
                public void success(RSBase result) {
                    handleResult((RSBaseData<String>) result);
                }

                public void handleResult(RSBaseData<String> result) {
                    if (cartCaches != null) {
                        for (int i = 0; i < cartCaches.size(); i++) {
                            YDatabase.getInstance().deleteShopCartCache(cartCaches.get(i), null);
                        }
                    }
                    if (callback != null) {
                        callback.callback(new RouterCallback.Result(0, "", null));
                    }
                }

                // Failure reports code 1 and leaves the local rows in place, whatever the network
                // state.
                public void failed(int errorStatus, Exception e, RSBase error) {
                    if (callback != null) {
                        callback.callback(new RouterCallback.Result(1, "", null));
                    }
                }

            });
        }
    }

    /**
     * 根据服务器IDS批量移除云端购物车记录
     */
    public void removeCartCache(final List<ShopCartCache> cartCaches, final OnShopCartListener listener) {
        if (StringUtil.isEmpty(Util_V1_V2.getToken(context))) {
            ToastUtils.show(context, "token不能为空");
            if (listener != null){
                listener.onResult(null);
            }
        } else {
            final List<String> shopCartIds = new ArrayList<>();
            final List<Long> cacheIds = new ArrayList<>();
            // Builds two id lists in one pass. Server ids go into the request, skipping empty
            // ones. Local row ids are kept for deletion, skipping null or non-positive ones. A row
            // with local id 5 and no shopCartId is therefore dropped locally but never sent.
            for (ShopCartCache cache : cartCaches) {
                if (!StringUtil.isEmpty(cache.getShopCartId())) {
                    shopCartIds.add(cache.getShopCartId());
                }
                if (cache.getId() != null && cache.getId() > 0) {
                    cacheIds.add(cache.getId());
                }
            }

            // The request is posted even when no server ids were collected.
            RQDatas datas = new RQDatas(context, shopCartIds);
            ApiUtils.post(context, ApiUrls.批量移除购物车.getUrl(context), datas,
                    new BaseModelCallback<RSBaseData<String>>() {
                        @Override
                        public void success(RSBase result) {
                            handleResult((RSBaseData<String>) result);
                        }

                        public void handleResult(RSBaseData<String> result) {
                            // Local rows are removed by their database ids, not by shopCartId.
                            YDatabase.getInstance().deleteShopCartCachesByIds(cacheIds);

                            if (shopCartIds != null) {
                                shopCartIds.clear();
                            }
                            if (cacheIds != null) {
                                cacheIds.clear();
                            }
                            if (listener != null) {
                                listener.onResult(null);
                            }
                        }

                        public void failed(int errorStatus, Exception e, RSBase error) {
                            // Same rule as updateCartCache: local rows are deleted on failure only
                            // while the network is available.
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                YDatabase.getInstance().deleteShopCartCachesByIds(cacheIds);
                            }

                            if (shopCartIds != null) {
                                shopCartIds.clear();
                            }
                            if (cacheIds != null) {
                                cacheIds.clear();
                            }
                            if (listener != null) {
                                listener.onResult(null);
                            }
                        }
                    });
        }
    }

    /**
     * 根据服务器IDS批量移除云端购物车记录
     */
    public void removeCartItems(final List<String> cartIds, final OnShopCartClearListener listener) {
        if (StringUtil.isEmpty(Util_V1_V2.getToken(context))) {
            ToastUtils.show(context, "token不能为空");
            if (listener!=null) {
                listener.onClearResult(null);
            }
        } else {
            // A null or empty id list skips the request and reports null, the same as the
            // missing-token case.
            if (cartIds != null && !cartIds.isEmpty()) {
                RQDatas datas = new RQDatas(context, cartIds);
                ApiUtils.post(context, ApiUrls.批量移除购物车.getUrl(context), datas,
                        new BaseModelCallback<RSBaseData<String>>() {
                            @Override
                            public void success(RSBase result) {
                                handleResult((RSBaseData<String>) result);
                            }

                            public void handleResult(RSBaseData<String> result) {
                                // Local rows are matched by shopCartId here. The passed list is
                                // then cleared, which empties the caller's own list object.
                                YDatabase.getInstance().deleteShopCartCachesByCartIds(cartIds, null, null);

                                if (cartIds != null) {
                                    cartIds.clear();
                                }
                                if (listener != null) {
                                    listener.onClearResult(result);
                                }
                            }

                            public void failed(int errorStatus, Exception e, RSBase error) {
                                if (cartIds != null) {
                                    cartIds.clear();
                                }
                                if (listener != null) {
                                    // Failure passes an RSBase built with false instead of null,
                                    // so a listener can tell a failed post from the early returns
                                    // that pass null.
                                    listener.onClearResult(new RSBase(false, null, null));
                                }
                            }
                        });
            } else {
                if (listener != null) {
                    listener.onClearResult(null);
                }
            }
        }

    }

    /**
     * 批量新增购物车
     */
    public void addCartItems(final List<AddShopCartDTO> sendDTOs, final RouterCallback<RSBaseData<Integer>> callback) {
        // Code 0 means the post succeeded; code 1 means either no token or a failed post.
        // uploadCartCache relies on this to decide whether to delete cached rows.
        if (StringUtil.isEmpty(Util_V1_V2.getToken(context))) {
            ToastUtils.show(context, "token不能为空");
            if (callback != null) {
                callback.callback(new RouterCallback.Result(1, "", null));
            }
        } else {
            RQDatas datas = new RQDatas(context, sendDTOs);
            ApiUtils.post(context, ApiUrls.批量新增购物车.getUrl(context), datas, new BaseModelCallback<RSBaseData<Integer>>() {
                @Override
                public void success(RSBase result) {
                    handleResult((RSBaseData<Integer>) result);
                }

                public void handleResult(RSBaseData<Integer> result) {
                    if (result != null && result.data != null) {
                        // The Integer returned by the server is stored through
                        // SPStorage.setShopCartSyncCount before the callback runs.
                        SPStorage.setShopCartSyncCount(context, result.data);
                    }

                    if (callback != null) {
                        callback.callback(new RouterCallback.Result(0, "", result));
                    }
                }

                public void failed(int errorStatus, Exception e, RSBase error) {
                    // Shows the server's desc when present, otherwise a fixed failure message.
                    if (!StringUtil.isEmpty(error.desc)){
                        ToastUtils.show(context, error.desc);
                    }else {
                        ToastUtils.show(context, "加入购物车失败");
                    }

                    if (callback != null) {
                        callback.callback(new RouterCallback.Result(1, "", null));
                    }
                }
            });
        }
    }

    /**
     * 保存购物车信息到本地
     */
    public void saveCartLocally(final List<AddShopCartDTO> sendDTOs) {
        // Only DTOs carrying a skuVO are stored, with one recommendUpdateCache call each using the
        // DTO's count. DTOs built by uploadCartCache have no skuVO and would be skipped.
        if (sendDTOs != null) {
            YDatabaseManager manager = new YDatabaseManager(context);
            for (int i = 0; i < sendDTOs.size(); i++) {
                AddShopCartDTO addShopCartDTO = sendDTOs.get(i);
                if (addShopCartDTO != null && addShopCartDTO.skuVO != null) {
                    manager.recommendUpdateCache(addShopCartDTO.skuVO, addShopCartDTO.count);
                }
            }
        }
    }

    /**
     * 加入商品到购物车
     */
    public void addSkusToCart(final List<ProductSkuVO> skuVOs, final OnShopCartListener listener) {
        // Nothing is sent to the server here. The DTOs are only saved locally, and the listener is
        // called at once with null.
        final List<AddShopCartDTO> sendDTOs = new ArrayList<>();
        for (ProductSkuVO skuVO : skuVOs) {
            final AddShopCartDTO dto = new AddShopCartDTO();
            dto.productSkuId = skuVO.productSkuId;
            dto.saleSpecId = skuVO.productSaleSpecId;
            dto.productType = skuVO.productType;
            // Sets the initial count. Pre-sale items use minPresaleNum and others use
            // minPurchaseNum, falling back to 1 when that minimum is zero or negative. For
            // example, a pre-sale sku with minPresaleNum 6 gets 6, and a normal sku with
            // minPurchaseNum 0 gets 1.
            if (skuVO.stockState == ApiConstants.StockState.预售.state) {
                if (skuVO.minPresaleNum > 0) {
                    dto.count = skuVO.minPresaleNum;
                } else {
                    dto.count = 1;
                }
            } else {
                if (skuVO.minPurchaseNum > 0) {
                    dto.count = skuVO.minPurchaseNum;
                } else {
                    dto.count = 1;
                }
            }
            dto.sellingPrice = BigDecimal.valueOf(skuVO.price);
            dto.sellingPriceUnit = skuVO.priceunit;
            // sourceId is the sku id itself. The skuVO is kept so that saveCartLocally can pass it
            // on to the cache.
            dto.sourceId = skuVO.productSkuId;
            dto.skuVO = skuVO;

            sendDTOs.add(dto);
        }
        saveCartLocally(sendDTOs);
        if (listener != null) {
            listener.onResult(null);
        }
    }


    /**
     * 收藏回调监听
     */
    public interface OnShopCarCollectedListener {
        /**
         * 收藏回调
         *
         * @param products 收藏的产品
         * @param state    1-网络连接异常，2-成功，3-失败，4-服务器出现异常
         * @param rsBase   返回失败对象，其他为null
         */
        void onCollectResult(List<FavoriteProductDTO> products, int state, RSBase rsBase);
    }

    /**
     * 获取购物车统计信息回调
     */
    public interface GetShopCarCountInfoListener {

        /**
         * 获取成功
         */
        void onCartCountLoaded(ShopCartCountRO shopCartCountRO);

        /**
         * 获取失败
         */
        void onCartCountFailed(RSBase error);
    }

    /**
     * 返回更新购物车数量监听
     */
    public interface OnShopCartListener {
        /**
         * Most callers in this class pass null. uploadCartCache passes the server's add result.
         */
        void onResult(RSBaseData<Integer> result);
    }

    /**
     * 返回清除购物车数量监听
     */
    public interface OnShopCartClearListener {
        /**
         * Receives the server result on success, an RSBase built with false on failure, and null
         * when no request was sent.
         */
        void onClearResult(RSBase rsClearShopcart);
    }
}
