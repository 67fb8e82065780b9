/*
 * Serializable group of cart products for one company. It holds the minimum order amount, delivery
 * fee, ordering rule, discount and gather-order data that ShopCartGroupModel turns into a cart
 * group row. A leastBuyAmount of 0 is replaced by the app setting for non-dealer groups.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * 每个分组的返回对象
 */
public class ShopCartGroupRo implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize; changing it breaks that.
     */
    private static final long serialVersionUID = -5764144415322494709L;

    /**
     * Id
     */
    public String companyId;

    /**
     * 名称
     */
    public String companyName;

    /**
     * 分组类型
     */
    public int groupType;
    /**
     * 分组最小起订金额
     */
    public double leastBuyAmount;

    /**
     * 商品sku列表
     */
    public List<ShopCartShopCarProductSkuVO> productSkus;


    /**
     * 商家优惠券
     */
    public DisCountVo discountVO;

    /**
     * 邮费
     */
    public double deliveryFeeAmount;

    /**
     * 未满起订量是否允许下单
     */
    public boolean notAttainLeastBuyCanOrder;

    /**
     * 凑单信息
     */
    public ShopCartGatherOrderVO gatherOrder;

    /**
     * gatherOrder is not included in the string.
     */
    @Override
    public String toString() {
        return "ShopCartGroupRo{" +
                "companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", groupType=" + groupType +
                "," +
                "leastBuyAmount=" + leastBuyAmount +
                ", productSkus=" + productSkus +
                ", discountVO=" + discountVO +
                ", deliveryFeeAmount=" + deliveryFeeAmount +
                ", notAttainLeastBuyCanOrder=" + notAttainLeastBuyCanOrder +
                '}';
    }
}
