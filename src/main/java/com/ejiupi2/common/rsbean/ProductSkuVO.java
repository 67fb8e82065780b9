/*
 * A product sku as returned by list and search queries, carrying price, stock, images, promotion
 * and tags, with two helpers that derive values from the nested data.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品sku（推荐、搜索列表返回）
 */
public class ProductSkuVO implements Serializable {
    public String productSkuId;
    public String productSaleSpecId;
    public String productName;
    /** 见 ApiConstants.ProductType */
    public int productType;
    /** 见 ApiConstants.ProductSaleMode */
    public int saleMode;
    /** 见 ApiConstants.StockState */
    public int stockState;
    /** 预售最小起购 */
    public int minPresaleNum;
    public int minPurchaseNum;
    public double price;
    public String priceunit;
    public String imgUrl;
    public List<String> imgsUrl;
    public int canSellStoreCount;
    public int presaleStoreCount;
    public int storeCount;
    public String inventoryShowText;
    public ProductPriceModel productPrice;
    public DiscountInfo discountInfo;
    public List<ProductTagItemVO> productTags;

    /**
     * 用 productPrice 的价格刷新 price
     */
    public void updatePriceData() {
        // Zero or less counts as no price, so the old value stays: price 12.5 with
        // productPrice.price 0 keeps 12.5, while 13.0 replaces it.
        if (productPrice != null && productPrice.price > 0) {
            price = productPrice.price;
        }
    }

    /**
     * 标签列表，onlyUseable 为 true 时只取可用的标签
     */
    public List getProductTagItems(boolean onlyUseable) {
        // Builds a new list on every call and drops null tags; with onlyUseable true it also drops
        // tags whose useable is false. A null productTags yields an empty list.
        List<ProductTagItemVO> tags = new ArrayList<>();
        if (productTags != null) {
            for (ProductTagItemVO tag : productTags) {
                if (tag != null && (!onlyUseable || tag.useable)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }
}
