/*
 * Header row for the group of invalid products: it stores the index, id and name and marks itself
 * as both invalid and a group.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

/**
 * 失效商品分组数据
 */
public class ShopCartInvalidGroupModel extends ShopCartBaseDataModel {

    public String groupId;
    // 分组名称
    public String groupName;


    public ShopCartInvalidGroupModel(int groupIndex, String groupId, String groupName) {
        this.groupId = groupId;
        this.index = groupIndex;
        this.groupName = groupName;
        this.invalid = true;
        this.isGroup = true;
    }
}
