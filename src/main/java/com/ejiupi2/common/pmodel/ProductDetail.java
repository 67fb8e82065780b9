/*
 * Serializable parameters for the product detail page, filled field by field through the nested
 * Builder.
 */
package com.ejiupi2.common.pmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情页的参数（转成json放进路由）
 */
public class ProductDetail implements Serializable {
    public String mSkuId;
    public String mImgUrl;
    public List<String> imgsUrl;
    /** 活动类型，见 ApiConstants.PromotionType */
    public int mSaleType;
    public String mSaleId;
    public String mSaleName;
    public int mSaleState;
    /** 见 TimeCountDownTextView.ActiveTimeState */
    public int mSaleTimeState;
    public boolean mSaleTimeShow;
    public String mStartTime;
    public String mEndTime;
    public boolean enjoyUserLevelDiscount;
    /** 详情类型，0 普通 */
    public int mDetailType;

    /**
     * Lists the non-default detail types with the number to store in mDetailType; the one constant
     * maps to 1.
     */
    public enum DetailType {
        大宗商品(1);

        public int type;

        DetailType(int type) {
            this.type = type;
        }
    }

    /**
     * The builder writes into one instance created with it, and build returns that same instance.
     * Calling build twice gives the same object, and later setter calls change a detail already
     * handed out. No setter exists for mDetailType, so built details keep 0 unless the field is
     * set directly.
     */
    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder mSkuId(String mSkuId) {
            detail.mSkuId = mSkuId;
            return this;
        }

        public Builder mImgUrl(String mImgUrl) {
            detail.mImgUrl = mImgUrl;
            return this;
        }

        public Builder imgsUrl(List<String> imgsUrl) {
            detail.imgsUrl = imgsUrl;
            return this;
        }

        public Builder mSaleType(int mSaleType) {
            detail.mSaleType = mSaleType;
            return this;
        }

        public Builder mSaleId(String mSaleId) {
            detail.mSaleId = mSaleId;
            return this;
        }

        public Builder mSaleName(String mSaleName) {
            detail.mSaleName = mSaleName;
            return this;
        }

        public Builder mSaleState(int mSaleState) {
            detail.mSaleState = mSaleState;
            return this;
        }

        public Builder mSaleTimeState(int mSaleTimeState) {
            detail.mSaleTimeState = mSaleTimeState;
            return this;
        }

        public Builder mSaleTimeShow(boolean mSaleTimeShow) {
            detail.mSaleTimeShow = mSaleTimeShow;
            return this;
        }

        public Builder mStartTime(String mStartTime) {
            detail.mStartTime = mStartTime;
            return this;
        }

        public Builder mEndTime(String mEndTime) {
            detail.mEndTime = mEndTime;
            return this;
        }

        public Builder enjoyUserLevelDiscount(boolean enjoyUserLevelDiscount) {
            detail.enjoyUserLevelDiscount = enjoyUserLevelDiscount;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
