/*
 * A promotion a product takes part in, identified by type and id, with an end time.
 */
package com.ejiupi2.common.rsbean;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 商品参加的促销活动
 */
public class DiscountInfo implements Serializable {
    /** 见 ApiConstants.PromotionType */
    public int attendPromotionType;
    public String attendPromotionId;
    /** 活动结束时间 yyyy-MM-dd HH:mm:ss */
    public String endTime;

    /**
     * 活动时间提示；没有结束时间时返回 null
     */
    public SpannableString getPromotionTimeAndImg(Context context) {
        // A null or empty end time gives null, so callers must handle having no hint; otherwise
        // the result is the label followed by the raw end time, with no styling spans.
        if (TextUtils.isEmpty(endTime)) {
            return null;
        }
        return new SpannableString("活动截止 " + endTime);
    }
}
