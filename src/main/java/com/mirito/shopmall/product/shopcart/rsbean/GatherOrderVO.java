/*
 * Holds one gather-order (凑单) promotion rule taken from the cart response and works out, for a
 * list of cart lines, the amounts that decide whether the gather prompt shows. getOrderAmount
 * prices the promoted lines from the matching items, and getCanGatherAmount totals the eligible
 * amount the rest of the cart contributes. getProductGatherCountList then hands that eligible
 * amount out to the promoted lines in list order. It writes each line's leftover back into the
 * ShopCarProductSkuVO through setGatherOtherAmount, so the line objects passed in are changed.
 */
package com.mirito.shopmall.product.shopcart.rsbean;

import com.ejiupi2.common.rsbean.GatherOrderItemVO;
import com.ejiupi2.common.rsbean.ShopCarProductSkuVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.datamodel.ProductCanGatherCountVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GatherOrderVO implements Serializable {
    public String activityId;
    public String name;
    public String beginDate;
    public String endData;
    public int state;
    public boolean isCumulative;
    public List<GatherOrderItemVO> items;
    // 黑名单商品编号
    public List<String> productSkuBlackList;
    public boolean originalPricePurchase;

    @Override
    public String toString() {
        return "GatherOrderVO{" +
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
     * For each line with gatherOrderPrice > 0 it adds orderAmount × buyCount for every item whose
     * productSkuId matches, so two matching items both add. A null items list gives 0. Example:
     * orderAmount 16 and buyCount 5 give 80.
     */
    public double getOrderAmount(ArrayList<ShopCarProductSkuVO> datas) {
        BigDecimal totalAmount = BigDecimal.valueOf(0.0);
        for (ShopCarProductSkuVO productSkuVO : datas) {
            if (productSkuVO.gatherOrderPrice > 0 && items != null) {
                for (GatherOrderItemVO gatherOrderItemVO : items) {
                    if (gatherOrderItemVO.productSkuId.equals(productSkuVO.productSkuId)) {
                        totalAmount = totalAmount.add(gatherOrderItemVO.orderAmount.multiply(BigDecimal.valueOf(productSkuVO.buyCount)));
                    }
                }
            }
        }
        return totalAmount.doubleValue();
    }

    /**
     * True only when the promoted amount is positive and strictly greater than the eligible
     * amount, so equal amounts hide the prompt.
     */
    public boolean showGather(ArrayList<ShopCarProductSkuVO> datas) {
        double orderAmount = getOrderAmount(datas);
        if (orderAmount <= 0) {
            return false;
        }
        return orderAmount > getCanGatherAmount(datas);
    }

    /**
     * Nothing is counted while productSkuBlackList is null, because the condition needs a non-null
     * list. Lines that are blacklisted, presale or in the 合作 sale mode are skipped.
     */
    public double getCanGatherAmount(ArrayList<ShopCarProductSkuVO> datas) {
        double canGatherAmount = 0.0;
        for (ShopCarProductSkuVO productSkuVO : datas) {
            if (productSkuBlackList != null &&
                    !productSkuBlackList.contains(productSkuVO.productSkuId) &&
                    !productSkuVO.isPresaleProduct() && productSkuVO.saleMode != ApiConstants.ProductSaleMode.合作
                    .model) {
                // The quantity is capped by stock: buyCount 5 with storeCount 3 counts 3.
                int count = productSkuVO.buyCount > productSkuVO.storeCount ? productSkuVO.storeCount : productSkuVO
                        .buyCount;
                // Non-promoted lines add (price − reducePrice) × count × saleSpecQuantity.
                // Promoted lines add only when they are 组合商品, and then without the
                // saleSpecQuantity factor.
                if (productSkuVO.gatherOrderPrice <= 0) {
                    // 非凑单商品按数量和规格累加
                    canGatherAmount = BigDecimal.valueOf(canGatherAmount).add(BigDecimal.valueOf(productSkuVO.price)
                            .subtract(BigDecimal.valueOf(productSkuVO.reducePrice))
                            .multiply(BigDecimal.valueOf(count))
                            .multiply(BigDecimal.valueOf(productSkuVO.saleSpecQuantity)))
                            .doubleValue();
                } else {
                    // 凑单商品中只有组合商品才累加
                    if (productSkuVO.productType == ApiConstants.ProductType.组合商品.type) {
                        canGatherAmount = BigDecimal.valueOf(canGatherAmount).add(BigDecimal.valueOf(productSkuVO.price)
                                .subtract(BigDecimal.valueOf(productSkuVO.reducePrice))
                                .multiply(BigDecimal.valueOf(count))).doubleValue();
                    }
                }
            }
        }
        return canGatherAmount;
    }

    /**
     * The shortfall is order amount minus eligible amount, and it is negative when the eligible
     * amount is larger.
     */
    public double getGatherLesPrice(ArrayList<ShopCarProductSkuVO> datas) {
        return BigDecimal.valueOf(getOrderAmount(datas)).subtract(BigDecimal.valueOf(getCanGatherAmount(datas))).doubleValue();
    }

    /**
     * 算出每个凑单商品可凑单的数量
     * <p>
     * 可凑单金额分配法则：按照商品列表的商品顺序去先占用可凑单金额
     * 例如：有相同商品金额为16元，有5盒。可凑单金额为78元
     * 计算商品可凑单数量为 4（整除），不可凑单数量为1，
     * 商品占用可凑单金额为64元，剩下14元留给后面的商品
     *
     * @param datas
     * @return
     */
    public List<ProductCanGatherCountVo> getProductGatherCountList(ArrayList<ShopCarProductSkuVO> datas) {
        // Returns one entry per promoted line, in list order.
        List<ProductCanGatherCountVo> result = new ArrayList<>();
        List<ShopCarProductSkuVO> list = new ArrayList<>();
        double canGatherAmount = getCanGatherAmount(datas);
        for (ShopCarProductSkuVO productSkuVO : datas) {
            if (productSkuVO.gatherOrderPrice > 0) {
                list.add(productSkuVO);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            ShopCarProductSkuVO productSkuVO = list.get(i);
            if (i == 0) {
                productSkuVO.setGatherOtherAmount(getOtherAmountLes(canGatherAmount, productSkuVO));
            } else {
                ShopCarProductSkuVO preProductSkuVO = list.get(i - 1);
                productSkuVO.setGatherOtherAmount(getOtherAmountLes(preProductSkuVO.getGatherOtherAmount(),
                        productSkuVO));
            }
        }

        // The second pass needs the leftovers stored by the first, so the two loops must run in
        // this order.
        for (int i = 0; i < list.size(); i++) {
            ShopCarProductSkuVO productSkuVO = list.get(i);
            if (i == 0) {
                result.add(getProductCanGatherCountVo(canGatherAmount, productSkuVO));
            } else {
                ShopCarProductSkuVO preProduct = list.get(i - 1);
                result.add(getProductCanGatherCountVo(preProduct.getGatherOtherAmount(), productSkuVO));
            }
        }
        return result;
    }

    /**
     * @param canGatherAmount 可凑单金额
     */
    public ProductCanGatherCountVo getProductCanGatherCountVo(double canGatherAmount, ShopCarProductSkuVO productSkuVO) {
        ProductCanGatherCountVo vo = new ProductCanGatherCountVo();
        vo.shopcarId = productSkuVO.shopCartId;
        int buyCount = productSkuVO.buyCount;
        double gatherPrice = getGatherAmount(productSkuVO) != null ? getGatherAmount(productSkuVO)
                .doubleValue() : 0.0;
        // The division truncates, so 78 / 16 gives 4. When no item matches, gatherPrice is 0, the
        // count is 0 and the whole buyCount becomes cannotGatherCount.
        int canBuyCountByCanGatherAmount = gatherPrice > 0 ? (int) (canGatherAmount / gatherPrice) : 0;
        // The count is capped at buyCount. In the example, 4 are gathered, 1 is not and
        // isAllGather is false.
        vo.gatherCount = canBuyCountByCanGatherAmount < buyCount ? canBuyCountByCanGatherAmount : buyCount;
        vo.cannotGatherCount = productSkuVO.buyCount - vo.gatherCount;
        vo.isAllGather = productSkuVO.buyCount == vo.gatherCount;
        vo.saleSpecQuantity = productSkuVO.saleSpecQuantity;
        vo.specQuantity = productSkuVO.specQuantity;
        vo.priceunit = productSkuVO.priceunit;
        return vo;
    }

    /**
     * Returns the first matching item's orderAmount, or null when items is null or no SKU matches.
     */
    private BigDecimal getGatherAmount(ShopCarProductSkuVO productSkuVO) {
        if (items == null) {
            return null;
        }
        for (GatherOrderItemVO gatherOrderItemVO : items) {
            if (gatherOrderItemVO.productSkuId.equals(productSkuVO.productSkuId)) {
                return gatherOrderItemVO.orderAmount;
            }
        }
        return null;
    }

    /**
     * Repeats the count rule of getProductCanGatherCountVo and returns the amount still free
     * afterwards. With no matching item, the input comes back unchanged.
     */
    public double getOtherAmountLes(double canGatherAmount, ShopCarProductSkuVO productSkuVO) {
        int buyCount = productSkuVO.buyCount;
        double gatherPrice = getGatherAmount(productSkuVO) != null ? getGatherAmount(productSkuVO)
                .doubleValue() : 0.0;
        int canBuyCountByCanGatherAmount = gatherPrice > 0 ? (int) (canGatherAmount / gatherPrice) : 0;
        int gatherCount = canBuyCountByCanGatherAmount < buyCount ? canBuyCountByCanGatherAmount : buyCount;
        double costAmount = gatherPrice * gatherCount;
        return BigDecimal.valueOf(canGatherAmount).subtract(BigDecimal.valueOf(costAmount)).doubleValue();

    }

    /**
     * Returns the first entry whose shopcarId equals the given id, or a new empty object when none
     * matches.
     */
    public ProductCanGatherCountVo getProductGatherVo(String shopCarId, List<ProductCanGatherCountVo>
            listGatherVo) {
        ProductCanGatherCountVo vo = new ProductCanGatherCountVo();
        for (ProductCanGatherCountVo tempVo : listGatherVo) {
            if (tempVo.shopcarId.equals(shopCarId)) {
                vo = tempVo;
                break;
            }
        }
        return vo;
    }
}
