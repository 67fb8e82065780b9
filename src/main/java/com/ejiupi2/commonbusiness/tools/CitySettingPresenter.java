/*
 * Reads city settings as integers through GetSettingValuePresenter. The enum holds the setting
 * keys.
 */
package com.ejiupi2.commonbusiness.tools;

import android.content.Context;

import com.ejiupi2.main.presenter.GetSettingValuePresenter;

/**
 * 读取城市设置（来自应用设置）
 */
public class CitySettingPresenter {
    private GetSettingValuePresenter settings;

    public CitySettingPresenter(Context context) {
        settings = new GetSettingValuePresenter(context);
    }

    /** 未设置时返回 0 */
    public int getIntegerValueByKey(String key) {
        String value = settings.getValueByKey(key);
        // An unset key gives "", which becomes 0. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public enum CitySettingValues {
        购物车最大商品数量("ShopCartMaxProductCount");

        public final String value;

        CitySettingValues(String value) {
            this.value = value;
        }
    }
}
