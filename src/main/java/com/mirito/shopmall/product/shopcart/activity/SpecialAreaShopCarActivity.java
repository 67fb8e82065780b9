/*
 * Shows a shopping cart screen that hosts one of two cart fragments, chosen from intent extras on
 * first creation, and styles the status bar from the two protected flags. A receiver is registered
 * at creation and unregistered in onDestroy. It sets the public orderCompleted flag when the
 * order-complete action arrives. The fragment is created once under the tag "SHOP_CART", and the
 * fragment manager restores it afterwards. Pressing back returns RESULT_OK to the caller.
 */
package com.mirito.shopmall.product.shopcart.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.ejiupi2.common.base.BaseSwipBackCustomActivity;
import com.ejiupi2.common.base.draglistener.OnDragFinishListener;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.exposure.YJPExposure;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.fragment.BigShopCarFragment;
import com.mirito.shopmall.product.shopcart.fragment.MoreShopCarFragment;

/**
 * 特殊专区,"购物车"
 */

@YJPExposure(isNeedPageEvent = true)
public class SpecialAreaShopCarActivity extends BaseSwipBackCustomActivity
        implements OnDragFinishListener {
    // 用于存放导航状态栏背景是否有颜色
    protected boolean isStatusBarColored = false;

    // 用于存放状态栏是否使用浅色模式（深色字体）
    protected boolean isLightStatusBar = true;
    // 收到订单完成广播后置为 true
    public boolean orderCompleted = false;
    /**
     * Sets orderCompleted for the order-complete action, then aborts the broadcast whatever its
     * action, so that receivers of lower priority never get an ordered broadcast.
     */
    private BroadcastReceiver orderCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnOrderCompleteReceiver")) {
                orderCompleted = true;

            }
            this.abortBroadcast(); // 终止当前广播继续传播
        }
    };

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);

        setContentView(R.layout.shopcart_activity_special_area_shopcar, this);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The fragment is added with the tag "SHOP_CART" on the first create only; after a
        // configuration change the fragment manager restores it, and only the status bar is styled
        // again.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, createShopCarFragment(), "SHOP_CART")
                    .commit();
        } else {
            applyStatusBarStyle();
        }

        // The filter holds only the order-complete action. The highest possible priority makes
        // this receiver run first among receivers of an ordered broadcast, and with the abort in
        // onReceive the other receivers do not get it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnOrderCompleteReceiver");
        //设置优先级
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(orderCompleteReceiver, filter);
    }

    /**
     * 创建 购物车Fragment
     */
    private Fragment createShopCarFragment() {
        // A missing extra reads as false, so the default is MoreShopCarFragment without a back
        // button; a missing item passes null to either factory.
        boolean isSpecialShopCar = getIntent()
                .getBooleanExtra("isSpecialShopCar", false);
        boolean isShowBack = getIntent().getBooleanExtra("isShowBack", false);
        PurchaseColumnListVO purchaseColumnListVO = (PurchaseColumnListVO) getIntent().getSerializableExtra("item");
        // The status bar is styled here, as a side effect of creating the fragment.
        applyStatusBarStyle();
        if (isSpecialShopCar) {
            return BigShopCarFragment.newInstance(isShowBack, purchaseColumnListVO);
        } else {
            return MoreShopCarFragment.newInstance(isShowBack, purchaseColumnListVO);
        }

    }

    /**
     * 默认设置状态栏颜色为白色背景，深色字体（初始值： isStatusBarColored = false; isLightStatusBar =
     * true;）
     */
    protected void applyStatusBarStyle() {
        // On API 21 and up, the layout flags let content draw under the status bar, which is
        // tinted colorPrimary when isStatusBarColored is set and white otherwise. On API 19 and
        // 20, the translucent-status flag is set on the window attributes instead.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (isStatusBarColored) {
                getWindow().setStatusBarColor(
                        ContextCompat.getColor(this, R.color.colorPrimary));
            } else {
                getWindow().setStatusBarColor(Color.WHITE);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // This call replaces the earlier visibility flags with the same two plus the
        // light-status-bar flag, which gives dark icons; with the default flags on API 23 and up,
        // the bar is white with dark icons.
        if (Build.VERSION.SDK_INT >= 23 && isLightStatusBar) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    public void reload() {

    }

    protected String getPageId() {
        return "ShoppingCar";
    }

    protected String setPageName() {
        return "购物车";
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that it is already in place when the activity
        // finishes.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderCompleteReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught and only printed.
                unregisterReceiver(orderCompleteReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void onPageFinish() {
        finish();
    }

}
