/*
 * Shows up to four promotion tags under a cart product's price, each a TextView from one inflated
 * layout. setShow fills them in a fixed order: the price-drop-since-added and instant-reduction
 * texts appear only for positive amounts. Then the coupon and safe-return tags appear when the SKU
 * carries that tag type. The safe-return tag reads the visibility that the earlier calls have just
 * set, so the call order in setShow matters and at most three tags are visible at once.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartPriceLayoutShowVo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartProductTagItemVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;
import com.lantarix.util.Tools;

/**
 * 购物车价格 tip 提示控件
 */

public class ShopCartPriceTips extends LinearLayout {

    private TextView reduceThanBeforeTv;
    private TextView reduceTv;
    private TextView couponFullReductionTv;
    private TextView safeReturnPickTv;

    /**
     * Every constructor inflates and binds the tag views, so the widget works whether it is built
     * in code or from XML.
     */
    public ShopCartPriceTips(Context context) {
        super(context);
        initView(context);
    }

    public ShopCartPriceTips(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopCartPriceTips(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shopcart_widget_product_price_tips, this, true);
        reduceThanBeforeTv = findViewById(R.id.tv_reduce_than_before);
        reduceTv = findViewById(R.id.tv_reduce);
        couponFullReductionTv = findViewById(R.id.tv_receive_coupon_full_reduction);
        safeReturnPickTv = findViewById(R.id.tv_safe_return_pick);
    }

    /**
     * productModel.priceShowVo and productModel.skuVO are dereferenced, so neither may be null; a
     * repeat call overwrites every tag's text and visibility in the same order.
     */
    public void setShow(ShopCartProductModel productModel) {
        ShopCartPriceLayoutShowVo priceShowVo = productModel.priceShowVo;
        ShopCartShopCarProductSkuVO shopCarVO = productModel.skuVO;
        setJoinAfterReduceAmount(priceShowVo.joinAfterReduceAmount);
        setReducePrice(shopCarVO.reducePrice);
        setReceiveCouponFullReductionTag(shopCarVO);
        setSafeReturnTag(shopCarVO);
    }

    /**
     * 比加入时降价
     */
    private void setJoinAfterReduceAmount(double joinAfterReduceAmount) {
        if (joinAfterReduceAmount > 0) {
            String desc = "比加入时降价" + Tools.formatDouble(joinAfterReduceAmount) + "元";
            reduceThanBeforeTv.setText(desc);
            reduceThanBeforeTv.setVisibility(VISIBLE);
        } else {
            reduceThanBeforeTv.setVisibility(GONE);
        }
    }

    /**
     * 立减
     */
    private void setReducePrice(double reducePrice) {
        if (reducePrice > 0) {
            String desc = "立减" + Tools.formatDouble(reducePrice) + "元";
            reduceTv.setText(desc);
            reduceTv.setVisibility(VISIBLE);
        } else {
            reduceTv.setVisibility(GONE);
        }
    }

    /**
     * 领券满减
     */
    private void setReceiveCouponFullReductionTag(ShopCartShopCarProductSkuVO shopCarVO) {
        ShopCartProductTagItemVO tagItemVO = shopCarVO.getTypeTag(ShopCartEnum.ProductTagType.领券满减.tagType);
        // With only two views passed, the helper returns true without counting, so this tag shows
        // whenever the SKU has it.
        if (tagItemVO != null && hasFewerThanThreeVisible(reduceThanBeforeTv, reduceTv)) {
            couponFullReductionTv.setVisibility(VISIBLE);
            couponFullReductionTv.setText(tagItemVO.tagName);
        } else {
            couponFullReductionTv.setVisibility(GONE);
        }
    }

    /**
     * 无忧退货
     */
    private void setSafeReturnTag(ShopCartShopCarProductSkuVO shopCarVO) {
        ShopCartProductTagItemVO tagItemVO = shopCarVO.getTypeTag(ShopCartEnum.ProductTagType.无忧退货.tagType);
        // Here three views are counted: if the price-drop, reduction and coupon tags are all
        // VISIBLE, this tag stays hidden.
        if (tagItemVO != null && hasFewerThanThreeVisible(reduceThanBeforeTv, reduceTv, couponFullReductionTv)) {
            safeReturnPickTv.setVisibility(VISIBLE);
            safeReturnPickTv.setText(tagItemVO.tagName);
            // 修改背景颜色和字体颜色
            Drawable background = safeReturnPickTv.getBackground();
            if (background != null && tagItemVO.color != null) {
                int color = parseColorString(tagItemVO.color);
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other views that share the background resource; if the background or the color
                // is missing, the view keeps the colors it already had.
                background = DrawableCompat.wrap(background.mutate());
                DrawableCompat.setTint(background, color);
                safeReturnPickTv.setBackground(background);
                safeReturnPickTv.setTextColor(color);
            }
        } else {
            safeReturnPickTv.setVisibility(GONE);
        }
    }

    /**
     * 后台返回的颜色字符串修改为字体颜色，和背景颜色
     */
    @ColorInt
    private int parseColorString(String colorString) {
        // A 0x prefix means hex: "0x" plus six digits (length 8) gets a fully opaque alpha, so
        // "0xFF8800" becomes 0xFFFF8800, while "0x" plus eight digits (length 10) is taken as
        // ARGB; any other length throws.
        if (colorString.startsWith("0x") || colorString.startsWith("0X")) {
            long color = Long.parseLong(colorString.substring(2), 16);
            if (colorString.length() == 8) {
                color |= 0xffffffffff000000L;
            } else if (colorString.length() != 10) {
                throw new IllegalArgumentException("Unknown color");
            }
            // The cast keeps the low 32 bits, which hold the ARGB value.
            return (int) color;
        }
        // Other forms, such as "#RRGGBB", go to Color.parseColor, which throws
        // IllegalArgumentException for strings it cannot parse.
        return Color.parseColor(colorString);
    }

    private boolean hasFewerThanThreeVisible(View... views) {
        // Fewer than three views can never reach three visible, so counting is skipped.
        if (views == null || views.length < 3) {
            return true;
        }
        int visibleCount = 0;
        for (View view : views) {
            // Only VISIBLE counts; INVISIBLE and GONE views do not.
            if (view.getVisibility() == VISIBLE) {
                visibleCount++;
            }
        }
        return visibleCount < 3;
    }
}
