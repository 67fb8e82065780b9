/*
 * Serializable tag on a cart product. ShopCartGroupModel treats a tag as a store coupon offer when
 * tagType is 店铺优惠券申领 and tagItemDetails is non-empty.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import com.ejiupi2.common.rsbean.TagItemDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 商品标签
 */
public class ShopCartProductTagItemVO implements Serializable{

    /**
     * Kept fixed so that tags serialized earlier still deserialize.
     */
    private static final long serialVersionUID = -5134315178251388309L;

    public String tagName;
    /**
     * 标签类型
     */
    public int tagType;
    public String tagDetail;
    public String value;
    public boolean useable;
    public List<TagItemDetail> tagItemDetails;
    public String color;

    @Override
    public String toString() {
        // Lists every field; tagItemDetails appears through the list's own toString.
        return "ShopCartProductTagItemVO{" +
                "tagName='" + tagName + '\'' +
                ", tagType=" + tagType +
                ", tagDetail='" + tagDetail + '\'' +
                ", value='" + value + '\'' +
                ", useable=" + useable +
                ", tagItemDetails=" + tagItemDetails +
                ", color=" + color +
                '}';
    }
}
