/*
 * Flattens a cart response into the ordered row list the cart screen shows, and refreshes each
 * SKU's price fields from its nested price object. parseToVo gets a sorted copy of groupList from
 * getGroupListSort, whose keys come from ShopCartEnum and sameSpecialAreaId, then walks it once.
 * Invalid groups give a header row plus one row per SKU. Other groups give an optional group
 * header, an optional discount or not-full-reduce row, then one product row per SKU. hasSelfGroup
 * lets only the first 易久批产品 group in sorted order add a header. updatePriceDataForGroup works in
 * place on groupList and does not depend on parsing.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopCartShopCarRO implements Serializable {

    private static final long serialVersionUID = -5993826741304346531L;
    public int wineScoreAmount;
    public List<ShopCartGroupRo> groupList;
    /**
     * Passed unchanged to each invalid-product row built by parseToVo.
     */
    public String serviceTime;


    /**
     * Leaves out groupList, so the output shows only the two scalar fields.
     */
    @Override
    public String toString() {
        return "ShopCartShopCarRO{" +
                ", wineScoreAmount=" + wineScoreAmount +
                ", serviceTime='" + serviceTime +'\''+
                '}';
    }

    /**
     * True only for a 专区产品 group with at least one SKU whose first SKU's specialAreaId equals
     * selectedAreaId. TextUtils.equals treats two nulls as equal, so a null selection matches a
     * first SKU with a null area id. Any other group type or an empty SKU list gives false.
     */
    private static boolean sameSpecialAreaId(ShopCartGroupRo vo, String selectedAreaId) {
        if (vo != null && vo.groupType == ShopCartEnum.ShopCartGroupType.专区产品.groupType && vo.productSkus != null && vo.productSkus.size() > 0) {
            return TextUtils.equals(selectedAreaId, vo.productSkus.get(0).specialAreaId);
        }
        return false;
    }

    /**
     * Returns a raw list of ShopCartBaseDataModel rows in display order. shopCarVO.groupList must
     * be non-empty, since its first element is read unguarded. Row indexes are positions in the
     * sorted list, not in shopCarVO.groupList.
     */
    public static List parseToVo(Context context, ShopCartShopCarRO shopCarVO, ShopCartShowVo showVo, List<String> hasPresaleProdIds, List<String> ajpBuySkuIds, String selectedAreaId) {
        List<ShopCartGroupRo> groupList = getGroupListSort(shopCarVO.groupList, selectedAreaId); //对groupList进行排序
        ArrayList<ShopCartShopCarProductSkuVO> showInCartSkus = new ArrayList<>();
        List<ShopCartBaseDataModel> models = new ArrayList<>();
        ShopCartGroupRo groupVO;
        boolean isNotFullReduce = false;  //购物车第一组不是易久批商品，或是易久批商品但无满减
        // Reads the first group of the list as received, not of the sorted copy. isNotFullReduce
        // ends up false only when that group is 易久批产品 and carries a discountVO.
        groupVO = shopCarVO.groupList.get(0);
        if ((groupVO.groupType == ShopCartEnum.ShopCartGroupType.易久批产品.groupType && groupVO.discountVO == null) || groupVO.groupType != ShopCartEnum.ShopCartGroupType.易久批产品.groupType) {
            isNotFullReduce = true;
        }
        int headerIndex = 0; // the group whose header the rows are shown under: later own-shop groups share the first one's
        for (int i = 0; i < groupList.size(); i++) {
            groupVO = groupList.get(i);
            if (groupVO.groupType == ShopCartEnum.ShopCartGroupType.失效产品.groupType) {
                // Invalid groups get a fixed header row instead of a ShopCartGroupModel and no
                // discount rows, and they do not move headerIndex.
                models.add(new ShopCartInvalidGroupModel(i, "##失效商品##", "失效商品"));
                int size = groupVO.productSkus.size();
                for (int j = 0; j < size; j++) {
                    ShopCartShopCarProductSkuVO skuVO = groupVO.productSkus.get(j);
                    models.add(new ShopCartInvalidProductModel(i, skuVO, skuVO.invalidDesc, shopCarVO.serviceTime, j == size - 1));
                }
            } else {
                if (groupVO.groupType == ShopCartEnum.ShopCartGroupType.经销商产品.groupType) {
                    // The prefix is written into the group object itself, so the caller's data
                    // changes and parsing the same object again prefixes the name a second time.
                    groupVO.companyName = "##经销商##" + groupVO.companyName;
                }
                ShopCartGroupModel groupModel = new ShopCartGroupModel(context, groupVO.companyId, groupVO.companyId, groupVO.companyName, groupVO.deliveryFeeAmount, groupVO.notAttainLeastBuyCanOrder, groupVO, shopCarVO, showVo, hasPresaleProdIds, ajpBuySkuIds);
                groupModel.groupType = groupVO.groupType;
                groupModel.index = i;
                // Every group that is not 易久批产品 gets its own header. A 易久批产品 group gets one only
                // if no 易久批产品 header is in models yet; otherwise its rows keep the earlier
                // headerIndex.
                if (groupModel.groupType != ShopCartEnum.ShopCartGroupType.易久批产品.groupType) {
                    models.add(groupModel);
                    headerIndex = i;
                } else if (!hasSelfGroup(models)) {
                    models.add(groupModel);
                    headerIndex = i;
                }

                if (groupVO.groupType == ShopCartEnum.ShopCartGroupType.易久批产品.groupType) {
                    if (groupVO.discountVO != null) {
                        // Only SKUs whose product model starts checked are handed to the discount
                        // row. The models built here are separate from the product rows added
                        // below.
                        List<ShopCartProductModel> productModels = new ArrayList<>();
                        for (ShopCartShopCarProductSkuVO vo : groupVO.productSkus) {
                            ShopCartProductModel productModel = new ShopCartProductModel(vo, shopCarVO, showVo, hasPresaleProdIds, ajpBuySkuIds);
                            if (productModel.checked) {
                                productModels.add(productModel);
                            }
                        }
                        models.add(new ShopCartDiscountModel(i, groupVO, productModels, showInCartSkus, shopCarVO));
                        // Edit mode is on when the group's companyId is present in ajpBuySkuIds.
                        models.get(models.size() - 1).inEditMode = ajpBuySkuIds.contains(groupVO.companyId);
                    }
                }

                // Runs only when the first received group was a 易久批产品 group with a discount. In
                // that case each 易久批产品 group without a discountVO gets a not-full-reduce row.
                if (!isNotFullReduce) {  //不满减
                    if (groupVO.groupType == ShopCartEnum.ShopCartGroupType.易久批产品.groupType && groupVO.discountVO == null) {
                        models.add(new ShopCartNotFullReduceModel(i));
                        models.get(models.size() - 1).inEditMode = ajpBuySkuIds.contains(groupVO.companyId);
                    }
                }

                int size = groupVO.productSkus.size();
                for (int j = 0; j < size; j++) {
                    ShopCartProductModel productModel = new ShopCartProductModel(groupVO.productSkus.get(j), shopCarVO, showVo, hasPresaleProdIds, ajpBuySkuIds);
                    productModel.enjoyReduce = groupVO.discountVO != null;
                    // Example: sorted groups [易久批产品 at 0, 易久批产品 at 1, 经销商产品 at 2] give product
                    // rows indexed 0, 0 and 2, because the second group adds no header.
                    productModel.index = headerIndex;
                    productModel.isLastProduct = j == size - 1;
                    models.add(productModel);
                }
            }
        }

        return models;

    }

    /**
     * Returns a new sorted list and leaves the argument's order unchanged. Keys come from
     * getSortType, which also gets the special-area flag for the selected area. Collections.sort
     * is stable, so groups with equal keys keep their received order.
     */
    public static List<ShopCartGroupRo> getGroupListSort(List<ShopCartGroupRo> groupList, String selectedAreaId) {
        List<ShopCartGroupRo> groupLists = new ArrayList<>();
        groupLists.addAll(groupList);
        Collections.sort(groupLists, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ShopCartGroupRo vo1 = (ShopCartGroupRo) o1;
                ShopCartGroupRo vo2 = (ShopCartGroupRo) o2;
                return compareGroups(vo1, vo2);
            }

            public int compareGroups(ShopCartGroupRo vo1, ShopCartGroupRo vo2) {
                int sortKey1 = ShopCartEnum.ShopCartGroupType.getSortType(vo1.groupType, sameSpecialAreaId(vo1, selectedAreaId));
                int sortKey2 = ShopCartEnum.ShopCartGroupType.getSortType(vo2.groupType, sameSpecialAreaId(vo2, selectedAreaId));
                // Sorts ascending by key, giving the same result as Integer.compare(sortKey1,
                // sortKey2).
                return sortKey1 == sortKey2 ? 0 : sortKey2 < sortKey1 ? 1 : -1;
            }
        });

        return groupLists;
    }

    /**
     * Scans the models built so far and returns on the first ShopCartGroupModel of type 易久批产品.
     */
    private static boolean hasSelfGroup(List<ShopCartBaseDataModel> models) {
        boolean has = false;
        for (ShopCartBaseDataModel dataModel : models) {
            if (dataModel instanceof ShopCartGroupModel && (((ShopCartGroupModel) dataModel).groupType == ShopCartEnum.ShopCartGroupType.易久批产品.groupType)) {
                has = true;
                return has;
            }
        }
        return has;
    }

    /**
     * Updates every SKU in place, and SKUs with a null productPrice are left as they are.
     * groupList and each productSkus list must be non-null.
     */
    public void updatePriceDataForGroup() {
        for (ShopCartGroupRo groupRo : groupList) {
            for (ShopCartShopCarProductSkuVO skuVO : groupRo.productSkus) {
                if (skuVO.productPrice != null) {
                    // For 包销产品 sale mode all stock counts as sellable: canSellStoreCount takes
                    // storeCount and presale stock drops to 0.
                    if (skuVO.saleMode == ApiConstants.ProductSaleMode.包销产品.model) {
                        skuVO.canSellStoreCount = skuVO.storeCount;
                        skuVO.presaleStoreCount = 0;
                    }
                    skuVO.depositAmount = skuVO.productPrice.depositAmount;
                    skuVO.gatherOrderPrice = skuVO.productPrice.gatherOrderPrice;
                    skuVO.originalPrice = skuVO.productPrice.originalPrice;
                    skuVO.price = skuVO.productPrice.price;
                    skuVO.reducePrice = skuVO.productPrice.reducePrice;
                    // These two source fields are converted with BigDecimal.valueOf, while the
                    // others are copied as they are.
                    skuVO.selfPickUpPrice = BigDecimal.valueOf(skuVO.productPrice.selfPickUpPrice);
                    skuVO.selfPickUpReduceAmount = skuVO.productPrice.selfPickUpReduceAmount;
                    skuVO.sellPrice = skuVO.productPrice.sellPrice;
                    skuVO.userLevelReduceAmount = BigDecimal.valueOf(skuVO.productPrice.userLevelReduceAmount);
                    skuVO.joinAfterReduceAmount = skuVO.productPrice.joinAfterReduceAmount;
                    skuVO.priceDisplayType = skuVO.productPrice.priceDisplayType;
                    // Runs after all price fields are copied, using the inventory the SKU itself
                    // picks.
                    skuVO.updateInventory(skuVO.findCurrentInventory());
                }
            }
        }
    }

}
