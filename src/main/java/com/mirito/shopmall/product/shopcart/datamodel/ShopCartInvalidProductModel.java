/*
 * Row for one invalid cart product, holding the product, its reason and whether it is the last
 * product of its group.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

/**
 * 失效商品数据结构
 */
public class ShopCartInvalidProductModel extends ShopCartBaseDataModel {


    public ShopCartShopCarProductSkuVO skuVO;// 商品model

    public String invalidReason;//失效原因


    /**
     * Only the second constructor sets this; the first leaves it false and also leaves index
     * unset.
     */
    public boolean isLastProduct;// 是否是失效分组的最后一个商品

    public ShopCartInvalidProductModel(ShopCartShopCarProductSkuVO productSkuVO, String invalidReason) {
        this.skuVO = productSkuVO;
        // Here the product derives the shown reason from the given one through getInvalidReason,
        // while the other constructor stores the given reason directly.
        this.invalidReason = productSkuVO.getInvalidReason(invalidReason);
        this.invalid = true;
    }


    /**
     * serviceTime is not stored. invalidReason is used as the reason.
     */
    public ShopCartInvalidProductModel(int groupIndex, ShopCartShopCarProductSkuVO productSkuVO,
                                       String invalidReason, String serviceTime, boolean isLastProduct) {
        this.skuVO = productSkuVO;
        this.index = groupIndex;
        this.invalidReason = invalidReason;
        this.invalid = true;
        this.isLastProduct = isLastProduct;
    }
}
