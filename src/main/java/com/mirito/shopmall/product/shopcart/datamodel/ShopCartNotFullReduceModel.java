/*
 * Group-level row that carries only its group index and no other data.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

/**
 * 描述：未满减的结果
 */

public class ShopCartNotFullReduceModel extends ShopCartBaseDataModel {

    public ShopCartNotFullReduceModel(int groupIndex) {
        this.isGroup = true;
        this.index = groupIndex;
    }
}
