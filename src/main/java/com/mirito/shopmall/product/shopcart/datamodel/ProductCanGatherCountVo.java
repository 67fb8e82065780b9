/*
 * Per cart line, how many bought units can and cannot be gathered at the gather price, plus
 * display helpers. When specQuantity equals saleSpecQuantity a helper prints the count with a
 * piece suffix; otherwise it prints count times saleSpecQuantity followed by priceunit, e.g. count
 * 3 and saleSpecQuantity 6 give 18 and the unit.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import java.io.Serializable;

public class ProductCanGatherCountVo implements Serializable {
    public String shopcarId;// 购物车ID
    public int cannotGatherCount;// 不可凑单件数
    public int gatherCount;// 可以凑单数量
    public boolean isAllGather;// 是否全部可凑单
    public double getAllGatherAmount;// 全部凑单满赠更多
    public double getGatherOtherAmount;// 凑其他满赠更多
    public double gatherSaveAmount;// 凑单节省N元
    public int saleSpecQuantity;
    public String priceunit; // 下单单位
    public int specQuantity; // 订货规格
    public boolean showGather = false;// 是否显示凑单

    public String getGatherCountDesc() {
        return specQuantity == saleSpecQuantity ? gatherCount + "件" : gatherCount * saleSpecQuantity + priceunit;
    }

    public String getCannotGatherCountDesc() {
        return specQuantity == saleSpecQuantity ? cannotGatherCount + "件" : cannotGatherCount * saleSpecQuantity + priceunit;
    }
}
