/*
 * Parameters for the product search page. The constructor sets only the type, and the Builder sets
 * the type and template id. Other fields keep Java defaults until the caller fills them.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 商品搜索页的参数
 */
public class SearchProductsDatas implements Serializable {
    /** 搜索类型，-1 为不限 */
    public int mMoreType;
    /** 优惠券模板id */
    public String mTemplateId;
    public boolean isCoupon;
    public String specialAreaId;
    /** 优惠券金额 */
    public double amount;
    /** 优惠券满多少可用 */
    public double mMinOrderMoney;
    public int couponType;
    /** 当前已选金额 */
    public double mCurrentSelectAmount;
    /** 只查自营商品 */
    public boolean onlyCheckSelfSale;

    public SearchProductsDatas(int type) {
        this.mMoreType = type;
    }

    public static class Builder {
        /**
         * Starts at -1, so a builder with no mMoreType call produces an unrestricted search.
         */
        private int mMoreType = -1;
        private String mTemplateId;

        public Builder mMoreType(int mMoreType) {
            this.mMoreType = mMoreType;
            return this;
        }

        public Builder mTemplateId(String mTemplateId) {
            this.mTemplateId = mTemplateId;
            return this;
        }

        public SearchProductsDatas build() {
            // Creates a new instance on every call, so one builder can produce several independent
            // objects.
            SearchProductsDatas datas = new SearchProductsDatas(mMoreType);
            datas.mTemplateId = mTemplateId;
            return datas;
        }
    }
}
