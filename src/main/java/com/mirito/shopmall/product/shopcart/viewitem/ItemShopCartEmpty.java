/*
 * Fills the empty-cart row: a back-to-home button and a single coupon card taken from the first
 * entry of CouponsLoadPresenter's list. bindCoupons stores that coupon in a field, and the use
 * button later reads it to open a product search filtered by the coupon's template. The button
 * therefore does nothing until bindCoupons has found a coupon with a template.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rsbean.CouponVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.SearchProductsDatas;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.tools.Util_V2;
import com.ejiupi2.coupons.CouponsLoadPresenter;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.lantarix.util.Tools;

import java.util.List;

public class ItemShopCartEmpty extends ItemShopCart {

    private LinearLayout couponLayout;
    private TextView couponCountView;
    private TextView priceBeforePointView;
    private TextView priceAfterPointView;
    private TextView amountFromView;
    private TextView validateTimeView;
    private TextView useButton;
    private TextView backHomeButton;
    /**
     * Set only by bindCoupons; an empty list hides the card but keeps any coupon stored by an
     * earlier call.
     */
    private CouponVO coupon;
    private TextView couponDescView;

    public ItemShopCartEmpty(View itemView, PurchaseColumnListVO purchaseColumn) {
        super(itemView);
        couponLayout = itemView.findViewById(R.id.layout_coupon_one);
        couponCountView = itemView.findViewById(R.id.tv_coupon_count);
        priceBeforePointView = itemView.findViewById(R.id.tv_price_before_point);
        priceAfterPointView = itemView.findViewById(R.id.tv_price_after_point);
        // The whole amount, formatted by Tools.formatDouble, goes into priceBeforePointView, so
        // the after-point view stays hidden.
        priceAfterPointView.setVisibility(View.GONE);
        amountFromView = itemView.findViewById(R.id.tv_amount_from);
        couponDescView = itemView.findViewById(R.id.tv_coupon_desc);
        validateTimeView = itemView.findViewById(R.id.tv_validate_time);
        useButton = itemView.findViewById(R.id.tv_to_use);
        backHomeButton = itemView.findViewById(R.id.btn_back_to_home);
        backHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util_V2.toHomePage(ItemShopCartEmpty.this.itemView.getContext());
            }
        });
        useButton.setOnClickListener(view -> {
            // The search request carries the template id, the coupon amount, the minimum order
            // amount and couponType, JSON-encoded into the CI_START_SEARCH_PRODUCTS_ACTIVITY url.
            if (null != coupon && null != coupon.couponTemplate) {
                SearchProductsDatas datas = new SearchProductsDatas.Builder().mMoreType(3).mTemplateId(
                        coupon.couponTemplate == null ? "" : coupon.couponTemplate.templateId).build();
                datas.isCoupon = true;
                datas.amount = coupon.amount;
                datas.mMinOrderMoney = coupon.useOrderAmountFrom;
                datas.couponType = coupon.couponTemplate == null ? -1 : coupon.couponTemplate.couponType;
                String url = String.format(RouterRules.CI_START_SEARCH_PRODUCTS_ACTIVITY,
                        ShopCartStringUtil.getUTF8Json(datas));
                EjiupiRouter.getClient(view.getContext()).build(url).navigate();
            }
        });
    }

    public void bindCoupons() {
        List<CouponVO> couponList = CouponsLoadPresenter.getInstance().loadAllCouponList(this.itemView.getContext());
        // A null list, an empty list or a null first entry all hide the card; only the first
        // coupon is ever shown.
        if (couponList != null && couponList.size() > 0 && couponList.get(0) != null) {
            couponLayout.setVisibility(View.VISIBLE);
            CouponVO coupon = couponList.get(0);
            this.coupon = coupon;
            priceBeforePointView.setText(Tools.formatDouble(coupon.amount));
            amountFromView.setText(coupon.useDescription);
            showCouponDesc(coupon);
            showValidTime(coupon.timeExpired);
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every "-" in the expiry becomes ".", so a hyphen-separated value is shown dot-separated
     * after the fixed label. A null or empty value leaves the label alone.
     */
    public void showValidTime(String timeExpired) {
        StringBuilder timeText = new StringBuilder("有效期至：");
        if (!StringUtil.isEmpty(timeExpired)) {
            timeText.append(timeExpired.replace("-",
                    "."));
        }
        validateTimeView.setText(timeText.toString());
    }

    /**
     * The template's name wins when a template exists; otherwise the coupon's own couponDesc is
     * shown.
     */
    private void showCouponDesc(CouponVO coupon) {
        if (coupon.couponTemplate != null) {
            couponDescView.setText(coupon.couponTemplate.name);
        } else {
            couponDescView.setText(coupon.couponDesc);
        }
    }

}
