/*
 * A user's coupon as returned by the server, with amount, threshold, usage text, expiry and the
 * template it came from.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 用户的优惠券
 */
public class CouponVO implements Serializable {
    /** 优惠金额 */
    public double amount;
    /** 满多少可用 */
    public double useOrderAmountFrom;
    public String useDescription;
    /** 过期时间 yyyy-MM-dd */
    public String timeExpired;
    public String couponDesc;
    public CouponTemplate couponTemplate;

    /**
     * 优惠券模板
     */
    public static class CouponTemplate implements Serializable {
        public String templateId;
        public int couponType;
        public String name;
    }
}
