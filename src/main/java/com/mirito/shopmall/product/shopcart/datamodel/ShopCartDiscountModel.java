/*
 * Group header row for one coupon group, holding the coupon progress in reduceVo. The constructor
 * and updateShowData both call getReduceVo, which collects gather splits from every group of the
 * cart, prices each given line through getTotalPrice, sums amount and pieces, and then applies the
 * coupon's multiplied or tiered rule, by amount or by pieces, to set the met values and the text.
 * updateShowData reruns this with the adapter's current selection, so reduceVo holds the result of
 * the latest run.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 赠券 不包含活动组
 * Header row for a coupon group; reduceVo stays null when the group has no discountVO.
 */
public class ShopCartDiscountModel extends ShopCartBaseDataModel {
    private static final long serialVersionUID = -7038260617996103906L;

    /**
     * Group data whose discountVO and productSkus drive the calculation.
     */
    public ShopCartGroupRo groupRo; // 组数据
    /**
     * Whole cart payload; every group's gatherOrder is read from it.
     */
    public ShopCartShopCarRO shopCarRO;
    public ReduceVo reduceVo;

    /**
     * Marks the row as a group at the given index; groupId keeps its default, so equals treats the
     * row as equal only to itself until a caller sets it.
     */
    public ShopCartDiscountModel(int index, ShopCartGroupRo groupRo, List<ShopCartProductModel> productList, List<ShopCartShopCarProductSkuVO> allCanBuyProductSKuVos, ShopCartShopCarRO shopCarRO) {
        this.groupRo = groupRo;
        this.index = index;
        this.isGroup = true;
        this.shopCarRO = shopCarRO;
        if (groupRo.discountVO != null) {
            reduceVo = getReduceVo(groupRo.discountVO, productList, shopCarRO, allCanBuyProductSKuVos);

        }
    }

    /**
     * Sums over groupProductArr as given; gather splits come from every group in shopCarVO, each
     * limited to the skus in allCanBuyProductSKuVos. desc starts with the coupon name and gets a
     * rule clause appended.
     */
    private ReduceVo getReduceVo(DisCountVo disCountVo, List<ShopCartProductModel> groupProductArr, ShopCartShopCarRO shopCarVO, List<ShopCartShopCarProductSkuVO> allCanBuyProductSKuVos) {
        ReduceVo resultReduceVo = new ReduceVo();
        String desc = disCountVo.discountName + ","; // 赠券名称
        int curCalCount = 0; // 当前计算的件数
        resultReduceVo.meetForCount = 0;
        BigDecimal curCalAmount = BigDecimal.ZERO; // 当前计算的金额
        List<ProductCanGatherCountVo> productGatherCountList = new ArrayList<>();
        if (shopCarVO.groupList != null && shopCarVO.groupList.size() > 0) {
            for (int i = 0; i < shopCarVO.groupList.size(); i++) {
                ShopCartGroupRo shopCartShopCarGroupVO = shopCarVO.groupList.get(i);

                // Groups without gatherOrder add nothing, so their lines are priced below as fully
                // non-gathered.
                if (shopCartShopCarGroupVO != null && shopCartShopCarGroupVO.gatherOrder != null) {
                    // 分箱计算凑单信息,同赠券下全部计算
                    productGatherCountList.addAll(shopCartShopCarGroupVO.gatherOrder.getProductGatherCountList(filterGroupProduct(allCanBuyProductSKuVos, shopCartShopCarGroupVO.productSkus)));
                }
            }
        }
        // 按件数，按照多组，获取购物车产品的总件数
        for (ShopCartProductModel productModel : groupProductArr) {
            // Pieces are summed in buyCount units and are not multiplied by saleSpecQuantity,
            // unlike the amount.
            curCalCount += productModel.skuVO.buyCount;
            // The first split with the same shopCartId wins; a line with none is priced with
            // gatherCount 0, so every unit uses the regular price.
            ProductCanGatherCountVo canGatherCountVo = getProductCanGatherCountVoByShopCartId(productGatherCountList, productModel.skuVO.shopCartId);
            if (canGatherCountVo == null) {
                ProductCanGatherCountVo countVo = new ProductCanGatherCountVo();
                countVo.cannotGatherCount = productModel.skuVO.buyCount;
                countVo.gatherCount = 0;
                countVo.saleSpecQuantity = productModel.skuVO.saleSpecQuantity;
                countVo.specQuantity = productModel.skuVO.specQuantity;
                countVo.priceunit = productModel.skuVO.priceunit;
                countVo.shopcarId = productModel.skuVO.shopCartId;
                curCalAmount = curCalAmount.add(getTotalPrice(productModel.skuVO, countVo));
            } else {
                curCalAmount = curCalAmount.add(getTotalPrice(productModel.skuVO, canGatherCountVo));
            }
        }

        // 筛选给予的模式，分为倍数，无级
        if (disCountVo.giveMode == ShopCartEnum.GiveMode.倍增.mode) {// 倍数
            // Only the first tier is read; with no tiers the text stays just the name and all
            // values stay zero.
            if (disCountVo.giveModeItems != null && disCountVo.giveModeItems.size() > 0) {
                BigDecimal everyMeetAmount = disCountVo.giveModeItems.get(0).meetAmount;
                BigDecimal everyReduceAmount = disCountVo.giveModeItems.get(0).reduceAmount;
                int everyMeetProductCount = disCountVo.giveModeItems.get(0).meetCount;

                if (disCountVo.discountType == ApiConstants.ShopCartDiscountType.按订单金额.type) {// 倍数-按金额
                    // Whole multiples reached, rounded down: threshold 100, reduce 10 and amount
                    // 250 give 2, so 200 is met and 20 is taken off.
                    int countX = curCalAmount.divide(everyMeetAmount, 0, RoundingMode.DOWN).intValue(); // 整数倍数
                    // Only read when countX is 0, where the amount is below the threshold, so the
                    // shortfall is positive; e.g. 100 minus 70 gives 30.
                    double shortfallAmount = disCountVo.giveModeItems.get(0).meetAmount.subtract(curCalAmount).doubleValue();
                    if (countX == 0) {
                        // With nothing bought, the text only states the offer; any amount below
                        // the threshold also shows the shortfall.
                        if (curCalAmount.doubleValue() == 0) {// 进入赠券
                            desc = desc + "购满" + Tools.formatDouble(everyMeetAmount.doubleValue()) + "元," + "可减" + Tools.formatDouble(everyReduceAmount.doubleValue()) + "元";
                        } else { // 累计
                            desc = desc + "购满" + Tools.formatDouble(everyMeetAmount.doubleValue()) + "元," + "可减" + Tools.formatDouble(everyReduceAmount.doubleValue()) + "元," + "还差" + Tools.formatDouble(shortfallAmount) + "元";
                        }
                    } else {
                        // 已满足之后
                        BigDecimal actualMeetAmount = everyMeetAmount.multiply(new BigDecimal(countX));
                        BigDecimal actualReduceAmount = everyReduceAmount.multiply(new BigDecimal(countX));
                        resultReduceVo.meetAmount = actualMeetAmount; // 满足金额
                        resultReduceVo.reduceAmount = actualReduceAmount;// 减少金额
                        desc = desc + "已购满" + Tools.formatDouble(actualMeetAmount.doubleValue()) + "元," + "已减" + Tools.formatDouble(actualReduceAmount.doubleValue()) + "元";
                    }
                } else {// 倍数-按件数
                    // 需要的件数
                    int countNext = curCalCount - everyMeetProductCount;
                    // countNext is pieces minus threshold: 12 pieces against 5 gives 7, so the
                    // coupon is met; 3 pieces gives -2, and the text shows 2 still needed.
                    if (countNext >= 0) {// 满足
                        int multiple = 0;
                        // Guards the division: a zero threshold is always met here but leaves
                        // multiple at 0, so 0 pieces are met and nothing is taken off.
                        if (everyMeetProductCount != 0){
                            multiple = curCalCount / everyMeetProductCount;
                        }
                        // Pieces are rounded down to whole multiples: 12 pieces, threshold 5 and
                        // reduce 3 give multiple 2, 10 pieces met and 6 off.
                        int meetForCountX = multiple * everyMeetProductCount; // 满足之后的总数
                        BigDecimal reduceForCountX = everyReduceAmount.multiply(new BigDecimal(multiple)); // 赠送优惠券的总金额
                        resultReduceVo.meetForCount = meetForCountX; // 购买满足的件数
                        resultReduceVo.reduceAmount = reduceForCountX; // 已减的金额
                        desc = desc + "已购满" + meetForCountX + "件," + "已减" + Tools.formatDouble(reduceForCountX.doubleValue()) + "元";
                    } else {
                        // When the coupon is unmet, meetForCount holds the threshold itself, not
                        // the pieces bought, and nothing is taken off.
                        resultReduceVo.meetForCount = everyMeetProductCount;
                        resultReduceVo.reduceAmount = BigDecimal.ZERO;
                        desc = desc + "购满" + everyMeetProductCount + "件," + "可减" + Tools.formatDouble(everyReduceAmount.doubleValue()) + "元," + "还差" + (-countNext)
                                + "件";
                    }
                }
            }
        } else { // 无级
            if (disCountVo.giveModeItems != null && disCountVo.giveModeItems.size() > 0) {
                boolean everIsMeet = false; // 是否有满足条件的
                // Tiers are tried in list order and the first one reached wins, so the order the
                // coupon gives decides which tier applies.
                for (int i = 0; i < disCountVo.giveModeItems.size(); i++) {
                    BigDecimal everyMeetAmount = disCountVo.giveModeItems.get(i).meetAmount;
                    BigDecimal everyReduceAmount = disCountVo.giveModeItems.get(i).reduceAmount;
                    int everyMeetProductCount = disCountVo.giveModeItems.get(i).meetCount;

                    if (disCountVo.discountType == ApiConstants.ShopCartDiscountType.按订单金额.type) { // 按金额
                        // Compared as doubles; on a match meetAmount and reduceAmount take that
                        // tier's values while meetForCount stays 0.
                        if (curCalAmount.doubleValue() >= everyMeetAmount.doubleValue()) {
                            resultReduceVo.meetAmount = everyMeetAmount;
                            resultReduceVo.reduceAmount = everyReduceAmount;
                            desc = desc + "已购满" + Tools.formatDouble(resultReduceVo.meetAmount.doubleValue()) + "元," + "已减" + Tools.formatDouble(resultReduceVo.reduceAmount.doubleValue()) + "元";
                            everIsMeet = true;
                            break;
                        }
                    } else { // 按件数
                        // On a match meetForCount and reduceAmount take that tier's values while
                        // meetAmount stays zero.
                        if (curCalCount >= everyMeetProductCount) {
                            resultReduceVo.reduceAmount = everyReduceAmount;
                            resultReduceVo.meetForCount = everyMeetProductCount;
                            desc = desc + "已购满" + resultReduceVo.meetForCount + "件," + "已减" + Tools.formatDouble(resultReduceVo.reduceAmount.doubleValue()) + "元";
                            everIsMeet = true;
                            break;
                        }
                    }
                }

                // When no tier is reached, the text quotes the last tier in the list and, for
                // amounts, its shortfall unless nothing was bought.
                if (disCountVo.discountType == ApiConstants.ShopCartDiscountType.按订单金额.type) { // 按金额
                    // 没满足，显示最后一阶，还差多少
                    if (!everIsMeet) {
                        BigDecimal lastMeetAmount = disCountVo.giveModeItems.get(disCountVo.giveModeItems.size() - 1).meetAmount;
                        BigDecimal lastReduceAmount = disCountVo.giveModeItems.get(disCountVo.giveModeItems.size() - 1).reduceAmount;
                        if (curCalAmount.doubleValue() == 0) { // 第一次没购买，正常显示
                            desc = desc + "购满" + Tools.formatDouble(lastMeetAmount.doubleValue()) + "元," + "可减" + Tools.formatDouble(lastReduceAmount.doubleValue()) + "元";
                        } else {
                            desc = desc + "购满" + Tools.formatDouble(lastMeetAmount.doubleValue()) + "元," + "可减" + Tools.formatDouble(lastReduceAmount.doubleValue()) + "元," + "还差"
                                    + Tools.formatDouble(lastMeetAmount.subtract(curCalAmount).doubleValue()) + "元";
                        }
                    }
                } else { // 按件数
                    if (!everIsMeet) {
                        // The piece shortfall is always shown, even with zero pieces bought; e.g.
                        // a last tier of 10 and 4 pieces bought give 6.
                        int lastCount = disCountVo.giveModeItems.get(disCountVo.giveModeItems.size() - 1).meetCount;
                        desc = desc + "购满" + lastCount + "件," + "可减" + Tools.formatDouble(disCountVo.giveModeItems.get(disCountVo.giveModeItems.size() - 1).reduceAmount.doubleValue()) + "元" + ","
                                + "还差" + (lastCount - curCalCount) + "件";
                    }
                }
            }
        }

        // desc always holds the name, and at most one rule clause is appended after it.
        resultReduceVo.description = desc;

        return resultReduceVo;
    }

    /**
     * 从类别中获取部分的购物车产品列表
     */

    private static List<ShopCartShopCarProductSkuVO> filterGroupProduct(List<ShopCartShopCarProductSkuVO> productSkus, List<ShopCartShopCarProductSkuVO> groupskus) {
        // Keeps the skus of productSkus, in their order, that groupskus contains; List.contains
        // uses the sku class's equals, and either list being empty gives an empty result.
        List<ShopCartShopCarProductSkuVO> skuList = new ArrayList<>();
        for (int i = 0; i < productSkus.size(); i++) {
            ShopCartShopCarProductSkuVO skuVO = productSkus.get(i);
            //从大的sku数组中获取目前组指向的sku
            if (groupskus.contains(skuVO)) {
                skuList.add(skuVO);
            }
        }
        return skuList;
    }

    /**
     * Linear scan returning the first entry with a matching shopcarId, or null when there is none.
     */
    private ProductCanGatherCountVo getProductCanGatherCountVoByShopCartId(List<ProductCanGatherCountVo> productGatherCountList, String shopCartId) {
        ProductCanGatherCountVo countVo = null;
        for (ProductCanGatherCountVo productCanGatherCountVo : productGatherCountList) {
            if (productCanGatherCountVo.shopcarId.equals(shopCartId)) {
                countVo = productCanGatherCountVo;
                break;
            }
        }
        return countVo;
    }

    /**
     * Amount of one line in order units: non-gathered units at price minus reducePrice and
     * gathered units at gatherOrderPrice minus reducePrice, both times saleSpecQuantity. E.g.
     * price 10, gather price 9, reducePrice 1, buyCount 5 with 2 gathered and saleSpecQuantity 6:
     * 18 units at 9 is 162, plus 12 units at 8 is 96, for a total of 258.
     */
    private BigDecimal getTotalPrice(ShopCartShopCarProductSkuVO skuVo, ProductCanGatherCountVo gatherCountVo) {
        BigDecimal totalAmount = BigDecimal.ZERO;

        BigDecimal oneProductPrice = BigDecimal.valueOf(skuVo.price);
        BigDecimal oneProductGatherPrice = BigDecimal.valueOf(skuVo.gatherOrderPrice);
        // buyCount  为交易单位的数值，需要转换交易单为下单单位
        BigDecimal buyCount = BigDecimal.valueOf(skuVo.buyCount).subtract(BigDecimal.valueOf(gatherCountVo.gatherCount)).multiply(BigDecimal.valueOf(skuVo.saleSpecQuantity));
        BigDecimal gatherCount = BigDecimal.valueOf(gatherCountVo.gatherCount).multiply(BigDecimal.valueOf(skuVo.saleSpecQuantity));
        totalAmount = totalAmount.add(oneProductPrice.subtract(BigDecimal.valueOf(skuVo.reducePrice)).multiply(buyCount)).
                add(oneProductGatherPrice.subtract(BigDecimal.valueOf(skuVo.reducePrice)).multiply(gatherCount));
        return totalAmount;
    }

    @Override
    public String toString() {
        return "ShopCartDiscountModel{" +
                "groupRo=" + groupRo +
                '}';
    }


    /**
     * Recomputes reduceVo from the adapter's current selection: only selected buyable lines whose
     * shopCartId matches one of this group's skus are counted, and the gather splits use the
     * adapter's selected sku list.
     */
    public void updateShowData(CommonShopCarAdapter myAdapter) {

        DisCountVo disCountVo = groupRo.discountVO;

        List<ShopCartProductModel> groupProductArr = new ArrayList<>(); // 余下的部分重新计算
        List<ShopCartProductModel> allCanBuyGroupProductArr = new ArrayList<>(); // 当前数据全部的可购买
        allCanBuyGroupProductArr.addAll(myAdapter.getSelectedCanBuyProducts()); // 全部可购买的products数据

        // A product is added once per group sku sharing its shopCartId, so it is counted once when
        // the ids in productSkus are distinct.
        for (ShopCartProductModel p : allCanBuyGroupProductArr) {
            for (ShopCartShopCarProductSkuVO sku : groupRo.productSkus) {
                if (p.skuVO.shopCartId.equals(sku.shopCartId)) { // 找出所有剩下的可购买的表
                    groupProductArr.add(p);
                }
            }
        }

        // Without a coupon, reduceVo keeps its earlier value, which is null if the constructor
        // also had no coupon.
        if (disCountVo != null) {
            reduceVo = getReduceVo(disCountVo, groupProductArr, shopCarRO, myAdapter.getSelectedCanBuySkuVos());
        }
    }

}
