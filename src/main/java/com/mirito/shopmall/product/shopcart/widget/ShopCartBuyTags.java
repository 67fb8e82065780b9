/*
 * Shows up to three tags under a cart SKU: a bonus tag, a coupon tag and the warehouse name.
 * Whether the bonus and coupon tags appear, and their texts, come from the display settings in
 * appSetting, loaded from SPStorage once at construction. setShow hides all three, then, only for
 * sale modes other than 合作 with display settings present, fills bonus, coupon and warehouse in
 * that order; each later tag is prefixed with " | " when an earlier one is visible, so that order
 * must be kept.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;

/**
 * 购物车商品标签控件（奖金、优惠券、仓库名）
 */
public class ShopCartBuyTags extends LinearLayout {
    private TextView couponView; // 优惠券展示view
    private TextView bonusView; // 奖金券展示view
    private TextView warehouseView; // 仓库名展示view
    /**
     * Read only in initViews, so setShow works with the settings loaded when this view was built;
     * a null value keeps every tag hidden.
     */
    private BatchSettingVO appSetting;

    public ShopCartBuyTags(Context context) {
        super(context);
        initViews();
    }

    public ShopCartBuyTags(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShopCartBuyTags(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始控件
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopcart_widget_product_buy_tags, this, true);
        couponView = findViewById(R.id.tv_use_coupon);
        bonusView = findViewById(R.id.tv_use_bonus);
        warehouseView = findViewById(R.id.tv_warehouse_name);
        appSetting = SPStorage.getAppSetting(getContext());
    }

    /**
     * 展示优惠券、奖金、仓库名等信息
     *
     * @param skuVO
     */
    public void setShow(ShopCartShopCarProductSkuVO skuVO) {
        // The tags and the warehouse name are reset first because rows are reused; without this a
        // previous item's tags would stay visible.
        couponView.setVisibility(GONE);
        bonusView.setVisibility(GONE);
        warehouseView.setVisibility(GONE);

        // For the 合作 sale mode, or without display settings, nothing below runs and the views
        // stay hidden.
        if (skuVO.saleMode != ApiConstants.ProductSaleMode.合作.model && appSetting != null
                && appSetting.productDisplay != null) {
            // 展示奖金信息
            boolean bonusUseAvailable = (skuVO.isUseBonus) && appSetting.productDisplay.showDisplayAvailableBonus();
            // At most one of the two flags can be true: the SKU's isUseBonus picks which case
            // applies, and the settings decide whether that case is shown.
            boolean bonusUnUsed = (!skuVO.isUseBonus) && appSetting.productDisplay.showDisplayUnAvailableBonus();
            boolean bonusShow = bonusUseAvailable | bonusUnUsed;
            if (bonusShow) {
                // For example isUseBonus true with the available-bonus display on shows
                // displayAvailableBonusInfo in black; isUseBonus false with its display on shows
                // unDisplayAvailableBonus in the gray text colour.
                String bonusTxt = bonusUseAvailable ? appSetting.productDisplay.displayAvailableBonusInfo
                        : appSetting.productDisplay.unDisplayAvailableBonus;
                bonusView.setText(bonusTxt);
                bonusView.setTextColor(
                        getContext().getResources().getColor(skuVO.isUseBonus ? R.color.black : R.color.textgray5_v2));
                bonusView.setVisibility(VISIBLE);
            }

            // 展示优惠券
            boolean couponUseAvailable = skuVO.isUseCoupon && appSetting.productDisplay.showDisplayUseCoupon();
            // Same two-case rule as the bonus, driven by isUseCoupon and the coupon display
            // settings.
            boolean couponUnUsed = (!skuVO.isUseCoupon) && appSetting.productDisplay.showDisplayNotUseCoupon();
            boolean couponShow = couponUseAvailable | couponUnUsed;
            if (couponShow) {
                String couponTxt = couponUseAvailable ? appSetting.productDisplay.displayUseCouponInfo
                        : appSetting.productDisplay.unDisplayUseCouponInfo;
                // Depends on the bonus view having been set earlier in this call; the separator
                // goes before the coupon text only when a bonus tag is shown.
                couponTxt = (bonusView.getVisibility() == View.VISIBLE) ? " | " + couponTxt : couponTxt;
                couponView.setText(couponTxt);
                couponView.setTextColor(
                        getContext().getResources().getColor(skuVO.isUseCoupon ? R.color.black : R.color.textgray5_v2));
                couponView.setVisibility(VISIBLE);
            }

            String warehouseName = skuVO.getWarehouseName();
            // When StringUtil.b is false for the name and either tag is visible, " | " is
            // prefixed; with only a coupon shown and a name W, the text becomes " | W".
            warehouseName = (!StringUtil.b(warehouseName)
                    && (bonusView.getVisibility() == View.VISIBLE || couponView.getVisibility() == View.VISIBLE))
                    ? " | " + warehouseName
                    : warehouseName;
            warehouseView.setText(warehouseName);
            // Visibility is decided on the possibly prefixed text.
            warehouseView.setVisibility(StringUtil.b(warehouseName) ? GONE : VISIBLE);
        }
    }

}
