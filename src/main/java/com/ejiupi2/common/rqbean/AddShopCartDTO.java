/*
 * One row of an add-to-cart request, giving the sku, sale spec, product type, count, selling price
 * with its unit, and source.
 */
package com.ejiupi2.common.rqbean;

import com.ejiupi2.common.rsbean.ProductSkuVO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 加入购物车的一行
 */
public class AddShopCartDTO implements Serializable {
    public String productSkuId;
    public String saleSpecId;
    public int productType;
    public int count;
    public BigDecimal sellingPrice;
    public String sellingPriceUnit;
    public String sourceId;
    /** 仅本地保存时使用，不发送给服务器 */
    public transient ProductSkuVO skuVO;
}
