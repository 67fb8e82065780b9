/*
 * Looks up string settings by key in the app settings from SPStorage. The enum maps readable
 * labels to the stored keys.
 */
package com.ejiupi2.main.presenter;

import android.content.Context;

import com.ejiupi2.common.tools.SPStorage;

/**
 * 按键读取文字类设置（来自应用设置）
 */
public class GetSettingValuePresenter {
    private Context context;

    public GetSettingValuePresenter(Context context) {
        this.context = context;
    }

    /** 未设置时返回 "" */
    public String getValueByKey(String key) {
        String value = SPStorage.getAppSetting(context).settingValues.get(key);
        // A missing key becomes "", so callers such as the city and minimum-amount readers test
        // isEmpty with no null check.
        return value == null ? "" : value;
    }

    public enum SettingValues {
        预售产品标签("PresaleProductLabel"),
        /** 文字中的“【数量】”替换为上限 */
        购物车产品最大数量限制提示("ShopCartMaxCountTips"),
        全场满减产品列表图片水印("FullReduceWatermarkUrl"),
        独家包销水印("ExclusiveSaleWatermarkUrl");

        public final String value;

        SettingValues(String value) {
            this.value = value;
        }
    }
}
