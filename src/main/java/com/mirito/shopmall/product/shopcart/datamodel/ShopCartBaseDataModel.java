package com.mirito.shopmall.product.shopcart.datamodel;

import android.text.TextUtils;

import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模型基类
 */
public class ShopCartBaseDataModel implements Serializable {
    /**
     * Base for both group headers and product rows in the cart list.
     */
    public boolean isGroup; // 是group subGroup
    public int groupType;  // 几种Model类型 在ShopCartGroupType枚举中
    public boolean checked = true; // 是否是选中状态

    public boolean inEditMode = false; // 在编辑状态的时候 是true 忽略不可编辑的

    public String groupId = ""; // 对应promotionid
    public int index; // 在第几个group
    public boolean invalid = false; // 产品是否是无效产品
    public boolean hasDealerCoupons = false;  // 是否有经销商优惠券,默认无

    /**
     * Product models are stored as base models, one for one and in the same order; an empty input
     * gives an empty list.
     */
    public static List<ShopCartBaseDataModel> parseFromProductModels(List<ShopCartProductModel> productList) {
        List<ShopCartBaseDataModel> result = new ArrayList<>();
        for (ShopCartProductModel productModel : productList) {
            result.add(productModel);
        }
        return result;
    }

    /**
     * Two group rows of one class are equal when they share a non-empty groupId; any other model,
     * a product row or one with the default "" id, is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        // null and other types are not equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ShopCartBaseDataModel model = (ShopCartBaseDataModel) o;
        if (isGroup && model.isGroup && !TextUtils.isEmpty(model.groupId) && model.groupId.equals(groupId)) {
            return true;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return isGroup && !TextUtils.isEmpty(groupId) ? groupId.hashCode() : super.hashCode();
    }

    public boolean isCoope() {
        return groupType == ShopCartEnum.ShopCartGroupType.合作商产品.groupType;
    }
}
