/*
 * Stock in one warehouse, with production date text and sellable count.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 一个仓库的库存
 */
public class ProductInventoryItemVO implements Serializable {
    public String productionDateText;
    public String warehouseName;
    public int canSellStoreCount;
}
