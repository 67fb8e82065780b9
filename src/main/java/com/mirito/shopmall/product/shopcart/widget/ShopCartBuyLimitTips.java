/*
 * Shows a cart product's purchase limits as two tips, a minimum-purchase text and a
 * maximum-purchase text, and colours each with limitColor when the product's belowMin or overMax
 * flag is set. setShow first decides each tip's visibility and text from minCount and maxCount,
 * then calls setShowOverBuyLimit for the colours. The maximum tip gets a " | " separator only when
 * the minimum tip is visible, so the minimum view must be updated before the maximum view.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;

/**
 * <p>
 * 商品限购提示控件
 * </p>
 *
 */
public class ShopCartBuyLimitTips extends LinearLayout {
    private TextView minCountView;
    private TextView maxCountView;

    /**
     * Both colours are resolved once in initViews; limitColor marks a broken limit and normalColor
     * is used otherwise.
     */
    private int limitColor;
    private int normalColor;

    public ShopCartBuyLimitTips(Context context) {
        super(context);
        initViews();
    }

    public ShopCartBuyLimitTips(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShopCartBuyLimitTips(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始基本组件
     */
    private void initViews() {
        // Inflating into this view must come before the findViewById calls, which look up the
        // children it adds.
        LayoutInflater.from(getContext()).inflate(R.layout.shopcart_widget_product_buy_limits, this, true);
        limitColor = ContextCompat.getColor(getContext(), R.color.red0_v2);
        normalColor = ContextCompat.getColor(getContext(), R.color.textgray5_v2);
        minCountView = findViewById(R.id.tv_min_count);
        maxCountView = findViewById(R.id.tv_max_count);
    }

    /**
     * 设置限购提示内容
     *
     * @param data
     */
    public void setShow(ShopCartProductModel data) {
        // A minimum of 0 or 1 hides the minimum tip; for example minCount 6 shows 起购 followed by
        // the count from getLimitCountForCountView and then the unit.
        boolean needShowMinTip = data.minCount > 1;
        // A maximum of 10000 or more counts as no limit, and the check below also hides the tip
        // for a maximum of 0 or less.
        boolean needShowMaxTip = data.maxCount < 10000;

        if (needShowMinTip) {
            String minStr = "起购" + data.skuVO.getLimitCountForCountView(data.minCount)
                    + data.skuVO.getUnitAfterCountView();
            minCountView.setText(minStr);
            minCountView.setVisibility(View.VISIBLE);
        } else {
            minCountView.setVisibility(View.GONE);
        }

        if (needShowMaxTip && data.maxCount > 0) {
            String maxStr;
            // Reads the visibility set just above, so the separator appears only between two
            // visible tips.
            if (minCountView.getVisibility() == View.VISIBLE) {
                maxStr = " | 限购" + data.skuVO.getLimitCountForCountView(data.maxCount)
                        + data.skuVO.getUnitAfterCountView();
            } else {
                maxStr = "限购" + data.skuVO.getLimitCountForCountView(data.maxCount)
                        + data.skuVO.getUnitAfterCountView();
            }

            maxCountView.setVisibility(View.VISIBLE);
            maxCountView.setText(maxStr);
        } else {
            maxCountView.setVisibility(View.GONE);
        }

        // Colours are set on each call, so a reused view does not keep the previous product's
        // colours.
        setShowOverBuyLimit(data);
    }

    private void setShowOverBuyLimit(ShopCartProductModel data) {
        if (minCountView == null || maxCountView == null) {
            return;
        }

        boolean belowMinCount = data.belowMin;
        boolean overMaxCount = data.overMax;
        minCountView.setTextColor(belowMinCount ? limitColor : normalColor);
        maxCountView.setTextColor(overMaxCount ? limitColor : normalColor);
    }
}
