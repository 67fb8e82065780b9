/*
 * Serializable record of one time-limited promotion: its name, type code, state, countdown flag,
 * begin and end time strings and an enjoyUserLevelDiscount flag.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 限时惠活动
 */
public class TimelimitPromotionRO implements Serializable {
    public String name;
    /** 见 ApiConstants.PromotionType */
    public int promotionType;
    /** 活动状态 */
    public int state;
    /** 是否显示倒计时 */
    public boolean showCountdownTime;
    /** yyyy-MM-dd HH:mm:ss */
    public String beginDate;
    public String endDate;
    public boolean enjoyUserLevelDiscount;
}
