/*
 * Display data for a shop section of the cart, plus the minimum-order group it falls under: that
 * group's id, its type and the least amount to order.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import java.io.Serializable;

public class ProductGroupInfo implements Serializable {
    public String shopId; // 商家id
    public String shopName; // 商家名称
    public boolean showShopTitle; // 是否需要显示商家名称
    public boolean canEnterShopDetail; // 是否可以进入商家详情

    public String leastOrderGroupId; // 最小起批组id
    public int leastOrderGroupType; // 最小起批组类型  0--品项 1--商家
    public double leastOrderAmount; // 最小起批金额


    @Override
    public String toString() {
        return "ProductGroupInfo{" +
                "shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", showShopTitle=" + showShopTitle +
                ", canEnterShopDetail=" + canEnterShopDetail +
                ", leastOrderGroupId='" + leastOrderGroupId + '\'' +
                ", leastOrderGroupType=" + leastOrderGroupType +
                ", leastOrderAmount=" + leastOrderAmount +
                '}';
    }

    /**
     * True only for type 1, the shop-level minimum; type 0 and any other value return false.
     */
    public boolean isShopLeast() {
        return leastOrderGroupType == 1;
    }

}
