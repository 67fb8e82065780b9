/*
 * Reads the user's coupons from SPStorage on every call; the shared instance holds no state.
 * loadAllCouponList turns a missing cache into an empty list. loadCouponList builds on it, keeping
 * only coupons with a threshold and sorting them by that threshold.
 */
package com.ejiupi2.coupons;

import android.content.Context;

import com.ejiupi2.common.rsbean.CouponVO;
import com.ejiupi2.common.tools.SPStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户的优惠券（应用事先缓存在 SPStorage 中）
 */
public class CouponsLoadPresenter {
    private static final CouponsLoadPresenter instance = new CouponsLoadPresenter();

    public static CouponsLoadPresenter getInstance() {
        return instance;
    }

    /** 全部优惠券，按缓存顺序；没有时为空表 */
    public List<CouponVO> loadAllCouponList(Context context) {
        List<CouponVO> coupons = SPStorage.getCoupons(context);
        // Returning an empty list instead of null lets callers loop without a null check.
        return coupons == null ? new ArrayList<CouponVO>() : coupons;
    }

    /** 有使用门槛（满额可用）的优惠券，按门槛从低到高 */
    public List<CouponVO> loadCouponList(Context context) {
        List<CouponVO> coupons = new ArrayList<>();
        for (CouponVO coupon : loadAllCouponList(context)) {
            // A threshold of 0 or less means no minimum order, so the coupon is skipped.
            if (coupon.useOrderAmountFrom > 0) {
                coupons.add(coupon);
            }
        }
        // Collections.sort is stable, so coupons with equal thresholds keep their cached order.
        // Thresholds 100, 0, 50 give 50 then 100.
        Collections.sort(coupons, new Comparator<CouponVO>() {
            @Override
            public int compare(CouponVO a, CouponVO b) {
                return Double.compare(a.useOrderAmountFrom, b.useOrderAmountFrom);
            }
        });
        return coupons;
    }
}
