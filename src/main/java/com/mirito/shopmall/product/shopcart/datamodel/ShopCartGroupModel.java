/*
 * Builds the cart row for one merchant group from a ShopCartGroupRo and keeps that group's
 * purchase rules. The constructor works out from the name whether this is a dealer group, and sets
 * edit mode and the initial checked state. It fills coupon tips only for the group whose id equals
 * specialId, and it loads the minimum order amount. updateShowData later recomputes the tips and,
 * for dealer groups, whether the selected products reach the minimum; getFeeAmount reads that
 * result to decide on the delivery fee.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.main.presenter.GetAppSettingPresenter;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.presenter.OrderAmountPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 各个商家的分组
 */
public class ShopCartGroupModel extends ShopCartBaseDataModel {

    public String specialId;
    public String groupName;
    // 经销商
    public boolean isDealerGroup;
    // 经销商分组是否未满足起订金额
    public boolean isDealerGroupCanLeastBuy;

    /**
     * The caller's list is stored as given, not copied.
     */
    public List<String> inEditModeGroups;// 正在编辑模式的商铺

    // 每个分组的最小起订金额
    public double leastBuyAmount;
    // 邮费
    public double deliveryFeeAmount;

    // 未达到起订金额是否可以下单
    public boolean notAttainLeastBuyCanOrder;

    // 是否全部商品都不能购买
    public boolean allCantBuy;
    /**
     * initLeastBuyMoneyAndProduct sets this to the same list object as
     * shopCartGroupRo.productSkus.
     */
    public List<ShopCartShopCarProductSkuVO> groupProductSkus;

    public ShopCartGroupRo shopCartGroupRo;
    public ShopCartShopCarRO shopCarRO;
    public ShopCartShowVo mShopCartShowVo;

    public boolean showCouponTips;
    public String couponTopTips;
    public double totalSelfAmount;


    public ShopCartGroupModel(Context context, String specialId, String groupId, String groupName,
                              double deliveryFeeAmount, boolean notAttainLeastBuyCanOrder,
                              ShopCartGroupRo mShopCartGroupRo, ShopCartShopCarRO mShopCartShopCarRO,
                              ShopCartShowVo cartShowVo, List<String> canBuyProductSkuIdList,
                              List<String> inEditModeGroups) {
        this.groupId = groupId;
        this.specialId = specialId;
        // A name that starts with the marker marks a dealer group; every occurrence of the marker
        // is then removed from the shown name.
        this.isDealerGroup = groupName.startsWith("##经销商##");
        this.groupName = groupName.replace("##经销商##", "");
        this.deliveryFeeAmount = deliveryFeeAmount;
        this.notAttainLeastBuyCanOrder = notAttainLeastBuyCanOrder;
        this.inEditModeGroups = inEditModeGroups;
        if (inEditModeGroups.contains(groupId)) {
            // 该店铺加入编辑
            this.inEditMode = true;
        } else {
            this.inEditMode = false;
        }
        this.shopCartGroupRo = mShopCartGroupRo;
        this.mShopCartShowVo = cartShowVo;
        this.shopCarRO = mShopCartShopCarRO;

        // A group whose products are all unbuyable starts unchecked; an empty product list also
        // counts as all unbuyable.
        allCantBuy = allGroupCantBuy(this.shopCartGroupRo.productSkus, shopCarRO,
                mShopCartShowVo, canBuyProductSkuIdList, inEditModeGroups);
        checked = !allCantBuy;

        // Coupon tips and totalSelfAmount are computed only for the group whose non-empty id
        // equals specialId; every other group gets them cleared.
        if (!TextUtils.isEmpty(groupId) && groupId.equals(specialId)) {
            showCouponTips = needShowCouponTips(mShopCartShowVo);
            totalSelfAmount = calculateGroupTotalSelfAmount(this.shopCartGroupRo.productSkus, mShopCartShowVo);
            couponTopTips = new OrderAmountPresenter().buildCouponTips(context, totalSelfAmount, mShopCartShowVo, specialId);
        } else {
            showCouponTips = false;
            totalSelfAmount = 0.00;
            couponTopTips = null;
        }
        isGroup = true;
        // Must run before hasDealerCoupons, because it is what sets groupProductSkus; with that
        // list still null, the loop in hasDealerCoupons would fail.
        initLeastBuyMoneyAndProduct(context, this.shopCartGroupRo);
        hasDealerCoupons = hasDealerCoupons(groupProductSkus);
    }

    /**
     * 计算分组商品的自营金额
     */
    private double calculateGroupTotalSelfAmount(List<ShopCartShopCarProductSkuVO> productSkus, ShopCartShowVo cartShowVo) {
        return new OrderAmountPresenter().sumCouponDiscount(productSkus, cartShowVo);
    }

    /**
     * True only when the cart holds at least one coupon in couponVOList.
     */
    private boolean needShowCouponTips(ShopCartShowVo cartShowVo) {
        return cartShowVo.couponVOList != null && cartShowVo.couponVOList.size() > 0;
    }

    /**
     * 是否有店铺优惠券
     */
    private boolean hasDealerCoupons(List<ShopCartShopCarProductSkuVO> groupProductSkus) {
        // Returns true at the first product that carries a 店铺优惠券申领 tag with non-empty
        // tagItemDetails.
        for (ShopCartShopCarProductSkuVO skuVO : groupProductSkus) {
            if (skuVO.productTags != null && !skuVO.productTags.isEmpty()) {
                for (ShopCartProductTagItemVO tagItem : skuVO.productTags) {
                    if (tagItem.tagType == ApiConstants.ProductTagType.店铺优惠券申领.tagType &&
                            tagItem.tagItemDetails != null &&
                            !tagItem.tagItemDetails.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 这个组是否全部都不能够购买
     *
     * @param productSkus        所有的商品
     * @param canBuyProductSkuId 能购买的商品skuId
     */
    public boolean allGroupCantBuy(List<ShopCartShopCarProductSkuVO> productSkus,
                                   ShopCartShopCarRO shopCarRO, ShopCartShowVo cartShowVo,
                                   List<String> canBuyProductSkuId, List<String> inEditModeGroups) {
        // Builds a ShopCartProductModel for every product without stopping early; a single buyable
        // product makes the result false, and an empty list leaves it true.
        boolean allCantBuy = true;
        for (ShopCartShopCarProductSkuVO skuItem : productSkus) {
            ShopCartProductModel productModel = new ShopCartProductModel(skuItem, shopCarRO,
                    cartShowVo, canBuyProductSkuId, inEditModeGroups);
            allCantBuy = productModel.canBuy ? false : allCantBuy;
        }
        return allCantBuy;
    }

    public void initLeastBuyMoneyAndProduct(Context context, ShopCartGroupRo mShopCartGroupRo) {
        this.groupProductSkus = mShopCartGroupRo.productSkus;

        BigDecimal groupLeastBuyAmount = new BigDecimal(0.00).add(new BigDecimal(mShopCartGroupRo.leastBuyAmount));

        // A dealer group keeps its own minimum even when it is 0. Any other group with a minimum
        // of 0 falls back to the app-wide value from loadMinBuyAmount.
        if (isDealerGroup) {
            leastBuyAmount = groupLeastBuyAmount != null ? groupLeastBuyAmount.doubleValue() : 0.0;
        } else {
            leastBuyAmount = groupLeastBuyAmount != null && groupLeastBuyAmount.doubleValue() != 0.0 ? groupLeastBuyAmount
                    .doubleValue() : new GetAppSettingPresenter(context).loadMinBuyAmount(null);
        }
    }

    public void updateShowData(Context context, ShopCartGroupModel groupModel,
                               CommonShopCarAdapter adapter) {
        // When isCoope returns true, the tips are cleared and the total is 0.
        if (groupModel.isCoope()) {
            this.showCouponTips = false;
            totalSelfAmount = 0.00;
            this.couponTopTips = null;
        } else {
            // The minimum check runs only for a dealer group that may order below the minimum for
            // a positive delivery fee; in every other case isDealerGroupCanLeastBuy keeps its
            // previous value.
            if (groupModel.isDealerGroup && notAttainLeastBuyCanOrder && deliveryFeeAmount > 0) {
                //这个组里是否还有其他选中没达到起订金额的商品
                List<ShopCartShopCarProductSkuVO> skus = adapter.getGroupSelectedByLeastOrderGroupId(groupModel
                        .getLeastOrderGroupId());
                isDealerGroupCanLeastBuy = isDealerGroupSatisfyLeastBuy(adapter, groupModel,
                        skus);
            }

            // Unlike the constructor, this total covers only the selected buyable products of the
            // specialId group, as the adapter reports them.
            totalSelfAmount = calculateGroupTotalSelfAmount(adapter.getGroupSelectedCanBuySkuVos
                    (groupModel.specialId), mShopCartShowVo);
            showCouponTips = needShowCouponTips(mShopCartShowVo);
            couponTopTips =  new OrderAmountPresenter()//
                    .buildCouponTips(context, totalSelfAmount,//
                            mShopCartShowVo, specialId);
        }
    }


    /**
     * Takes the minimum from productGroupInfo, not from the leastBuyAmount field. Example: order
     * price 120 less company discount 30 gives 90, which fails a minimum of 100. A non-dealer
     * group, a minimum of 0 or less, or a negative net amount all count as satisfied.
     */
    private boolean isDealerGroupSatisfyLeastBuy(CommonShopCarAdapter adapter, ShopCartGroupModel groupModel, List<ShopCartShopCarProductSkuVO> skus) {
        if (!groupModel.isDealerGroup) {
            return true;
        }
        double leastBuyAmount = groupModel.getLeastBuyAmount();
        if (leastBuyAmount <= 0) {
            return true;
        }
        double price = ShopCartProductModel.getGroupOrderPrice(shopCarRO, skus);
        double discountAmount = adapter.getDiscountAmountByCompany(groupModel.specialId);
        BigDecimal priceBigDecimal = BigDecimal.valueOf(price);
        double modelAmount = priceBigDecimal.subtract(BigDecimal
                .valueOf(discountAmount)).doubleValue();
        if (modelAmount < 0 || modelAmount >= leastBuyAmount) {
            return true;
        } else {
            return false;
        }
    }

    public double getFeeAmount() {
        double feeAmount = 0.0;
        // The fee applies only when all four conditions hold; in every other case the result is 0.
        if (isDealerGroup && !isDealerGroupCanLeastBuy && notAttainLeastBuyCanOrder && deliveryFeeAmount > 0) {
            feeAmount = deliveryFeeAmount;
        }
        return feeAmount;
    }

    public double getLeastBuyAmount() {
        double leastOrderAmount = 0;
        // Reads the minimum from the first product's productGroupInfo; an empty list, a null first
        // product or missing group info gives 0.
        if (groupProductSkus != null && groupProductSkus.size() > 0 && groupProductSkus.get(0) !=
                null) {
            ProductGroupInfo productGroupInfo = groupProductSkus.get(0).productGroupInfo;
            leastOrderAmount = productGroupInfo == null ? 0 : productGroupInfo.leastOrderAmount;
        }
        return leastOrderAmount;
    }

    public String getLeastOrderGroupId() {
        String leastOrderGroupId = null;
        // Takes the id from the first product and returns null when the list is empty or the group
        // info is missing.
        if (groupProductSkus != null && groupProductSkus.size() > 0) {
            ProductGroupInfo productGroupInfo = groupProductSkus.get(0).productGroupInfo;
            leastOrderGroupId = productGroupInfo == null ? null : productGroupInfo.leastOrderGroupId;
        }
        return leastOrderGroupId;
    }

    public ProductGroupInfo getProductGroupInfo() {
        // Returns null when the list is empty or its first element is null.
        return groupProductSkus != null && groupProductSkus.size() > 0 && groupProductSkus.get(0) !=
                null ? groupProductSkus.get(0).productGroupInfo : null;
    }

    public List<String> getGroupDealerCouponsShopIds() {
        List<String> dealerCouponShopIds;
        // Collects the shop ids of dealer-mode products that carry a store-coupon tag, each id
        // once and in list order. Null products and empty ids are skipped, and the result is an
        // empty list when there are no products.
        if (groupProductSkus != null && groupProductSkus.size() > 0) {
            dealerCouponShopIds = new ArrayList<String>();
            for (int i = 0; i < groupProductSkus.size(); i++) {
                ShopCartShopCarProductSkuVO sku = groupProductSkus.get(i);
                if (sku != null &&
                        sku.saleMode == ApiConstants.ProductSaleMode.经销商.model &&
                        hasDealerCoupons(sku)) {
                    String skuShopId = sku.getSkuShopId();
                    if (!StringUtil.isEmpty(skuShopId) &&
                            !dealerCouponShopIds.contains(skuShopId)) {
                        dealerCouponShopIds.add(skuShopId);
                    }
                }
            }
        } else {
            dealerCouponShopIds = new ArrayList<String>();
        }
        return dealerCouponShopIds;
    }

    /**
     * The same store-coupon tag test, applied to a single product for
     * getGroupDealerCouponsShopIds.
     */
    private boolean hasDealerCoupons(ShopCartShopCarProductSkuVO sku) {
        if (sku.productTags != null && !sku.productTags.isEmpty()) {
            for (ShopCartProductTagItemVO tagItem : sku.productTags) {
                if (tagItem.tagType == ApiConstants.ProductTagType.店铺优惠券申领.tagType &&
                        tagItem.tagItemDetails != null &&
                        !tagItem.tagItemDetails.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
