/*
 * Describes one gather-order promotion and works out how much of it each cart product can use.
 * getProductGatherCountList first totals the qualifying cart value with getCanGatherAmount. It
 * then walks the products that have a gather price in cart order, and each product receives the
 * budget left over by the one before. getProductCanGatherCountVo turns that budget into a number
 * of units, using the per-unit amount that getGatherAmount finds in items. It writes both the
 * leftover budget and the result back onto the product.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 凑单活动
 */
public class ShopCartGatherOrderVO implements Serializable {

    public String activityId;

    public String name;
    public String beginDate;
    public String endData;
    // 状态 开始 0、结束 1、禁用 2
    public int state;
    public boolean isCumulative;
    /**
     * Searched by productSkuId in getGatherAmount; the orderAmount of the matching entry is what
     * one unit of that product takes from the budget.
     */
    public List<ShopCartGatherOrderItemVO> items;// 凑单商品
    /**
     * When this list is null, getCanGatherAmount counts no product, so the whole gather budget is
     * 0.
     */
    public List<String> productSkuBlackList;// 黑名单
    public boolean originalPricePurchase;// true按原价购买

    @Override
    public String toString() {
        return "ShopCartGatherOrderVO{" +
                "activityId='" + activityId + '\'' +
                ", name='" + name + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", endData='" + endData + '\'' +
                ", state=" + state +
                ", isCumulative=" + isCumulative +
                ", items=" + items +
                ", productSkuBlackList=" + productSkuBlackList +
                ", originalPricePurchase=" + originalPricePurchase +
                '}';
    }

    /**
     * 可以用来凑单的金额
     */
    public double getCanGatherAmount(List<ShopCartShopCarProductSkuVO> goodsInfoList) {
        // The sum goes through BigDecimal and is converted back to double after each product, so
        // each addition is done in decimal arithmetic.
        double totalAmount = 0.0;
        for (ShopCartShopCarProductSkuVO vo : goodsInfoList) {
            // 有黑名单且不在黑名单中、不是预售商品、非合作或经销商商品、非限时惠商品
            if (productSkuBlackList != null &&
                    !productSkuBlackList.contains(vo.productSkuId) &&
                    !vo.isPresaleProduct() &&
                    (vo.saleMode != ShopCartEnum.ProductSaleMode.合作.model && vo.saleMode != ShopCartEnum.ProductSaleMode.经销商.model) &&
                    (vo.productType != ApiConstants.ProductType.限时惠商品.type)) {
                int gatherCount = vo.getGatherCount();
                // A product without a gather price adds (price - reducePrice) * gatherCount *
                // saleSpecQuantity; for example price 10, reducePrice 2, gatherCount 3 and
                // saleSpecQuantity 6 add 144. A product with a gather price adds only if it is a
                // combo product, and then without saleSpecQuantity.
                if (vo.gatherOrderPrice <= 0) {
                    totalAmount = BigDecimal.valueOf(totalAmount).add(
                            BigDecimal.valueOf(vo.price).subtract(BigDecimal.valueOf(vo.reducePrice)).multiply(BigDecimal
                                    .valueOf(gatherCount)).multiply(BigDecimal.valueOf(vo.saleSpecQuantity)))
                            .doubleValue();

                } else {
                    if (vo.productType == ShopCartEnum.ProductType.组合商品.type) {
                        totalAmount = BigDecimal.valueOf(totalAmount).add(
                                BigDecimal.valueOf(vo.price).subtract(BigDecimal.valueOf(vo.reducePrice)).multiply(BigDecimal.valueOf(gatherCount)))
                                .doubleValue();
                    }
                }
            }
        }
        return totalAmount;
    }

    /**
     * Returns one result for each product whose gatherOrderPrice is above 0, in cart order; null
     * entries and products without a gather price are skipped.
     */
    public List<ProductCanGatherCountVo> getProductGatherCountList(List<ShopCartShopCarProductSkuVO> goodsInfoList) {
        List<ProductCanGatherCountVo> productCountList = new ArrayList<ProductCanGatherCountVo>();
        List<ShopCartShopCarProductSkuVO> list = new ArrayList<>();
        ProductCanGatherCountVo productCountVo;
        double totalGatherOtherAmount;
        double totalGatherAmount = getCanGatherAmount(goodsInfoList);
        for (ShopCartShopCarProductSkuVO skuVO : goodsInfoList) {
            boolean canGatherProductPrice = skuVO != null && skuVO.gatherOrderPrice > 0;
            if (canGatherProductPrice) {
                list.add(skuVO);
            }
        }
        for (int index = 0, size = list.size(); index < size; index++) {
            ShopCartShopCarProductSkuVO datum = list.get(index);
            // 第一个使用所有金额凑单，之后每一个商品使用前一个商品的剩余金额
            totalGatherOtherAmount = index == 0 ? totalGatherAmount : list.get(index - 1).getGatherOtherAmount();
            productCountVo = getProductCanGatherCountVo(totalGatherOtherAmount, datum);
            productCountList.add(productCountVo);
        }
        return productCountList;
    }

    /**
     * Example: per-unit amount 20, gatherable count 3 and budget 50 give allGatherAmount 60,
     * leftover 0, gatherCount 2, cannotGatherCount 1, isAllGather false and getGatherOtherAmount
     * 10.
     */
    public ProductCanGatherCountVo getProductCanGatherCountVo(double totalGatherAmount, ShopCartShopCarProductSkuVO datum) {
        ProductCanGatherCountVo productCountVo = new ProductCanGatherCountVo();
        // 购物车id
        productCountVo.shopcarId = datum.shopCartId;
        // A negative budget is treated as 0, which yields a count of 0.
        totalGatherAmount = totalGatherAmount <= 0 ? 0.0 : totalGatherAmount;
        // 可凑单数量
        int gatherableCount = datum.getGatherCount();
        // 单个商品的凑单金额
        BigDecimal gatherAmountBigDecimal = getGatherAmount(datum);
        // A product with no entry in items gets amount 0, so its count is 0 and its whole budget
        // passes on as the leftover.
        double amount = gatherAmountBigDecimal != null ? gatherAmountBigDecimal.doubleValue() : 0.0;
        double allGatherAmount = gatherableCount * amount;
        double otherAmount = BigDecimal.valueOf(totalGatherAmount).subtract(BigDecimal
                .valueOf(allGatherAmount)).doubleValue();
        // The leftover is floored at 0, so later products never receive a negative budget.
        if (otherAmount <= 0) {
            otherAmount = 0.0;
            totalGatherAmount = totalGatherAmount <= 0.0 ? 0.0 : totalGatherAmount;
        }
        datum.setGatherOtherAmount(otherAmount);

        // With amount 20 and budget 50, the count is 2, because the cast to int truncates. It is
        // then capped at gatherableCount.
        int count = amount > 0 ? (int) (totalGatherAmount / amount) : 0;
        // 可凑数
        productCountVo.gatherCount = count >= gatherableCount ? gatherableCount : count;

        productCountVo.cannotGatherCount = gatherableCount - productCountVo.gatherCount;
        // 是否能完成整凑单
        productCountVo.isAllGather = gatherableCount == productCountVo.gatherCount;
        productCountVo.saleSpecQuantity = datum.saleSpecQuantity;
        productCountVo.specQuantity = datum.specQuantity;
        // 计量单位
        productCountVo.priceunit = datum.priceunit;
        // 金额
        productCountVo.getAllGatherAmount = allGatherAmount;
        // 还可领取金额
        if (!productCountVo.isAllGather) {
            // Set only when not every unit fits; it is the shortfall between the full amount and
            // the budget.
            productCountVo.getGatherOtherAmount = productCountVo.getAllGatherAmount - totalGatherAmount;
        }
        // The saving for all gatherable units at the gather price; for example price 12,
        // gatherOrderPrice 10, count 3 and saleSpecQuantity 6 give 36.
        productCountVo.gatherSaveAmount = (datum.price - datum.gatherOrderPrice) * gatherableCount * datum.saleSpecQuantity;

        // 是否显示凑单列表的提示
        productCountVo.showGather = true;
        datum.productCanGatherCountVo = productCountVo;

        return productCountVo;
    }

    /**
     * Returns the orderAmount of the first entry with a matching productSkuId, or null when no
     * entry matches.
     */
    private BigDecimal getGatherAmount(ShopCartShopCarProductSkuVO datum) {
        BigDecimal substantialAmount = null;
        for (ShopCartGatherOrderItemVO item : items) {
            if (item.productSkuId.equals(datum.productSkuId)) {

                substantialAmount = item.orderAmount;
                break;
            }
        }
        return substantialAmount;
    }

}
