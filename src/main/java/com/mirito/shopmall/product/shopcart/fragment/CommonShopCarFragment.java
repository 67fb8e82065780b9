/*
 * Drives the shopping cart page: it builds the presenter, the ShopCarLayout views and the list
 * callback, then loads the cart when the page becomes visible or resumes. Loading is guarded by
 * isLoading and the user token; for non-guest logins it first syncs the local cart database, and
 * only then posts the list request. onGetDataSuccess refreshes the layout, brings the local cart
 * cache in line with the server groups and refreshes the badge count. The fragment also handles
 * what the layout asks for, such as delete with confirmation, clearing the cart, going to gather
 * pages, full-reduce lists and order confirmation. Most of these calls go through the router or
 * through mPresenter, with this fragment passed as the callback view.
 */
package com.mirito.shopmall.product.shopcart.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.ExtendType;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.dialog.DefaultNoticeDialog;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.OrderConfirmProductVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.temporary.mvpbase.BaseFragment;
import com.ejiupi2.common.temporary.shopcart.DataHolder;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.OnGoToGatherClickListener;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.tools.exposure.Exposure;
import com.ejiupi2.common.tools.exposure.YJPExposure;
import com.ejiupi2.common.tools.exposure.YJPExposurePage;
import com.ejiupi2.commonbusiness.common.tools.Util_V1_V2;
import com.ejiupi2.main.presenter.GetAppSettingPresenter;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.ejiupi2.productnew.model.FullReduceDatas;
import com.google.gson.reflect.TypeToken;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.ShopCartServiceImpl;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.callback.ShopCarCallback;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupRo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShowVo;
import com.mirito.shopmall.product.shopcart.dialog.ShopCartClearProductDialog;
import com.mirito.shopmall.product.shopcart.listener.CommonShopCarFragmentScrollToTopListener;
import com.mirito.shopmall.product.shopcart.model.CommonShopCarModel;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.presenter.CommonShopPresenter;
import com.mirito.shopmall.product.shopcart.utils.ShopCartArgUtils;
import com.mirito.shopmall.product.shopcart.viewholder.ShopCarLayout;
import com.mirito.ydatabase.YDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车页面，子类可重写{@link #setOtherListeners()}方法
 */

@YJPExposure(isNeedPageEvent = true)
public class CommonShopCarFragment extends BaseFragment implements ShopCartClearProductDialog.ShopCartClearProductDialogListener, CommonShopCarFragmentScrollToTopListener, CommonShopCarModel.View {
    @Override
    protected int initLayoutId() {
        return R.layout.shopcart_fragment_common_shopcart;
    }

    /**
     * shopCarLayout is null until initDatas runs, which is why many methods here check it before
     * use.
     */
    public ShopCarLayout shopCarLayout;
    public CommonShopPresenter mPresenter;
    public ShopCartShowVo shopCartShowVo;
    public Drawable select_circle_active;
    public Drawable select_circle_normal;
    /**
     * Protected so a subclass can provide its own callback before initDatas; otherwise a default
     * one bound to this fragment is created there.
     */
    protected ShopCarCallback callbackShopCarList;
    public Context ctx;
    public PurchaseColumnListVO channelBean;
    public int fromSecondHomePage;
    private ShopCartClearProductDialog clearProductDialog;
    /**
     * Set true when a non-guest sync starts. In this class only the guest path of getShopCartList
     * and setLoading clear it, so repeated reload calls do nothing while it stays true.
     */
    private boolean isLoading = false;

    public void initTitleLayout() {
        View titleView = View.inflate(ctx, R.layout.shopcart_layout_common_shopcar_title, null);
        // Reuses the container's existing layout params, or falls back to full width and
        // wrap-content height when the container has none yet.
        ViewGroup.LayoutParams layoutParams = shopCarLayout.titleContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        shopCarLayout.titleContainer.addView(titleView, layoutParams);
        // The layout takes the inflated title view for its edit controls, so the title must be
        // added before anything uses edit mode.
        shopCarLayout.initEditView(titleView);
    }

    @Override
    protected void initDatas() {

        // The order matters: ctx must be set before the presenter and layout are built, and
        // shopCarLayout must exist before initTitleLayout and the exposure setup.
        setStatueBarColor();
        ctx = getContext();
        mPresenter = new CommonShopPresenter(ctx);
        shopCartShowVo = new ShopCartShowVo(ctx);

        select_circle_active = ContextCompat.getDrawable(ctx, R.drawable.select_circle_active);
        select_circle_normal = ContextCompat.getDrawable(ctx, R.drawable.select_circle_normal);

        shopCarLayout = new ShopCarLayout(mView, this);
        initTitleLayout();
        super.init(mView, "购物车");
        // The null check keeps a callback that a subclass set before this point.
        if (callbackShopCarList == null) {
            callbackShopCarList = new ShopCarCallback(this, ctx);
        }
        // Subclass hook. It runs after the layout, title and callback exist, so an override may
        // use them.
        setOtherListeners();


        //埋点
        YJPExposurePage.getInstance().initPager(shopCarLayout.recyclerView, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                // The provider may be called after the layout or its adapter is gone, so it
                // returns null instead of failing.
                return shopCarLayout != null && shopCarLayout.adapter != null ? shopCarLayout.adapter.getExposure(position) : null;
            }
        });

    }


    protected void setOtherListeners() {

    }


    @Override
    protected void initEvents() {
    }

    @Override
    protected String getBundleName() {
        return "com.mirito.shopmall.product.shopcart";
    }

    public void reload() {
        getShopCartList();
    }

    @Override
    public void scrollToTop() {
        if (shopCarLayout != null && shopCarLayout.recyclerView != null) {
            shopCarLayout.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 获取购物车列表
     */
    public void getShopCartList() {
        if (isLoading) {
            return;
        }
        if (ctx == null) {
            return;
        }
        // token为空判断
        String userToken = Util_V1_V2.getToken(ctx);
        if (StringUtil.isEmpty(userToken)) {
            ToastUtils.show(ctx, "token不能为空");
            return;
        }
        // Set before the sync starts. For guest logins no request is sent, so the flag is cleared
        // again at the end.
        isLoading = true;
        final RequestParams params = new RequestParams(this.getContext());
        if (null != ctx) {
            int loginType = SPStorage.getLoginType(ctx);
            if (loginType != ApiConstants.LoginType.游客.loginType) {
                // The request is sent from inside onSyncSuccess, so server data is read only after
                // local changes are synced. The method returns with isLoading still true.
                new YDatabaseManager(ctx).beforeGetShopCartList(new YDatabaseManager.OnYDatabaseListener() {
                    //同步成功
                    @Override
                    public void onSyncSuccess() {

                        if (shopCarLayout != null) {
                            // Warns about a full cart using the count stored by the sync, before
                            // the list is requested.
                            shopCarLayout.showCartFullDialog(SPStorage.getShopCartSyncCount(ctx));
                        }
                        ApiUtils.post(ctx, ApiUrls.获取购物车列表新.getUrl(ctx), params, callbackShopCarList);

                    }
                }, null);
                return;
            }
        }
        // Reached only by guest logins. No request was sent, so the flag is cleared right away.
        isLoading = false;
    }

    protected String setPageName() {
        return "购物车";
    }


    /**
     * 获取购物车数量
     */
    public void getShopCarNum() {
        // Asks the main module, through the router, to refresh the cart count. Errors from routing
        // are caught and printed, so a failed route does not break the cart page.
        try {
            EjiupiRouter.getClient(getActivity()).build(RouterRules.CI_MAIN_GET_SHOPCAR_NUM)
                    .navigate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing if the layout is gone. shopcart_loaded itself must not be null, because its
     * groupList is read.
     */
    public void onGetDataSuccess(ShopCartShopCarRO shopcart_loaded) {

        if (shopCarLayout != null) {
            shopCarLayout.refreshData(shopcart_loaded, shopCartShowVo);

            syncCache(shopcart_loaded.groupList);

            //列表加载完成后进行第一次曝光
            YJPExposurePage.getInstance().firstExpsure(shopCarLayout.recyclerView, new YJPExposurePage.ProductToExposure() {
                @Override
                public Exposure getExposure(int position) {
                    return shopCarLayout != null && shopCarLayout.adapter != null ? shopCarLayout.adapter.getExposure(position) : null;
                }
            });
        }

    }

    public void syncCache(final List<ShopCartGroupRo> groupList) {
        // No groups means the server cart is empty, so the local cart is cleared right away and
        // the count refreshed.
        if (groupList == null || groupList.isEmpty()) {
            YDatabase.getInstance().clearShopCart();
            getShopCarNum();
            return;
        }
        // Otherwise the local count update is posted to run later on this thread's looper, and the
        // badge is refreshed only after it finishes. new Handler() here needs a thread with a
        // looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new ShopCartServiceImpl().updateCount(groupList);
                getShopCarNum();
            }
        });
    }

    public void clearInvalidProductClick(List<ShopCartInvalidProductModel> list) {
        // The tracking event is recorded before the presenter removes the products.
        ShopCartArgUtils.getInstance().trackClearInvalidProducts(list);
        mPresenter.removeInvalidProducts(list, this);
    }

    @Override
    public void deleteProductsSuccess(List<String> shopCartProductIds, List<String> skuIds) {
        ShopCartArgUtils.getInstance().trackRemoveProducts(skuIds);
        // After a delete, the whole cart is reloaded instead of patched locally, so the totals
        // come from the server.
        reload();
    }

    public void clearShopCart() {
        // Clears only the displayed data and needs shopCarLayout to exist.
        shopCarLayout.clearData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            setStatueBarColor();
        }
        // Each time the page becomes visible, the layout gets editing set to true and then
        // toggleEditMode, the same pair onResume uses. The notify positions are reset to -1 and
        // the cart is synced again.
        if (getUserVisibleHint()) {
            if (shopCarLayout != null) {
                shopCarLayout.editing = true;
                shopCarLayout.toggleEditMode();

                shopCarLayout.firstNotifyPosition = -1;
                shopCarLayout.reduceNotifyPosition = -1;
            }

            needSync();

        }
    }

    public void setStatueBarColor() {
    }


    public void onGotoGatherClick(final String columnId, final boolean isCanGetPerPel, final int refType, final double perPel) {
        // refType 1 asks the main module whether it is the main activity. Any other value goes to
        // the column's product page through goProductActivity.
        if (refType == 1) {
            //主页去凑单，去主页或专区首页

            EjiupiRouter.getClient(getActivity())
                    .build(RouterRules.CI_MAIN_IS_MAIN_ACTIVITY)
                    .navigate(new RouterCallback<Boolean>() {
                        @Override
                        public void callback(Result<Boolean> result) {
                            // The default is false when the router returns no result. getData may
                            // still return null, hence the null check below.
                            Boolean data = false;
                            if (null != result) {
                                data = result.getData();
                            }
                            // Read as (data != null && data) || the host is
                            // SpecialAreaShopCarActivity; either case opens the special area
                            // category page.
                            if (data != null && data || getActivity() instanceof SpecialAreaShopCarActivity) {
                                // 跳转到专区凑单分类的时候，不需要更新专区首页的index
                                String url = String.format(RouterRules.CI_SPECIAL_AREA_CATEGORY_ACTIVITY_BY_FRAGMENT,
                                        ShopCartStringUtil.getUTF8Json(ApiConstants.stockDataList),
                                        ShopCartStringUtil.getUTF8Json(PurchaseColumnListVO.getItem(columnId)),
                                        null);
                                EjiupiRouter.getClient(CommonShopCarFragment.this)
                                        .build(url, new ExtendType("params_special_area_category_purchase_columnvos",
                                                new TypeToken<ArrayList<PurchaseColumnListVO>>() {
                                                }.getType())).navigate();
                            } else {
                                // Otherwise the main page is asked to switch its index to 1.
                                String routerActivity = String.format(RouterRules.CI_MAIN_UPDATE_SPECIAL_AREA_MAIN_PAGE_INDEX, 1);
                                EjiupiRouter.getClient(getActivity()).build(routerActivity).navigate();
                            }
                        }
                    });
        } else {
            // 去大模块页面
            goProductActivity(columnId, isCanGetPerPel, refType, perPel);
        }

        // Tracking runs right away for both branches; it does not wait for the router callback.
        ShopCartArgUtils.getInstance().trackToStroll(columnId, "", "");
    }

    private void goProductActivity(String columnId, boolean isCanGetPerPel, int refType, double perPel) {
        double curProductAmountTotal = 0;
        try {
            // An unparseable or missing total leaves the current amount at 0.
            curProductAmountTotal = Double.parseDouble(ApiConstants.totalPayAmount);
        } catch (Exception e) {
        }
        GetAppSettingPresenter settingPresenter = new GetAppSettingPresenter(ctx);
        double minBuyAmount = settingPresenter.loadMinBuyAmount(PurchaseColumnListVO.getItem(columnId));
        // Example: with perPel 0, a minimum of 500 and a current total of 320, the amount still to
        // buy is 180; with perPel 50 it is simply 50.
        double canBuyProductAmount = (perPel == 0) ? (minBuyAmount - curProductAmountTotal) : perPel;
        // The listener is built with the computed amounts and its click handler is run directly
        // with a null view.
        new OnGoToGatherClickListener(ctx, columnId, curProductAmountTotal, canBuyProductAmount, isCanGetPerPel, PurchaseColumnListVO.getItem(columnId), refType).onClick(null);
    }

    /**
     * 查看更多满减商品列表
     *
     * @param groupId
     */
    public void viewMoreFullReduceProducts(String groupId) {
        FullReduceDatas fullReduceDatas = new FullReduceDatas.Builder()
                .reduceGroupId(groupId)
                .item(shopCarLayout.purchaseColumn)
                .build();
        String url = String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_ACTIVITY_BY_FRAGMENT, ShopCartStringUtil.getUTF8Json(fullReduceDatas));
        EjiupiRouter.getClient(CommonShopCarFragment.this).build(url)
                .navigate();

        // Tracking uses an empty column id when the layout has no purchase column.
        String columnId = shopCarLayout.purchaseColumn == null ? "" : shopCarLayout.purchaseColumn.columnId;
        ShopCartArgUtils.getInstance().trackToStroll(columnId, groupId, "");
    }

    public void needSync() {
        // Cart loading starts only once the layout has been built in initDatas.
        if (shopCarLayout != null) {
            getShopCartList();
        }
    }


    public void addProductsToFavorite(final List<ShopCartProductModel> list) {
        mPresenter.addProductsToFavorite(list, null, true);
    }

    public void deleteProductsFromShopCart(final List<ShopCartProductModel> productModels) {

        DefaultNoticeDialog dialog = new DefaultNoticeDialog(ctx);
        dialog.setTitle("确认删除");
        dialog.setContent("确定从购物车删除商品？");
        // Products are removed only if the user confirms; on success, deleteProductsSuccess
        // reloads the cart.
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.removeSelectedProducts(productModels, CommonShopCarFragment.this);

            }
        });
        dialog.show();

    }

    @Override
    public void addProductsToFavoriteSucc(boolean showToast) {

    }

    public void clearProductsFromShopCart() {
        // The dialog is created once and reused, with this fragment as its listener.
        if (clearProductDialog == null) {
            clearProductDialog = new ShopCartClearProductDialog(ctx);
            clearProductDialog.setDialogListener(this);
        }

        // Items are refreshed from the current layout data on every opening, so the layout must
        // already hold loaded cart data.
        clearProductDialog.displayItems(shopCarLayout.shopCarData.serviceTime, shopCarLayout.adapter.cartItems, shopCarLayout.adapter.getInvalidProducts());
        clearProductDialog.show();
    }

    /**
     * 从购物车删除
     */
    public void deleteProductsFromShopCartWithoutWarning(List<ShopCartProductModel> productModels) {
        // Same removal as deleteProductsFromShopCart, but without the confirmation dialog.
        mPresenter.removeSelectedProducts(productModels, this);
    }

    public void updateWhenShopCartNoData() {
        shopCarLayout.reloadRecommend(1);

    }

    public void orderSubmitConfirm(ArrayList<OrderConfirmProductVO> orderProductList) {
        // The product list goes through the DataHolder singleton, not the route string; only the
        // boolean flag is formatted into the route.
        DataHolder.getInstance().setData(orderProductList);

        EjiupiRouter.getClient(getActivity()).build(String.format(RouterRules.CI_START_ORDER_CONFIRM_ACTIVITY, true)).navigate();
    }

    @Override
    public void modifyBuyCountSucc() {

    }

    public void onShowToast(String toast) {
    }

    public void onError(int errorCode) {

    }

    @Override
    protected String getPageId() {
        return "ShoppingCar";
    }

    @Override
    protected boolean isNeedPageAgent() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Edit mode is reset on every resume, but the cart reloads only while the page is marked
        // visible to the user.
        if (shopCarLayout != null) {
            shopCarLayout.editing = true;
            shopCarLayout.toggleEditMode();
        }
        if (getUserVisibleHint()) {
            if (shopCarLayout != null) {
                shopCarLayout.firstNotifyPosition = -1;
                shopCarLayout.reduceNotifyPosition = -1;
            }
            reload();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // An open clear dialog is closed when the page stops.
        if (clearProductDialog != null && clearProductDialog.isShowing()) {
            clearProductDialog.dissMiss();
        }
    }

    /**
     * Lets code outside this class change isLoading. getShopCartList leaves it true after starting
     * a request, so it must be cleared before another load can run.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void needRefreshShopcar() {
        reload();
    }
}
