/*
 * Cart fragment opened with a back-button flag and a PurchaseColumnListVO item. newInstance packs
 * both into the arguments Bundle, initIntentExtras reads them back into isShowBack and the
 * inherited channelBean, and initDatas runs the parent setup first and only then applies
 * initConfig's top-bar styling.
 */
package com.mirito.shopmall.product.shopcart.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.exposure.YJPExposure;
import com.landingtech.ejiupi2.R;

@YJPExposure(isNeedPageEvent = true)
public class MoreShopCarFragment extends CommonShopCarFragment {

    private boolean isShowBack = false;

    public static MoreShopCarFragment newInstance(boolean isShowBack, PurchaseColumnListVO itemBean) {
        MoreShopCarFragment shopCarFragment = new MoreShopCarFragment();
        Bundle args = new Bundle();
        // The keys "isShowBack" and "item" must match the ones read in initIntentExtras, or the
        // values come back as false and null.
        args.putBoolean("isShowBack", isShowBack); // 是否显示返回按钮
        args.putSerializable("item", itemBean);
        shopCarFragment.setArguments(args);
        return shopCarFragment;
    }

    protected void initIntentExtras(Bundle args) {
        // getBoolean falls back to false when the key is absent.
        isShowBack = args.getBoolean("isShowBack");
        channelBean = (PurchaseColumnListVO) args.getSerializable("item");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Runs after the parent's initDatas, so these styles are applied on top of whatever the
        // parent set.
        initConfig();
    }


    private void initConfig() {
        // The back view is shown only when the caller asked for it in newInstance.
        baseViewModel.setBackViewVisibility(isShowBack);
        // A white top bar with a dark title and a black back arrow.
        baseViewModel.setViewTopBackgroundColor(Color.parseColor("#ffffff"));
        baseViewModel.tv_title.setTextColor(Color.parseColor("#333333"));
        baseViewModel.setBackView(R.drawable.ic_arrow_back_black);

    }


    @Override
    public void clearShopCart() {
        super.clearShopCart();
    }

    @Override
    protected String setPageName() {
        // The page name for this screen.
        return "购物车";
    }


}
