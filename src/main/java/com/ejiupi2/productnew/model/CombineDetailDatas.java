/*
 * Carries a promotion id for the combo detail page. The Builder collects it, and build copies it
 * into a new instance.
 */
package com.ejiupi2.productnew.model;

import java.io.Serializable;

/**
 * 组合商品详情页的参数（转成json放进路由）
 */
public class CombineDetailDatas implements Serializable {
    public String mPromotionId;

    public static class Builder {
        private String mPromotionId;

        public Builder mPromotionId(String mPromotionId) {
            this.mPromotionId = mPromotionId;
            return this;
        }

        public CombineDetailDatas build() {
            CombineDetailDatas datas = new CombineDetailDatas();
            datas.mPromotionId = mPromotionId;
            return datas;
        }
    }
}
