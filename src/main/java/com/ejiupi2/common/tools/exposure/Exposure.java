/*
 * One product exposure record for analytics, either filled field by field or built from a product
 * SKU.
 */
package com.ejiupi2.common.tools.exposure;

import com.ejiupi2.common.rsbean.ProductSkuVO;

/**
 * 一条商品曝光记录
 */
public class Exposure {
    public int count;
    public int position;
    /** 是否推荐商品，0 否 1 是 */
    public int isRecommend;
    public String skuId;
    public String productName;
    public String price;
    public String specName;
    public String productionDateText;
    public String activityId;
    public String activityName;
    public String activityStartTime;
    public String brandName;

    public Exposure() {
    }

    /**
     * Records one sighting: count is 1 and the boolean becomes 1 or 0. The sku id and name are
     * copied and the price turned into text through String.valueOf. The remaining text fields are
     * set to empty strings rather than left null; sku must not be null.
     */
    public Exposure(int position, boolean isRecommend, ProductSkuVO sku) {
        this.count = 1;
        this.position = position;
        this.isRecommend = isRecommend ? 1 : 0;
        this.skuId = sku.productSkuId;
        this.productName = sku.productName;
        this.price = String.valueOf(sku.price);
        this.specName = "";
        this.productionDateText = "";
        this.activityId = "";
        this.activityName = "";
        this.activityStartTime = "";
        this.brandName = "";
    }
}
