/*
 * Turns a cart SKU into a ShopCartCache entity for the local database. toShopCartCache first
 * rewrites the SKU's productType and sourceId from its promotion type. It then copies fields onto
 * the entity, adding two flags computed by the private helpers.
 */
package com.mirito.shopmall.product.shopcart.utils;

import com.ejiupi2.common.rsbean.ProductGroupInfoVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

public class ShopCartCacheUtils {

    /**
     * 将购物车商品转换为本地缓存对象
     *
     * @param sourceData
     * @return
     */
    public ShopCartCache toShopCartCache(ShopCartShopCarProductSkuVO sourceData) {

        // 根据促销类型赋值 ProductType，限时惠、组合产品需要根据促销类型重新赋值
        int promotionType = sourceData.getPromotionType();
        // The source object is changed in place, so the caller sees the new productType. sourceId
        // takes the promotion id only for 限时惠 and 组合产品 and is left unchanged otherwise.
        if (promotionType == ApiConstants.PromotionType.限时惠.type) {
            sourceData.productType = ApiConstants.ProductType.限时惠商品.type;
            sourceData.sourceId = sourceData.getPromotionId();
        } else if (promotionType == ApiConstants.PromotionType.组合产品.type) {
            sourceData.productType = ApiConstants.ProductType.组合商品.type;
            sourceData.sourceId = sourceData.getPromotionId();
        } else {
            // 其他类型，默认为普通商品类型
            sourceData.productType = ApiConstants.ProductType.普通商品.type;
        }

        // The entity setters are overloads told apart only by argument type, so the Java type of
        // each copied field decides which setter runs. Changing a field's type can route it to
        // another setter without a compile error.
        ShopCartCache item = new ShopCartCache();
        item.d(sourceData.shopCartId);
        item.b(YDatabase.c);
        item.f(YDatabase.d);
        item.a(0);
        item.b(sourceData.buyCount);
        item.a(sourceData.getLocalPrice());
        item.a(sourceData.productSkuId);
        item.b(sourceData.getLocalReducePrice());
        item.c(sourceData.saleSpecQuantity);
        item.d(sourceData.productType);
        item.c(sourceData.productSaleSpecId);
        item.e(sourceData.priceunit);
        item.g(sourceData.sourceId);
        // Boolean.valueOf and Integer.valueOf pass boxed values, which selects the Boolean and
        // Integer overloads rather than primitive ones such as the a(0) call above.
        item.a(Boolean.valueOf(isCouponApplicable(sourceData)));
        item.f(sourceData.getSkuShopId());
        item.h(sourceData.specialAreaId);
        item.a(Integer.valueOf(sourceData.saleMode));
        item.b(Boolean.valueOf(sourceData.unpackSale));

        // 是否按专区起送
        item.c(Boolean.valueOf(isLeastOrderByZone(sourceData)));
        return item;
    }

    // 是否按专区起送
    private boolean isLeastOrderByZone(ShopCartShopCarProductSkuVO sourceData) {
        // The checks run left to right and stop at the first true one. The productGroupInfo null
        // test must come before leastOrderGroupType is read, or a null group would throw
        // NullPointerException.
        if (StringUtil.b(sourceData.shopCartId) ||
                sourceData.productGroupInfo == null ||
                //无起送规则、专区起送
                sourceData.productGroupInfo.leastOrderGroupType == ProductGroupInfoVO.LeastOrderGroupType.按专区起送.type) {
            return true;
        }

        return false;
    }

    // 是否适用优惠券
    // 合作商品或不支持优惠券时不可用
    private boolean isCouponApplicable(ShopCartShopCarProductSkuVO sourceData) {
        // Returns true only when both conditions hold: the sale mode is not 合作 and isUseCoupon is
        // set.
        if (sourceData.saleMode != ApiConstants.ProductSaleMode.合作.model &&
                sourceData.isUseCoupon) {
            return true;
        }

        return false;
    }
}
