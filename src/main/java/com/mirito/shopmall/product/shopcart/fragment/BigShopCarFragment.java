/*
 * Builds the cart page for one purchase column on top of CommonShopCarFragment. newInstance stores
 * the column and a back-button flag in the arguments, and initIntentExtras reads them under the
 * same keys. After the parent setup, initDatas applies the column and a white title bar with a
 * dark back arrow.
 */
package com.mirito.shopmall.product.shopcart.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.exposure.YJPExposure;
import com.landingtech.ejiupi2.R;

/**
 * 大购物车
 */

@YJPExposure(isNeedPageEvent = true)
public class BigShopCarFragment extends CommonShopCarFragment {

    private boolean isShowBack;

    public static BigShopCarFragment newInstance(boolean isShowBack, PurchaseColumnListVO item) {
        BigShopCarFragment fragment = new BigShopCarFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putBoolean("isShowBack", isShowBack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keys "item" and "isShowBack" must match those written in newInstance. fromSecondHomePage
     * is always set to 1 for this page.
     */
    protected void initIntentExtras(Bundle bundle) {
        channelBean = (PurchaseColumnListVO) bundle.getSerializable("item");
        isShowBack = bundle.getBoolean("isShowBack");

        fromSecondHomePage = 1;
    }

    @Override
    protected void initDatas() {
        // The parent sets up shopCarLayout and the title, so they must exist before the column and
        // title styling below are applied.
        super.initDatas();

        shopCarLayout.setPurchaseColumn(channelBean);
        // isShowBack decides whether the back view is shown at all.
        baseViewModel.setBackViewVisibility(isShowBack);
        baseViewModel.setViewTopBackgroundColor(Color.parseColor("#ffffff"));
        baseViewModel.tv_title.setTextColor(Color.parseColor("#333333"));
        baseViewModel.setBackView(R.drawable.ic_arrow_back_black);
    }

    @Override
    protected void onActivityBackwards() {
        ((Activity) ctx).setResult(Activity.RESULT_OK);
        // The result is set before the parent handles the back action, so the calling activity
        // receives RESULT_OK. ctx must be an Activity for the cast above.
        super.onActivityBackwards();
    }

    /**
     * Left empty, so this page adds no listeners beyond the parent's setup.
     */
    @Override
    public void setOtherListeners() {

    }

    @Override
    public void clearShopCart() {
        super.clearShopCart();
    }
}
