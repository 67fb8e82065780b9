/*
 * Loads the shopping cart for a dialog and hands the result to a ShopCartListener, split into
 * valid and invalid entries. loadCart posts the cart-list request with this object as its
 * callback, and before and after show and dismiss a progress dialog created on first use. On
 * success the payload is flattened by ShopCartShopCarRO.parseToVo and passed to dispatchResult. No
 * network, a service error, an exception or a null payload all end in notifyEmpty.
 */
package com.mirito.shopmall.product.shopcart.callback;

import android.content.Context;

import com.ejiupi2.common.callback.ModelCallback;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.landingtech.ejiupi2.R;
import com.landingtech.tools.controls.MyProgersssDialog_car;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.datamodel.RSQueryShopCartList;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShowVo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ShopCarClearProductDialogPresenter extends ModelCallback {
    private Context context;
    private RequestParams<String> params;
    private MyProgersssDialog_car progressDialog;
    private ShopCartListener listener;

    public interface ShopCartListener {
        void onResult(String serviceTime, List<ShopCartBaseDataModel> baseDataModels,
                      List<ShopCartInvalidProductModel> invalidProductModels);
    }

    @Override
    protected Class<?> getModleClass() {
        return RSQueryShopCartList.class;
    }

    public ShopCarClearProductDialogPresenter(Context context, ShopCartListener listener) {
        this.context = context;
        // The same request parameters object is reused by every loadCart call.
        params = new RequestParams<>(context);
        this.listener = listener;
    }

    public void loadCart() {
        if (params != null) {
            ApiUtils.post(context, ApiUrls.获取购物车列表新.getUrl(context), params, this);
        }
    }

    @Override
    public void before(Request request) {
        if (progressDialog == null) {
            progressDialog = new MyProgersssDialog_car(context);
        }
        progressDialog.show();
    }

    @Override
    public void after() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNetworknotvalide() {
        ToastUtils.showToastRes(context, R.string.nonetwork_v2);
        notifyEmpty();
    }

    @Override
    public void onSuccess(RSBase result) {
        RSQueryShopCartList resultModel = ((RSQueryShopCartList) result);
        if (resultModel != null && resultModel.data != null) {
            // parseToVo gets a fresh ShopCartShowVo, two new empty lists and an empty string, so
            // none of its arguments are shared with earlier loads.
            List<ShopCartBaseDataModel> dataModels = ShopCartShopCarRO.parseToVo(context, resultModel.data,
                    new ShopCartShowVo(context), new ArrayList<>(), new ArrayList<>(), "");
            dispatchResult(resultModel.serviceTime, dataModels);
        } else {
            //为空
            notifyEmpty();
        }
    }

    @Override
    public void onSericeErr(RSBase result) {
        ToastUtils.showToast(context, result.desc);
        notifyEmpty();
    }

    @Override
    public void onSericeExp(Exception e) {
        ToastUtils.showToastRes(context, R.string.serviceexp_v2);
        notifyEmpty();
    }

    private void notifyEmpty() {
        if (listener != null) {
            // Every failure reports an empty serviceTime and null lists rather than empty lists,
            // so listeners must null-check both lists.
            listener.onResult("", null, null);
        }
    }

    /**
     * dataModels must be non-null, since it is iterated directly.
     */
    public void dispatchResult(String serviceTime, List<ShopCartBaseDataModel> dataModels) {
        // A raw List is used so that base-typed models can be passed where a
        // ShopCartInvalidProductModel list is expected.
        List invalidProductModels = new ArrayList<>();
        List<ShopCartBaseDataModel> baseDataModels = new ArrayList<>();
        // Valid entries, groups and products alike, go to baseDataModels. Invalid entries go to
        // invalidProductModels only when they are not groups, so invalid group headers are dropped
        // from both lists. Example: valid group, valid product, invalid group, invalid product
        // gives two base entries and one invalid entry.
        for (ShopCartBaseDataModel dataModel : dataModels) {
            if (dataModel.invalid && !dataModel.isGroup) {
                invalidProductModels.add(dataModel);
            }
            if (!dataModel.invalid) {
                baseDataModels.add(dataModel);
            }
        }
        if (listener != null) {
            listener.onResult(serviceTime, baseDataModels, invalidProductModels);
        }
    }
}
