/*
 * Computes shopping-cart money figures in BigDecimal and returns them as a double or as a display
 * string. sumCouponDiscount walks the cart's skus and adds calcCouponDiscount for each sku flagged
 * isUseCoupon. buildCouponTips compares an order total against the coupon tiers returned by
 * CouponTipsUtil. It reads those tiers as ascending by useOrderAmountFrom: the first is the lowest
 * threshold and the last the highest.
 */
package com.mirito.shopmall.product.shopcart.presenter;

import android.content.Context;

import com.ejiupi2.common.rsbean.CouponVO;
import com.ejiupi2.coupons.CouponTipsUtil;
import com.mirito.shopmall.product.shopcart.datamodel.ProductCanGatherCountVo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShowVo;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderAmountPresenter {

    public OrderAmountPresenter() {
    }

    /**
     * Each sku without a matching record in gatherCountVos gets a fresh count record. Only skus
     * with isUseCoupon set add to the total; the others add nothing.
     */
    public double sumCouponDiscount(List<ShopCartShopCarProductSkuVO> skuVOList, ShopCartShowVo shopCartShowVo) {
        BigDecimal couponDiscount = BigDecimal.ZERO;
        ArrayList<ProductCanGatherCountVo> gatherCountVos = new ArrayList<>();
        for (ShopCartShopCarProductSkuVO vo : skuVOList) {
            ProductCanGatherCountVo findGatherCountVo = findGatherCountVo(gatherCountVos, vo.shopCartId);
            if (findGatherCountVo == null) {
                // A new record counts all of buyCount as cannotGatherCount with gatherCount 0, so
                // calcCouponDiscount prices every unit at the regular price.
                ProductCanGatherCountVo countVo = new ProductCanGatherCountVo();
                countVo.cannotGatherCount = vo.buyCount;
                countVo.gatherCount = 0;
                countVo.saleSpecQuantity = vo.saleSpecQuantity;
                countVo.specQuantity = vo.specQuantity;
                countVo.priceunit = vo.priceunit;
                countVo.shopcarId = vo.shopCartId;
                if (vo.isUseCoupon) {
                    couponDiscount = couponDiscount.add(calcCouponDiscount(vo, countVo));
                }
            } else {
                if (vo.isUseCoupon) {
                    couponDiscount = couponDiscount
                            .add(calcCouponDiscount(vo, findGatherCountVo));
                }
            }
        }

        // Sums stay in BigDecimal until this point, so the conversion to double happens once, on
        // the final total.
        return couponDiscount.doubleValue();
    }

    /**
     * Linear search by shopcarId; the first match wins and null means none. equals is called on
     * each stored record's id, so those ids must be non-null.
     */
    private ProductCanGatherCountVo findGatherCountVo(List<ProductCanGatherCountVo> list, String shopcarId) {
        for (ProductCanGatherCountVo productCanGatherCountVo : list) {
            if (productCanGatherCountVo.shopcarId.equals(shopcarId)) {
                return productCanGatherCountVo;
            }
        }
        return null;
    }

    /**
     * Result = (price − reducePrice) × (buyCount − gatherCount) × saleSpecQuantity +
     * (gatherOrderPrice − reducePrice) × gatherCount × saleSpecQuantity. For example, price 10,
     * reducePrice 2, buyCount 3, gatherCount 0 and saleSpecQuantity 6 give 8×3×6 = 144 plus a
     * gather part of 0.
     */
    private BigDecimal calcCouponDiscount(ShopCartShopCarProductSkuVO vo, ProductCanGatherCountVo countVo) {
        BigDecimal useCouponReducePrice = BigDecimal
                .valueOf(vo.price)
                .subtract(BigDecimal.valueOf(vo.reducePrice))
                .multiply(BigDecimal.valueOf(vo.buyCount - countVo.gatherCount))
                .multiply(BigDecimal.valueOf(vo.saleSpecQuantity));

        BigDecimal gatherUseCouponAmount = BigDecimal
                .valueOf(vo.gatherOrderPrice)
                .subtract(BigDecimal.valueOf(vo.reducePrice))
                .multiply(BigDecimal.valueOf(countVo.gatherCount))
                .multiply(BigDecimal.valueOf(vo.saleSpecQuantity));
        return BigDecimal.ZERO.add(useCouponReducePrice).add(gatherUseCouponAmount);
    }

    /**
     * Returns null when the show vo has no coupons or the util returns no tiers. With tiers 100→10
     * and 200→30: total 50 gives a gap of 50 to 满100减10, total 250 gives 已享满200减30, and total 150
     * gives 已享满100减10 plus a gap of 50 to 满200减30.
     */
    public String buildCouponTips(Context context, double total, ShopCartShowVo shopCartShowVo, String seekKey) {
        String message = null;
        if (shopCartShowVo.couponVOList == null || shopCartShowVo.couponVOList.isEmpty()) {
            return message;
        }
        List<CouponVO> coupons = CouponTipsUtil.getSpecialCouponTips(context, seekKey);
        if (coupons == null || coupons.size() == 0) {
            return message;
        }
        // The total is below the lowest tier, so the tip only names the gap to that first tier.
        if (total < coupons.get(0).useOrderAmountFrom) {
            CouponVO couponVO = coupons.get(0);
            double amountFrom = couponVO.useOrderAmountFrom;
            double amountTo = couponVO.amount;
            BigDecimal orderAmountGap = BigDecimal
                    .valueOf(amountFrom)
                    .subtract(BigDecimal.valueOf(total));
            message = "再购自营商品"
                    + Tools.formatDouble(orderAmountGap.doubleValue())
                    + "元，立享满" + Tools.formatDouble(amountFrom) + "减" + Tools.formatDouble(amountTo);
        } else {
            double maxAmountFrom = coupons.get(coupons.size() - 1).useOrderAmountFrom;
            double maxAmountTo = coupons.get(coupons.size() - 1).amount;
            // The total has reached the highest tier, so no further tier can be offered.
            if (total >= maxAmountFrom) {
                message = "已享满" + Tools.formatDouble(maxAmountFrom) + "减" + Tools.formatDouble(maxAmountTo);
            } else {
                // Reading coupons.get(i - 1) cannot underflow here: this branch needs total ≥ the
                // first threshold, so index 0 never matches. The last tier always matches because
                // total is below it, so the loop returns a message.
                for (int i = 0; i < coupons.size(); i++) {
                    CouponVO couponVO = coupons.get(i);
                    double amountFrom = couponVO.useOrderAmountFrom;
                    double amountTo = couponVO.amount;
                    if (total < amountFrom) {
                        CouponVO lastCoupon = coupons.get(i - 1);
                        double lastAmountFrom = lastCoupon.useOrderAmountFrom;
                        double lastAmountTo = lastCoupon.amount;
                        BigDecimal orderAmountGap = BigDecimal
                                .valueOf(amountFrom)
                                .subtract(BigDecimal.valueOf(total));
                        message = "已享满" + Tools.formatDouble(lastAmountFrom) + "减"
                                + Tools.formatDouble(lastAmountTo) + "，再购"
                                + Tools.formatDouble(orderAmountGap.doubleValue())
                                + "元，立享满" + Tools.formatDouble(amountFrom) + "减"
                                + Tools.formatDouble(amountTo);
                        return message;
                    }

                }
            }
        }
        return message;
    }

}
