/*
 * Handles the shopping-cart list response by driving a CommonShopCarFragment and the ShopCarLayout
 * it owns. before disables bottom editing and shows a progress dialog, and after hides it, clears
 * the loading flag and stops pull-to-refresh. A response with at least one group goes to the
 * fragment. An empty response, no network, a service error or an exception each clear the cart and
 * hide the edit controls, and each failure path picks its own no-data view code.
 */
package com.mirito.shopmall.product.shopcart.callback;

import android.content.Context;
import android.view.View;

import com.ejiupi2.common.callback.ModelCallback;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.landingtech.ejiupi2.R;
import com.landingtech.tools.controls.MyProgersssDialog_car;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.datamodel.RSQueryShopCartList;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.viewholder.ShopCarLayout;

import okhttp3.Request;

public class ShopCarCallback extends ModelCallback {
    private CommonShopCarFragment fragment;
    private ShopCarLayout layout;
    private Context context;
    @Override
    protected Class<?> getModleClass() {
        return RSQueryShopCartList.class;
    }

    public ShopCarCallback(CommonShopCarFragment fragment,Context context) {
        this.context = context;
        this.fragment = fragment;
        // Caches fragment.shopCarLayout at construction, so the fragment must have created shopCarLayout
        // before this callback is built.
        this.layout = fragment.shopCarLayout;
    }

    @Override
    public void before(Request request) {
        fragment.setNoDataViewVisible(false);
        layout.setBottomEditEnabled(false);
        // The dialog is stored on the fragment and built only once, so later requests reuse the
        // same instance.
        if (fragment.progersssDialog == null) {
            fragment.progersssDialog = new MyProgersssDialog_car(context);
        }
        fragment.setProgersssDialogVisible(true); //显示进度框
    }

    @Override
    public void after() {
        fragment.setProgersssDialogVisible(false);
        fragment.setLoading(false);
        // swipeToLoadLayout may be absent, so stopping the refresh is guarded; it runs 200 ms
        // later on the view's message queue rather than at once.
        if (layout != null && layout.swipeToLoadLayout != null) {
            layout.swipeToLoadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.swipeToLoadLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    @Override
    public void onNetworknotvalide() {
        ToastUtils.showToastRes(context, R.string.nonetwork_v2);
        layout.hideBottomEdit();
        fragment.clearShopCart();
        fragment.setProgersssDialogVisible(false);
        //网络无效的时候都设置成显示空数据View
        fragment.setNoDataViewShow(1);
        fragment.shopCarLayout.hideEditControls();
    }

    @Override
    public void onSuccess(RSBase result) {
        // The cast matches the class returned by getModleClass.
        RSQueryShopCartList resultModel = ((RSQueryShopCartList) result);
        ShopCartShopCarRO shopCarRO = resultModel.data;
        fragment.setProgersssDialogVisible(false);
        layout.topTipsView.setVisibility(View.GONE);
        // Only a non-null payload with at least one group counts as data; a null data, a null
        // groupList or an empty groupList all take the empty branch.
        if (shopCarRO != null && shopCarRO.groupList != null && shopCarRO.groupList.size() != 0) {
            // The response-level serviceTime is copied onto the payload before the price update
            // and before the fragment receives it.
            shopCarRO.serviceTime = resultModel.serviceTime;
            shopCarRO.updatePriceDataForGroup();// 更新price 类数据
            fragment.onGetDataSuccess(shopCarRO);
            fragment.setNoDataViewVisible(false);
            layout.setBottomEditEnabled(true);
        } else {
            //为空
            //问题是，如果获取到的数据本身就是空，这个时候怎么说？ 是显示空数据状态吗？
            layout.hideBottomEdit();
            fragment.clearShopCart();
            // Unlike the failure paths, the empty branch also calls syncCache with null and leaves
            // the choice of no-data view to updateWhenShopCartNoData.
            fragment.syncCache(null);
            fragment.shopCarLayout.hideEditControls();
            fragment.updateWhenShopCartNoData();
        }
    }

    @Override
    public void onSericeErr(RSBase result) {
        // result.desc is shown as given, so the server's message text reaches the user directly.
        ToastUtils.showToast(context, result.desc);
        layout.hideBottomEdit();
        fragment.clearShopCart();
        //接口及其他问题错误，显示空数据提示点点击重试
        fragment.setNoDataViewShow(3);
        fragment.shopCarLayout.hideEditControls();
        fragment.setProgersssDialogVisible(false);
    }

    @Override
    public void onSericeExp(Exception e) {
        layout.hideBottomEdit();
        fragment.setProgersssDialogVisible(false);
        // Unlike onSericeErr, the exception path uses code 4 and a fixed string resource instead
        // of a server message.
        fragment.setNoDataViewShow(4);
        fragment.shopCarLayout.hideEditControls();
        ToastUtils.showToastRes(context, R.string.serviceexp_v2);
        fragment.clearShopCart();
    }
}
