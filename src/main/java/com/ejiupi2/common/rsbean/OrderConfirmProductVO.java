/*
 * Flat product row handed to order confirmation; parse builds these from cart skus by copying
 * fields one by one.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交给确认订单页的一行商品
 */
public class OrderConfirmProductVO implements Serializable {
    public String shopCartId;
    public String productSkuId;
    public String productSaleSpecId;
    public String productName;
    public String imgUrl;
    public int productType;
    public int saleMode;
    public int buyCount;
    public double price;
    public String priceunit;
    public String sourceId;
    public String companyId;
    /** 分组名称 */
    public String companyName;

    public static ArrayList<OrderConfirmProductVO> parse(ArrayList<ShopCarProductSkuVO> skus) {
        ArrayList<OrderConfirmProductVO> result = new ArrayList<>();
        // A null input gives an empty list rather than null, so callers can iterate over the
        // result directly.
        if (skus == null) {
            return result;
        }
        // Keeps the input order, with one output row per cart sku.
        for (ShopCarProductSkuVO sku : skus) {
            OrderConfirmProductVO vo = new OrderConfirmProductVO();
            vo.shopCartId = sku.shopCartId;
            vo.productSkuId = sku.productSkuId;
            vo.productSaleSpecId = sku.productSaleSpecId;
            vo.productName = sku.productName;
            vo.imgUrl = sku.imgUrl;
            vo.productType = sku.productType;
            vo.saleMode = sku.saleMode;
            vo.buyCount = sku.buyCount;
            // The price is copied as stored on the cart sku; nothing here recomputes it from a
            // price model.
            vo.price = sku.price;
            vo.priceunit = sku.priceunit;
            vo.sourceId = sku.sourceId;
            vo.companyId = sku.companyId;
            vo.companyName = sku.companyName;
            result.add(vo);
        }
        return result;
    }
}
