/*
 * Shows a product name with a prefix chosen from the SKU's sale mode and stock state.
 */
package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;

/**
 * 商品名称：合作商品前加【合作】，预售商品前加预售标签
 */
public class ProductNameTextView extends TextView {

    public ProductNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShow(ProductSkuVO sku) {
        String name = sku.productName;
        // Cooperation mode is checked first, so a cooperation product that is also pre-sale gets
        // only the 【合作】 prefix.
        if (sku.saleMode == ApiConstants.ProductSaleMode.合作.model) {
            name = "【合作】" + name;
        } else if (sku.stockState == ApiConstants.StockState.预售.state) {
            // The pre-sale label comes from the app settings. If it is not set, the label is an
            // empty string and the name is unchanged.
            name = new GetSettingValuePresenter(getContext())
                    .getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value) + name;
        }
        setText(name);
    }
}
