/*
 * Shows a product price from data.priceShowVo as a bold integer part, then the decimal part and
 * the unit in one bold text, with an optional header tag and an original price. The symbol and
 * decimal views are hidden in initView and not shown again by this code, so the decimals appear in
 * unitView instead.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landingtech.ejiupi2.R;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartPriceLayoutShowVo;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.lantarix.util.Tools;

/**
 * <p>
 * 商品页面新价格模块控件
 * </p>
 *
 */
public class ShopCartPriceLayoutNew extends LinearLayout {
    private TextView headerView;
    private TextView priceIntView;
    private TextView symbolView;
    private TextView priceDecimalView;
    private TextView unitView;
    private TextView originalPriceView;

    public ShopCartPriceLayoutNew(Context context) {
        super(context);
        initView(context);
    }

    public ShopCartPriceLayoutNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopCartPriceLayoutNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化基础控件内容
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shopcartmodel_widget_product_price_new_v, this, true);

        headerView = findViewById(R.id.tv_price_header);// 起批价
        symbolView = findViewById(R.id.tv_price_symbol); // 货币符号
        // Stays hidden; setShow does not show it.
        symbolView.setVisibility(GONE);
        priceIntView = findViewById(R.id.tv_price_before_point); // 价格整数部分
        priceDecimalView = findViewById(R.id.tv_price_after_point); // 价格小数点及小数部分
        // Stays hidden; setShow puts the decimal part into unitView instead.
        priceDecimalView.setVisibility(GONE);
        unitView = findViewById(R.id.tv_price_unit); // 销售单位
        originalPriceView = findViewById(R.id.tv_original_price); // 原价
    }

    /**
     * 设置价格模块展示的价格文案
     *
     * @param data
     */
    public void setShow(ShopCartProductModel data) {
        ShopCartPriceLayoutShowVo priceVo = data.priceShowVo;

        // 起批价耳标
        headerView.setText(priceVo.priceHeader);
        // The header is hidden when StringUtil.b returns true for its text.
        headerView.setVisibility(StringUtil.b(priceVo.priceHeader) ? GONE : VISIBLE);

        // 商品价格
        String priceStr = Tools.formatDouble(priceVo.showPrice);
        String priceAfterDecimalStr = "";
        // Splits at the first dot: if the formatted string is 12.50, the integer view shows 12 and
        // the unit text starts with .50; with no dot the whole string goes to the integer view and
        // the unit text starts with a space.
        int dotIndex = priceStr.indexOf(".");
        if (dotIndex != -1) {
            priceAfterDecimalStr = priceStr.substring(dotIndex);
            priceStr = priceStr.substring(0, dotIndex);
        }
        priceIntView.setText(priceStr);
        priceIntView.setTypeface(Typeface.DEFAULT_BOLD);
        unitView.setTypeface(Typeface.DEFAULT_BOLD);
        unitView.setText(priceAfterDecimalStr + " 元/" + priceVo.unit);

        // 原价，当且仅当原价存在的时候，展示；
        originalPriceView.setVisibility(priceVo.originalPrice > 0 ? VISIBLE : GONE);
        // The text is set even when the view is hidden because the original price is 0 or less.
        originalPriceView.setText(StringUtil.a() + Tools.formatDouble(priceVo.originalPrice));
    }
}
