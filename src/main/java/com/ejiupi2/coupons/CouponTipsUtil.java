/*
 * Supplies coupons for zone add-on tips by delegating to CouponsLoadPresenter.loadCouponList.
 */
package com.ejiupi2.coupons;

import android.content.Context;

import com.ejiupi2.common.rsbean.CouponVO;

import java.util.List;

/**
 * 专区凑单提示用的优惠券
 */
public class CouponTipsUtil {

    /**
     * seekKey 为专区 id。缓存的用户优惠券即自营专区的优惠券（只有该专区的分组会来查），
     * 返回其中有门槛的，按门槛从低到高。
     */
    public static List<CouponVO> getSpecialCouponTips(Context context, String seekKey) {
        return CouponsLoadPresenter.getInstance().loadCouponList(context);
    }
}
