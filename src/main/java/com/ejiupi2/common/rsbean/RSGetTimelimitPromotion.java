/*
 * Reply whose data holds one time-limited promotion.
 */
package com.ejiupi2.common.rsbean;

import com.ejiupi2.common.rsbean.base.RSBase;

/**
 * 限时惠活动详情
 */
public class RSGetTimelimitPromotion extends RSBase {
    public TimelimitPromotionRO data;
}
