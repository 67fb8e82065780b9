/*
 * App settings in two parts: display switches and texts for bonus and coupon hints, and a
 * key-to-string map of other settings. Each show method combines one switch with its text.
 */
package com.ejiupi2.commonbusiness.common.bean.resp;

import java.util.Map;

/**
 * 应用设置：商品展示设置和按键取值的设置项（见 shopcart_settings.json）
 */
public class BatchSettingVO {
    public ProductDisplay productDisplay;
    /** 设置项，键见 GetSettingValuePresenter.SettingValues、CitySettingPresenter.CitySettingValues 等 */
    public Map<String, String> settingValues;

    /** 商品上“可用奖金”“可用优惠券”等提示的展示设置 */
    public static class ProductDisplay {
        public boolean displayAvailableBonus;
        public String displayAvailableBonusInfo;
        public boolean displayUnAvailableBonus;
        public String unDisplayAvailableBonus;
        public boolean displayUseCoupon;
        public String displayUseCouponInfo;
        public boolean displayNotUseCoupon;
        public String unDisplayUseCouponInfo;

        /**
         * Each show method needs its switch on and its text non-empty, so a hint that is switched
         * on but has no text stays hidden.
         */
        public boolean showDisplayAvailableBonus() {
            return displayAvailableBonus && !isEmpty(displayAvailableBonusInfo);
        }

        public boolean showDisplayUnAvailableBonus() {
            return displayUnAvailableBonus && !isEmpty(unDisplayAvailableBonus);
        }

        public boolean showDisplayUseCoupon() {
            return displayUseCoupon && !isEmpty(displayUseCouponInfo);
        }

        public boolean showDisplayNotUseCoupon() {
            return displayNotUseCoupon && !isEmpty(unDisplayUseCouponInfo);
        }

        /**
         * Null and "" both count as empty.
         */
        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }
    }
}
