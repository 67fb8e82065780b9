/*
 * Looks up a minimum order amount, trying the zone's own setting before the global one.
 */
package com.ejiupi2.main.presenter;

import android.content.Context;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;

/**
 * 读取应用设置中的起送金额
 */
public class GetAppSettingPresenter {
    private GetSettingValuePresenter settings;

    public GetAppSettingPresenter(Context context) {
        settings = new GetSettingValuePresenter(context);
    }

    /** 专区的起送金额（设置项 MinBuyAmount_专区id），未设置或 column 为 null 时用全局的 MinBuyAmount */
    public double loadMinBuyAmount(PurchaseColumnListVO column) {
        // For columnId 12 the key is MinBuyAmount_12. A null column skips the lookup and goes to
        // the global key.
        String value = column == null ? "" : settings.getValueByKey("MinBuyAmount_" + column.columnId);
        if (value.isEmpty()) {
            value = settings.getValueByKey("MinBuyAmount");
        }
        // With neither key set the amount is 0. A non-numeric value throws NumberFormatException.
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
