/*
 * Turns one cart SKU plus the cart response and display settings into a product row, and works out
 * its purchase limits, whether it can be bought, the caption on its image, its checked state and
 * its quantity-warning flags. The static helpers scan a mixed list of rows (products, groups,
 * discount rows). They collect the checked, buyable products and add up the price total, the
 * full-reduction savings, the gather-order savings, the self-pickup savings and the delivery fees.
 * An order price is the price total minus the full reduction minus the gather savings.
 * updateGroupShowDataForNew reruns the display part of the constructor from the stored skuVO and
 * mShopCartRo, but keeps minCount, maxCount, groupId and checked as they were set at construction.
 */
package com.mirito.shopmall.product.shopcart.model;

import android.text.TextUtils;

import com.ejiupi2.common.tools.ApiConstants;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ProductCanGatherCountVo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartDiscountModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupRo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartPriceLayoutShowVo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartProductTagItemVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShowVo;
import com.mirito.shopmall.product.shopcart.utils.ActiveStateUtil;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartProductModel extends ShopCartBaseDataModel {


    /**
     * Java serialization checks this value, so it must stay the same for saved instances to load
     * again.
     */
    private static final long serialVersionUID = 802906680939465460L;

    /**
     * 购物车产品
     */
    public ShopCartShopCarProductSkuVO skuVO;
    /**
     * 图片上的文字提示
     */
    public String imageBottomText;
    /**
     * 是否能购买 ，主要用来高效区分是否有效，无效的各种情况如 无货、未开始、已结束, 不享受等级价格，可售库存为0都可以判定为无效
     */
    public boolean canBuy;
    /**
     * Rebuilt from skuVO, canBuy and mShopCartShowVo both in the constructor and in
     * updateGroupShowDataForNew.
     */
    public ShopCartPriceLayoutShowVo priceShowVo;
    /**
     * Copied from roVO.wineScoreAmount once at construction; updateGroupShowDataForNew does not
     * refresh it.
     */
    public int userWineScore;
    // 以下数据用于显示
    public boolean belowMin;// 是否买少了
    public boolean overMax;// 是否买多了

    public boolean overStoreCount;//买多了,超过门店可售库存

    public String cantBuyText;// 不能购买时的提示文字
    /**
     * Kept so that updateGroupShowDataForNew can read serviceTime and wineScoreAmount again. It
     * stays null for rows built with the no-argument constructor, so that method must not be
     * called on them.
     */
    public ShopCartShopCarRO mShopCartRo;
    public ShopCartShowVo mShopCartShowVo;
    public int minCount;// 最少购买数,从skuvo中取
    public int maxCount;// 最多购买数，新建时由skuvo算出来，用于显示
    public boolean isLastProduct;

    public boolean enjoyReduce;//享受满减

    /**
     * Cart ids the user has unchecked. The constructor calls contains on it, so it must not be
     * null.
     */
    public List<String> noCheckedProducts;
    /**
     * Group ids whose rows are in edit mode. These are compared with the groupId worked out in the
     * constructor, and the list must not be null.
     */
    public List<String> inEditModeProducts;

    /**
     * Sets only the default limits. Every other field keeps its Java default, so canBuy and
     * checked are false and skuVO is null until the caller sets them.
     */
    public ShopCartProductModel() {
        super();
        minCount = 1;// 最小购买数量，从skuvo中取
        maxCount = 10000;// 最大购买数量，默认1万
    }

    public ShopCartProductModel(final ShopCartShopCarProductSkuVO skuVO,
                                ShopCartShopCarRO roVO, ShopCartShowVo showVo, List<String> noCheckedProducts,
                                List<String> inEditModeProducts) {
        super();
        minCount = 1;// 最小购买数量，从skuvo中取
        maxCount = 10000;// 一般都不限定

        mShopCartRo = roVO;
        this.skuVO = skuVO;
        mShopCartShowVo = showVo;
        this.noCheckedProducts = noCheckedProducts;
        this.inEditModeProducts = inEditModeProducts;

        // 最少购买数量
        if (skuVO.minPurchaseNum != 0) {
            minCount = skuVO.minPurchaseNum;
        }

        // The wine score is copied here and passed again to getCantBuyText below.
        userWineScore = roVO.wineScoreAmount;

        // Self-sale SKUs are grouped by their special area id and all others by company id. This
        // is the same id that inEditModeProducts holds.
        groupId = skuVO.isSelfSale() ? skuVO.specialAreaId : skuVO
                .getCompanyId();
        if (inEditModeProducts.contains(groupId)) {
            inEditMode = true;
        } else {
            inEditMode = false;
        }

        // 最大购买数量
        if (skuVO.saleMode == ShopCartEnum.ProductSaleMode.合作.model) {
            maxCount = 10000;
            this.skuVO.canSellStoreCount = 10000;
        } else {
            // When getMaxLimitCount returns 0 or less, the maxCount > 0 test below makes the row
            // unbuyable, even if canBuy(...) passes.
            if (skuVO.hasLimit()) {// 有限购
                maxCount = skuVO.getMaxLimitCount();
            } else {
                maxCount = 10000;// 一般都不限定
            }
        }

        // This runs after the cooperative branch above overwrites canSellStoreCount, so the image
        // text and canBuy below see the same stock count.
        imageBottomText = getImageBottomText(skuVO, roVO.serviceTime);

        // Example: a limited SKU that is in stock and active, with getMaxLimitCount() returning 0,
        // gives canBuy(...) true, but canBuy ends up false. Its image text was already computed
        // from canBuy(...) alone, so it shows the stock caption or an empty string.
        canBuy = canBuy(skuVO, roVO.serviceTime) && maxCount > 0;

        priceShowVo = new ShopCartPriceLayoutShowVo(skuVO, canBuy, showVo);

        // These three flags and cantBuyText come from helper methods on skuVO that use the limits
        // worked out above. They must therefore run after minCount and maxCount are final.
        belowMin = skuVO.belowMin(minCount);
        overMax = skuVO.overMax(maxCount);
        overStoreCount = skuVO.overStoreCount();
        cantBuyText = skuVO.getCantBuyText(minCount, maxCount,
                roVO.wineScoreAmount, skuVO.saleMode);

        // An explicit uncheck wins over everything else. Otherwise a row is checked if it is
        // buyable or its group is in edit mode. For example, a sold-out SKU in an edit-mode group
        // starts out checked.
        if (noCheckedProducts.contains(skuVO.shopCartId)) {
            checked = false;
        } else {
            checked = canBuy || inEditMode;// 可购买则默认选中,不可购买的时候，如果他是在编辑模式下的就默认选中他
        }
        // Marks this as a product row. getAllProducts depends on this flag when it casts rows.
        isGroup = false;

    }


    /**
     * 判断是否可购买
     *
     * @param skuVO         实体
     * @param serviceTime   服务器时间
     * @return 是否可购买
     */
    private boolean canBuy(ShopCartShopCarProductSkuVO skuVO, String serviceTime) {
        // Returns true only when none of the eleven blocking conditions holds. The active state is
        // computed twice with the same arguments, once for "not started" and once for "ended".
        return !(skuVO.stockState == ShopCartEnum.StockState.缺货.state
                || skuVO.state == ShopCartEnum.ProductState.下架.state
                || ActiveStateUtil.getActiveState(serviceTime,
                skuVO.beginDate, skuVO.endDate)==ActiveStateUtil.ActiveState.未开始.state
                || ActiveStateUtil.getActiveState(serviceTime,
                skuVO.beginDate, skuVO.endDate)== ActiveStateUtil.ActiveState.已结束.state
                || skuVO.compositeState == ShopCartEnum.PublishState.已下架.type
                || skuVO.saleSpecState == ShopCartEnum.SaleSpecStatus.废弃.status
                || !skuVO.enjoyUserLevelDiscount
                || skuVO.cantBuyBecauseLastBuyPrice()
                || skuVO.cantBuyBecausePriceAndLastBuyPriceZero()
                || skuVO.cantBuyBecausePriceZero()
                || skuVO.canSellStoreCount == 0);
    }


    /**
     * The order of the checks sets which caption wins when several reasons apply. For example, a
     * SKU whose sale spec is discarded and which is also out of stock shows the discarded-spec
     * text, not the sold-out text.
     */
    private String getImageBottomText(ShopCartShopCarProductSkuVO skuVO, String serviceTime) {
        /*
         * 不可购买时按原因给出提示文字；可购买时仅库存紧张或预售显示库存文字，其它情况下不显示任何文字
         */
        if (!canBuy(skuVO, serviceTime)) {
            if (skuVO.saleSpecState == ShopCartEnum.SaleSpecStatus.废弃.status) {
                return "销售规格已下架";
            }
            if(skuVO.state == ShopCartEnum.ProductState.下架.state){
                return "已下架";
            }
            // A stock count of zero gets the same sold-out caption as the out-of-stock state.
            if (skuVO.stockState == ShopCartEnum.StockState.缺货.state || skuVO.canSellStoreCount == 0) {
                return "已抢光";
            }
            if (!skuVO.enjoyUserLevelDiscount) {
                return "无法购买";
            }
            // The not-started test comes before the publish-state and price tests, so an unstarted
            // SKU shows "not started" even when its price also blocks it.
            if (ActiveStateUtil.getActiveState(serviceTime,
                    skuVO.beginDate, skuVO.endDate)==ActiveStateUtil.ActiveState.未开始.state) {
                return "未开始";
            }
            if (skuVO.compositeState == ShopCartEnum.PublishState.已下架.type) {
                return "已下架";
            }
            if (skuVO.cantBuyBecauseLastBuyPrice()) {
                return "进货价已过期";
            }
            if (skuVO.cantBuyBecausePriceAndLastBuyPriceZero()) {
                return "请申请进货";
            }
            // The ended test comes after the price checks, so an expired-price SKU whose activity
            // has also ended shows the price caption.
            if (ActiveStateUtil.getActiveState(serviceTime,
                    skuVO.beginDate, skuVO.endDate)==ActiveStateUtil.ActiveState.已结束.state) {
                return "已结束";
            }
            if (skuVO.cantBuyBecausePriceZero()) {
                return "无法购买";
            }

            // Fallback for an unbuyable SKU that none of the tests above matched. No caption is
            // shown.
            return "";
        } else {
            // Only tight stock and presale show the server's inventory text. A null or empty text
            // becomes an empty string, so the caller never gets null.
            if (skuVO.stockState == ShopCartEnum.StockState.紧张.state) {
                return StringUtil.isEmpty(skuVO.inventoryShowText) ? "" : skuVO.inventoryShowText;
            } else if (skuVO.stockState == ShopCartEnum.StockState.预售.state) {
                return StringUtil.isEmpty(skuVO.inventoryShowText) ? "" : skuVO.inventoryShowText;
            } else {
                return "";
            }
        }

    }

    @Override
    public String toString() {
        // Prints only skuVO, the image text and canBuy. The quantity flags and limits are left
        // out.
        return "ShopCartProductModel{" +
                "skuVO=" + skuVO +
                ", imageBottomText='" + imageBottomText + '\'' +
                ", canBuy=" + canBuy +
                '}';
    }

    /**
     * 把界面展示的数据更新为跟ro模型一致
     *
     * @param m            产品模型（未使用）
     * @param commonAdater 适配器（未使用）
     */
    public void updateGroupShowDataForNew(ShopCartProductModel m,
                                          CommonShopCarAdapter commonAdater) {

        // 把显示的数据更新
        imageBottomText = getImageBottomText(skuVO, mShopCartRo.serviceTime);
        // Uses the same formula as the constructor, but with the stored mShopCartRo and the limits
        // fixed at construction. Call it after skuVO fields such as buyCount change, so the flags
        // below match the new values.
        canBuy = canBuy(skuVO, mShopCartRo.serviceTime) && maxCount > 0;

        priceShowVo = new ShopCartPriceLayoutShowVo(skuVO, canBuy,
                mShopCartShowVo);

        belowMin = skuVO.belowMin(minCount);
        overMax = skuVO.overMax(maxCount);
        overStoreCount = skuVO.overStoreCount();
        cantBuyText = skuVO.getCantBuyText(minCount, maxCount,
                mShopCartRo.wineScoreAmount, skuVO.saleMode);
    }

    /**
     * 拿到选中的商品集合
     */
    public static List<ShopCartProductModel> getSelectedCanBuyProducts(List<ShopCartBaseDataModel> rootList) {
        // Keeps rows that are both checked and buyable, in list order. Group and discount rows are
        // skipped by the instanceof test.
        List<ShopCartProductModel> productModels = new ArrayList<>();
        for (ShopCartBaseDataModel m : rootList) {
            if (m instanceof ShopCartProductModel) {
                if (((ShopCartProductModel) m).canBuy && m.checked) {
                    productModels.add(((ShopCartProductModel) m));
                }
            }
        }
        return productModels;
    }
    /**
     * 拿到选中的订货会集合
     * @param rootList
     * @return
     */
    public static List<String> getSelectedCanBuyLeastOrderGroupIds(List<ShopCartBaseDataModel> rootList) {
       // Collects each distinct group id once. Products without group info give null, and because
       // ArrayList.contains matches null, null is added at most once.
       List<String> leastOrderGroupIds = new ArrayList<>();
       for (ShopCartBaseDataModel m : rootList) {
           if (m instanceof ShopCartProductModel) {
               ShopCartProductModel productModel = (ShopCartProductModel)m;
               // Checked rows that cannot be bought do not count, so their group does not get a
               // delivery fee in getTotalDeliveryFeeAmount.
               if (productModel.canBuy && m.checked && !leastOrderGroupIds.contains(productModel.getLeastOrderGroupId())) {
                   leastOrderGroupIds.add(productModel.getLeastOrderGroupId());
               }
           }
       }
       return leastOrderGroupIds;
    }
    /**
     * 拿到选中的商品规格集合
     */
    public static List<ShopCartShopCarProductSkuVO> getSelectedCanBuySkuVos(List<ShopCartBaseDataModel> rootList) {
        // Same filter as getSelectedCanBuyProducts, but returns the skuVO of each row instead of
        // the row.
        List<ShopCartShopCarProductSkuVO> productModels = new ArrayList<>();
        for (ShopCartBaseDataModel m : rootList) {
            if (m instanceof ShopCartProductModel) {
                if (((ShopCartProductModel) m).canBuy && m.checked) {
                    productModels
                            .add(((ShopCartProductModel) m).skuVO);
                }
            }
        }
        return productModels;
    }

    /**
     * Picks checked, buyable self-sale SKUs whose special area id equals companyId.
     * TextUtils.equals treats two nulls as equal, so a null companyId matches SKUs with no special
     * area id.
     */
    public static List<ShopCartShopCarProductSkuVO> getGroupSelectedCanBuySkuVos(List<ShopCartBaseDataModel> rootList, String companyId) {
        List<ShopCartShopCarProductSkuVO> productModels = new ArrayList<>();
        for (ShopCartBaseDataModel m : rootList) {
            if (m instanceof ShopCartProductModel) {
                if (((ShopCartProductModel) m).canBuy && m.checked) {
                    if (((ShopCartProductModel) m).skuVO != null
                            && TextUtils.equals(((ShopCartProductModel) m).skuVO.specialAreaId, companyId)
                            && ((ShopCartProductModel) m).skuVO.isSelfSale()) {
                        productModels
                                .add(((ShopCartProductModel) m).skuVO);
                    }
                }
            }
        }
        return productModels;
    }

    /**
     * Matches on the least-order group id of each row. The isEmpty test on groupId stops a blank
     * id from matching the rows that have no group info.
     */
    public static List<ShopCartShopCarProductSkuVO> getGroupSelectedByLeastOrderGroupId(List<ShopCartBaseDataModel> rootList, String groupId) {
        List<ShopCartShopCarProductSkuVO> productModels = new ArrayList<>();
        for (ShopCartBaseDataModel m : rootList) {
            if (m instanceof ShopCartProductModel) {
                if (((ShopCartProductModel) m).canBuy && m.checked) {
                    if (TextUtils.equals(((ShopCartProductModel) m).getLeastOrderGroupId(), groupId)
                            && !StringUtil.isEmpty(groupId)) {
                        productModels.add(((ShopCartProductModel) m).skuVO);
                    }
                }
            }
        }
        return productModels;
    }

    /**
     * Returns null when either skuVO or its productGroupInfo is missing. The selection helpers
     * above pass that null on.
     */
    public String getLeastOrderGroupId() {
        if(this.skuVO != null && this.skuVO.productGroupInfo != null){
            return skuVO.productGroupInfo.leastOrderGroupId;
        }
        return null;
    }

    public String getOrderGroupIdShopId() {
        if(this.skuVO != null && this.skuVO.productGroupInfo != null){
            return skuVO.productGroupInfo.shopId;
        }
        return null;
    }

    /**
     * 拿到选中的跟服务器交互的商品集合
     */
    public static List<ShopCartProductModel> getSelectedProducts(List<ShopCartBaseDataModel> rootList) {
        // Unlike the can-buy variants, this one ignores canBuy, so checked rows that cannot be
        // bought (for example in edit mode) are included.
        List<ShopCartProductModel> productModels = new ArrayList<>();
        for (ShopCartBaseDataModel m : rootList) {
            if (m instanceof ShopCartProductModel) {
                if (m.checked) {
                    productModels.add(((ShopCartProductModel) m));
                }
            }
        }
        return productModels;
    }


    /**
     * 计算选中的产品的总体满减金额
     *
     * @param list 所有的产品list
     * @return 选中的产品满减总额
     */
    public static double getTotalReduceMoney(List<ShopCartBaseDataModel> list) {
        // reducePrice is taken per unit, so each line adds reducePrice × buyCount ×
        // saleSpecQuantity. Example: 2.0 × 3 × 6 = 36.0.
        List<ShopCartProductModel> products = ShopCartProductModel.getSelectedCanBuyProducts(list);

        if (products == null || products.size() == 0) {
            return 0;
        }

        double totalReduce = 0;
        for (ShopCartProductModel model : products) {
            totalReduce += model.skuVO.reducePrice * model.skuVO.buyCount* model.skuVO.saleSpecQuantity;
        }

        return totalReduce;
    }

    /**
     * 获取总运费
     * @param list
     * @return
     */
    public static double getTotalDeliveryFeeAmount(List<ShopCartBaseDataModel> list){
        // Fees come from dealer group rows whose least-order group id has at least one checked,
        // buyable product. Example: two such groups with fees of 5 and 8 give 13, and a fee in an
        // unselected group is skipped.
        List<String> leastOrderGroupIds = getSelectedCanBuyLeastOrderGroupIds(list);
        if (leastOrderGroupIds == null || leastOrderGroupIds.size() == 0) {
            return 0;
        }
        double deliveryFee = 0;
        for (ShopCartBaseDataModel m : list) {
            if (m instanceof ShopCartGroupModel && ((ShopCartGroupModel) m).isDealerGroup) {
                if(leastOrderGroupIds.contains(((ShopCartGroupModel) m).getLeastOrderGroupId())){
                    deliveryFee += ((ShopCartGroupModel) m).getFeeAmount();
                }
            }
        }
        // A total of zero or below is returned as 0, so negative fees cannot lower the order
        // amount.
        if(deliveryFee<=0){
            deliveryFee = 0;
        }
        return deliveryFee;

    }

    /**
     * 群组订货活动内的满减
     * @param list
     * @return
     */
    public static double getGroupTotalReduceMoney(List<ShopCartShopCarProductSkuVO> list) {

        // No checked or canBuy filter is applied here, so the caller must pass only the SKUs it
        // wants counted. A null list throws.
        double totalReduce = 0;
        for (ShopCartShopCarProductSkuVO sku : list) {
            //计算组内商品满减金额
            totalReduce += sku.reducePrice * sku.buyCount* sku.saleSpecQuantity;
        }

        return totalReduce;
    }

    /**
     * 群组订货活动内的满减
     *
     * @param products
     * @return
     */
    public static double computeGroupTotalReduceMoney(List<ShopCartProductModel> products) {
        // Same per-unit formula as getGroupTotalReduceMoney, but it reads each model's skuVO, so
        // every model in the list must have one.
        double totalReduce = 0;
        for (ShopCartProductModel product : products) {
            //计算组内商品满减金额
            totalReduce += product.skuVO.reducePrice * product.skuVO.buyCount* product.skuVO.saleSpecQuantity;
        }
        return totalReduce;
    }

    /**
     * 计算选中的商品在凑单优惠活动中的总优惠金额
     *
     * @param mShopCartRo 选中商品所在的活动
     * @param list        所有产品
     * @return
     */
    public static double getTotalGatherSavedAmount(ShopCartShopCarRO mShopCartRo, List<ShopCartBaseDataModel> list) {
        // A missing cart response or group list, or an empty row list, gives 0 before any work is
        // done.
        if (mShopCartRo == null || mShopCartRo.groupList == null || list == null || list.size() <= 0) {
            return 0;
        }
        List<ShopCartShopCarProductSkuVO> skuPoducts = ShopCartProductModel.getSelectedCanBuySkuVos(list);//选中的可购买商品
        List<ProductCanGatherCountVo> products = new ArrayList<>();//凑单计数
        List<ShopCartShopCarProductSkuVO> skus = new ArrayList<>();//参加活动的商品的规格
        double totalReduce = 0;
        // For each group that has a gatherOrder, the selected SKUs that belong to it are passed to
        // getProductGatherCountList. The counts from all the groups are collected into a single
        // list.
        for (int i = 0; i < mShopCartRo.groupList.size(); i++) {
            ShopCartGroupRo groupRro = mShopCartRo.groupList.get(i);
            if (groupRro != null && groupRro.gatherOrder != null) {
                // The working list is cleared for each group so that one group's SKUs never reach
                // the next group's gatherOrder.
                skus.clear();//每次循环用于接收每个组内的sku集合
                skus.addAll(filterGroupProduct(skuPoducts, groupRro.productSkus));
                products.addAll(groupRro.gatherOrder.getProductGatherCountList(skus));
            }
        }
        // Each selected SKU with a positive gather price that is not presale saves (price −
        // gatherOrderPrice) × gatherCount × saleSpecQuantity. Example: (10 − 8) × 5 × 2 = 20.
        for (ShopCartShopCarProductSkuVO skuVO : skuPoducts) {// 选中的sku计算凑单优惠
            if (skuVO.gatherOrderPrice <= 0 || skuVO.isPresaleProduct()) {
                continue;
            }
            // Takes the first count whose cart id matches. When none matches, a fresh
            // ProductCanGatherCountVo is used, and its default gatherCount applies.
            ProductCanGatherCountVo gatherCountVo = getProductGatherVo(skuVO.shopCartId, products);//得到对应的以供计算的vo
            totalReduce += ((skuVO.price - skuVO.gatherOrderPrice) * gatherCountVo.gatherCount) * skuVO.saleSpecQuantity;
        }

        return totalReduce;
    }

    /**
     * 从选中的商品中筛选出属于该组的商品
     *
     * @param selectedSkus 选中的商品
     * @param productSkus 组内的商品
     * @return
     */
    private static List<ShopCartShopCarProductSkuVO> filterGroupProduct(List<ShopCartShopCarProductSkuVO> selectedSkus,
                                                                        List<ShopCartShopCarProductSkuVO> productSkus) {
        // Matches on productSkuId, not on cart id, and keeps the order of selectedSkus. A selected
        // SKU is added once for each matching entry in productSkus, so duplicate ids there add it
        // more than once. Either list being null gives an empty list.
        List<ShopCartShopCarProductSkuVO> newList = new ArrayList<>();
        if (selectedSkus == null || productSkus == null) {
            return newList;
        }
        for (int i = 0; i < selectedSkus.size(); i++) {
            for (int j = 0; j < productSkus.size(); j++) {
                if (TextUtils.equals(selectedSkus.get(i).productSkuId, productSkus.get(j).productSkuId)) {
                    newList.add(selectedSkus.get(i));
                }
            }
        }

        return newList;
    }

    /**
     * 从list中匹配ProductCanGatherCountVo，找不到时返回新建的对象
     *
     * @param shopCardId 购物车id
     * @param list       凑单计数集合
     * @return
     */
    public static ProductCanGatherCountVo getProductGatherVo(String shopCardId, List<ProductCanGatherCountVo> list) {
        // Calls equals on each vo's shopcarId, so every entry in the list needs a non-null
        // shopcarId. A missing id returns a new object, never null.
        ProductCanGatherCountVo result = new ProductCanGatherCountVo();
        for (ProductCanGatherCountVo vo : list) {
            if (vo.shopcarId.equals(shopCardId)) {
                result = vo;
                break;
            }
        }
        return result;
    }

    /**
     * 群组内商品的凑单优惠金额
     *
     * @param mShopCartRo
     * @param skus
     * @return
     */
    public static double getGroupTotalGatherSavedAmount(ShopCartShopCarRO mShopCartRo, List<ShopCartShopCarProductSkuVO> skus) {
        // Same calculation as getTotalGatherSavedAmount, but on the SKU list given by the caller,
        // which is used as-is with no checked or canBuy filter.
        if (mShopCartRo == null || mShopCartRo.groupList == null || skus == null || skus.size() <= 0) {
            return 0;
        }
        double totalReduce = 0;
        List<ProductCanGatherCountVo> products = new ArrayList<>();//凑单计数
        // The counts of every group that has a gatherOrder are added together, as in
        // getTotalGatherSavedAmount.
        for (int i = 0; i < mShopCartRo.groupList.size(); i++) {
            ShopCartGroupRo groupRro = mShopCartRo.groupList.get(i);
            if (groupRro != null && groupRro.gatherOrder != null) {
                products.addAll(groupRro.gatherOrder.getProductGatherCountList(filterGroupProduct(skus, groupRro.productSkus)));
            }
        }
        for (ShopCartShopCarProductSkuVO skuVO : skus) {// 选中的sku计算凑单优惠
            if (skuVO.gatherOrderPrice <= 0 || skuVO.isPresaleProduct()) {
                continue;
            }
            ProductCanGatherCountVo gatherCountVo = getProductGatherVo(skuVO.shopCartId, products);//得到对应的以供计算的vo
            totalReduce += (skuVO.price - skuVO.gatherOrderPrice) * gatherCountVo.gatherCount * skuVO.saleSpecQuantity;
        }

        return totalReduce;
    }

    /**
     * 群内计算总的优惠金额
     *
     * @param mShopCartRo
     * @param products
     * @return
     */
    public static double computeGroupTotalGatherSavedAmount(ShopCartShopCarRO mShopCartRo, List<ShopCartProductModel> products) {
        // The empty-products check comes before the null-response check, and either case returns
        // 0. Every product must have a skuVO, because it is read when building the list and again
        // in the loop.
        if (products == null || products.size() == 0) {
            return 0;
        }
        double totalReduce = 0;
        //选中的产品
        List<ShopCartShopCarProductSkuVO> skus = new ArrayList<>();
        //计算金额的辅助列表
        List<ProductCanGatherCountVo> gatherCountVos = new ArrayList<>();
        for (ShopCartProductModel product : products) {
            skus.add(product.skuVO);
        }

        if (mShopCartRo == null || mShopCartRo.groupList == null) {
            return 0;
        }
        // As in getGroupTotalGatherSavedAmount, every group that has a gatherOrder adds its
        // counts.
        for (int i = 0; i < mShopCartRo.groupList.size(); i++) {
            ShopCartGroupRo groupRro = mShopCartRo.groupList.get(i);
            if (groupRro != null && groupRro.gatherOrder != null) {
                gatherCountVos.addAll(groupRro.gatherOrder.getProductGatherCountList(filterGroupProduct(skus, groupRro.productSkus)));
            }
        }
        for (ShopCartProductModel product : products) {// 选中的sku计算凑单优惠
            if (product.skuVO.gatherOrderPrice <= 0 || product.skuVO.isPresaleProduct()) {
                continue;
            }
            ProductCanGatherCountVo gatherCountVo = getProductGatherVo(product.skuVO.shopCartId, gatherCountVos);//得到对应的以供计算的vo
            totalReduce += ((product.skuVO.price - product.skuVO.gatherOrderPrice) * gatherCountVo.gatherCount) * product.skuVO.saleSpecQuantity;
        }

        return totalReduce;
    }

    /**
     * 选中的产品总额，包括自营和经销商的，不包括组合和满减的优惠
     *
     * @param mList
     * @return
     */
    public static double getTotalMoney(List<ShopCartBaseDataModel> mList) {
        // Gross amount before any discount. Example: price 12.5 × buyCount 4 × saleSpecQuantity 6
        // = 300.0 for one line.
        List<ShopCartProductModel> products = getSelectedCanBuyProducts(mList);

        if (products == null || products.size() == 0) {
            return 0;
        }
        double totalMoney = 0;
        for (ShopCartProductModel model : products) {
            totalMoney += model.skuVO.price * model.skuVO.buyCount* model.skuVO.saleSpecQuantity;
        }

        return totalMoney;
    }

    /**
     * 群组内 选中的产品总额，包括自营和经销商的，不包括组合和满减的优惠
     *
     * @param products 产品集合
     * @return
     */
    public static double getGroupTotalMoney(List<ShopCartProductModel> products) {
        // Sums price × buyCount × saleSpecQuantity over the models given, without filtering. A
        // model with a null skuVO throws.
        double totalMoney = 0;
        for (ShopCartProductModel model : products) {
            totalMoney += model.skuVO.price * model.skuVO.buyCount* model.skuVO.saleSpecQuantity;
        }
        return totalMoney;
    }

    /**
     * SKU-list form of getGroupTotalMoney, used by getGroupOrderPrice with the same unfiltered
     * list it passes to the discount helpers.
     */
    public static double computeGroupTotalMoney(List<ShopCartShopCarProductSkuVO> skus) {
        double totalMoney = 0;
        for (ShopCartShopCarProductSkuVO sku : skus) {
            totalMoney += sku.price * sku.buyCount* sku.saleSpecQuantity;
        }
        return totalMoney;
    }

    /**
     * 计算选中的自提优惠
     *
     * @param list
     * @return
     */
    public static double getSelfPickSaveMoney(List<ShopCartBaseDataModel> list) {
        // Counts only SKUs that have a positive self-pickup price and a tag list. Each self-pickup
        // tag adds value × buyCount × saleSpecQuantity, so tag 1.5 × 4 × 6 = 36.
        List<ShopCartProductModel> products = getSelectedCanBuyProducts(list);

        if (products == null || products.size() == 0) {
            return 0;
        }

        // BigDecimal keeps the running sum free of double rounding until the final doubleValue.
        BigDecimal selfPickSaving = new BigDecimal(0);
        // Any exception, such as a tag value BigDecimal cannot parse, ends the loop, and the
        // amount summed so far is returned.
        try {
            for (ShopCartProductModel model : products) {
                if (model.skuVO.selfPickUpPrice != null && model.skuVO.selfPickUpPrice.doubleValue() > 0
                        && model.skuVO.productTags != null) {
                    for (ShopCartProductTagItemVO vo : model.skuVO.productTags) {
                        //自提优惠标签
                        if (vo.tagType == ShopCartEnum.ProductTagType.自提优惠.tagType) {
                            BigDecimal tagValue = new BigDecimal(vo.value);
                            BigDecimal volume = tagValue.multiply(new BigDecimal(model.skuVO.buyCount));//购买数量
                            selfPickSaving = selfPickSaving.add(volume.multiply(new BigDecimal(model.skuVO.saleSpecQuantity)));
                        }
                    }
                }
            }
        }catch (Exception e){
            // 出错时按已累计的金额返回
        }
        return selfPickSaving == null ? 0 : selfPickSaving.doubleValue();
    }

    /**
     * 计算选中的商品扣除满减和凑单优惠之后的订货金额
     *
     * @param mShopCartRo 选中商品所在的活动
     * @param list        所有产品
     */
    public static double getOrderPrice(ShopCartShopCarRO mShopCartRo, List<ShopCartBaseDataModel> list) {
        //优惠金额为：订货活动满减+凑单优惠
        return ShopCartProductModel.getTotalMoney(list) - ShopCartProductModel.getTotalReduceMoney(list) - ShopCartProductModel.getTotalGatherSavedAmount(mShopCartRo, list);
    }

    /**
     * 群组内 选中的商品扣除满减和凑单优惠之后的订货金额
     *
     * @param mShopCartRo 选中商品所在的活动
     * @param skuVOs 组内的集合
     */
    public static double getGroupOrderPrice(ShopCartShopCarRO mShopCartRo, List<ShopCartShopCarProductSkuVO> skuVOs) {
        //优惠金额为：订货活动满减+凑单优惠
        return ShopCartProductModel.computeGroupTotalMoney(skuVOs) - ShopCartProductModel.getGroupTotalReduceMoney(skuVOs) - ShopCartProductModel.getGroupTotalGatherSavedAmount(mShopCartRo, skuVOs);
    }

    /**
     * For SKUs where isChaibao is true, each unit counts as saleSpecQuantity items, so buyCount 2
     * with saleSpecQuantity 12 counts 24, while otherwise it counts 2. Rows with no skuVO add
     * nothing.
     */
    public static int calculateSize(List<ShopCartProductModel> productModels) {
        int count = 0;
        for (ShopCartProductModel model : productModels) {
            if (model.skuVO != null) {
                if (model.skuVO.isChaibao()) {
                    count += model.skuVO.buyCount * model.skuVO.saleSpecQuantity;
                } else {
                    count += model.skuVO.buyCount;
                }
            }
        }
        return count;
    }

    /** 获取ShopCartProductModel 的总数目 剔除Group的数据*/
    public static List<ShopCartProductModel> getAllProducts(List<ShopCartBaseDataModel> rootList) {
        // Every row whose isGroup is false is cast directly, so any such row that is not a
        // ShopCartProductModel makes the cast throw ClassCastException.
        List<ShopCartProductModel> productModels = new ArrayList<>();
        for (ShopCartBaseDataModel m : rootList) {
            if (!m.isGroup) {
                productModels
                        .add(((ShopCartProductModel) m));
            }
        }
        return productModels;
    }

    public static ShopCartProductModel parseFromShopCartInvalidProductModel(ShopCartInvalidProductModel model) {
        // Only skuVO is copied. mShopCartRo stays null, canBuy false, minCount 1 and maxCount
        // 10000, and no display fields are computed.
        ShopCartProductModel productModel = new ShopCartProductModel();
        productModel.skuVO = model.skuVO;
        return productModel;
    }

    /**
     * 拿到不同门店总优惠合计，减钱金额合计
     * @param list
     * @return
     */
    public static double getFullReducePrice(List<ShopCartBaseDataModel> list) {
        // Adds the reduceAmount of every discount row in the list, whatever the checked state of
        // the products. A row whose reduceVo or reduceAmount is null throws.
        BigDecimal deductsAmount = BigDecimal.ZERO;
        for (ShopCartBaseDataModel m : list) {
            if (m instanceof ShopCartDiscountModel) {
                deductsAmount = deductsAmount.add(((ShopCartDiscountModel) m).reduceVo.reduceAmount);
            }
        }
        return deductsAmount.doubleValue();
    }

    /**
     * 群内选中商品参加的满减活动减免的钱
     * @param groupId
     * @param list
     * @return
     */
    public static double getFullReduceMoney(String groupId, List<ShopCartBaseDataModel> list) {
        // Counts only the discount rows whose group's company id equals groupId. A null groupId
        // matches nothing and gives 0.
        BigDecimal deductsAmount = BigDecimal.ZERO;
        for (ShopCartBaseDataModel m : list) {
            if (m instanceof ShopCartDiscountModel) {
                ShopCartDiscountModel model = (ShopCartDiscountModel) m;
                if (groupId != null && groupId.equals(model.groupRo.companyId)) {
                    deductsAmount = deductsAmount.add(model.reduceVo.reduceAmount);
                }
            }
        }
        return deductsAmount.doubleValue();
    }

    /**
     * 是否显示订货会信息
     * @return
     */
    public boolean showShopInfo(){
        // True only for a dealer-mode SKU that has a non-empty shop name and whose row is not
        // under the dealer-product or invalid-product group types, where the shop is not shown
        // again.
        return this.skuVO != null
            && this.skuVO.saleMode == ApiConstants.ProductSaleMode.经销商.model
            && this.groupType != ShopCartEnum.ShopCartGroupType.经销商产品.groupType
            && this.groupType != ShopCartEnum.ShopCartGroupType.失效产品.groupType
            && !StringUtil.isEmpty(this.skuVO.getShopName());
    }
}
