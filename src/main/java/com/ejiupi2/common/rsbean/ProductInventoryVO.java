/*
 * A product's stock summary, with totals, display text and a per-warehouse breakdown.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品库存汇总
 */
public class ProductInventoryVO implements Serializable {
    public int stockState;
    public int storeCount;
    public int preSaleStoreCount;
    public int canSellStoreCount;
    public String storeUnit;
    public String inventoryShowText;
    public List<ProductInventoryItemVO> inventoryItemList;
}
