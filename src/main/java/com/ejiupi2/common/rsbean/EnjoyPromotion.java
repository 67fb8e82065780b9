package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 商品享受的促销
 */
public class EnjoyPromotion implements Serializable {
    /** 促销水印图片url */
    public String promotionWatermark;
}
