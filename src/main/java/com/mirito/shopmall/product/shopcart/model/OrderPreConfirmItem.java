/*
 * Turns cart products into per-group confirmation items before ordering.
 * getGroupOrderPreConfirmItems groups products by their least-order group id and looks each group
 * up in the cart's groupList. It builds a dealer item or a self-run item with a total and a
 * minimum-purchase tip from setLeastBuyTips, and drops any group with no match in groupList. The
 * items are sorted by buy sort type, highest first. All products in the cooperative sale mode are
 * then collected into one trailing 其他订单 item.
 */
package com.mirito.shopmall.product.shopcart.model;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.main.presenter.GetAppSettingPresenter;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ProductGroupInfo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupRo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarRO;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;
import com.lantarix.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下单前确认项
 */

public class OrderPreConfirmItem implements Serializable {

    public String groupTitle;

    /**
     * Set to the 经销商 or 自营 sale-mode value for group items and tested by isDealer and isSelf; the
     * 其他订单 item leaves it unset.
     */
    public int groupType;// 经销商或自营

    public String dealerShopId;// 经销商店铺的id

    public boolean isShowFeeTips;// 是否显示额外运费

    /**
     * Set by setLeastBuyTips for group items and forced to true for the 其他订单 item.
     */
    public boolean isSatisfyLeastBuy;

    /**
     * For self-run items this is the order price minus the group's full-reduction money.
     */
    public double totalAmount;

    /**
     * Holds the group's fee only when the dealer group allows ordering below its minimum;
     * otherwise it is 0, and it is always 0 for self-run items.
     */
    public double deliveryFeeAmount;

    public boolean notAttainLeastBuyCanOrder;

    /**
     * The constructor starts this as an empty list, and the builder then assigns the grouped list
     * itself to it.
     */
    public List<ShopCartProductModel> products;

    /**
     * Items whose count is 0 are never added to the result.
     */
    public int productCount;// skusize

    public SpannableString groupTips;

    /**
     * setLeastBuyTips checks items that meet their minimum, and dealer items that may order below
     * it.
     */
    public boolean isChecked = false;// 是否选中

    /**
     * The self-run group's companyId.
     */
    public String specialId;

    public void setShowFeeTips(boolean showFeeTips) {
        isShowFeeTips = showFeeTips;
    }

    public boolean isDealer() {
        // Only dealer items built by getGroupOrderPreConfirmItems match here.
        return this.groupType == ApiConstants.ProductSaleMode.经销商.model;
    }

    public boolean isSelf() {
        return this.groupType == ApiConstants.ProductSaleMode.自营.model;
    }

    public OrderPreConfirmItem() {
        // Starts as an empty list so callers can read products without a null check.
        this.products = new ArrayList<>();
    }

    public static String getYJPGroupTitle(ShopCartGroupRo groupRo) {
        // A null group gives "优选配送", and a name starting with "##经销商##" loses that marker; for
        // example, "##经销商##ABC" becomes "ABC".
        return groupRo == null ? "优选配送"
                : groupRo.companyName.startsWith("##经销商##") ? groupRo.companyName
                .replace("##经销商##", "") : groupRo.companyName;
    }

    /**
     * Only highlighted, the part after prefix, is coloured red. With prefix = "还差" and
     * highlighted = "5元", the span covers characters 2 to 4.
     */
    private static SpannableString getFormatMsg(String prefix, String highlighted) {
        String msg = prefix + highlighted;
        SpannableString ss = new SpannableString(msg);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                Color.rgb(229, 57, 53));
        ss.setSpan(redSpan, prefix.length(), msg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Builds the confirmation list from the given products and cart data.
     * commonShopCarAdapter.cartItems is read for full-reduction amounts.
     */
    public static List<OrderPreConfirmItem> getGroupOrderPreConfirmItems(Context context,
                                                                         List<ShopCartProductModel> cartProductModels, ShopCartShopCarRO shopCarRO, CommonShopCarAdapter commonShopCarAdapter) {
        List<OrderPreConfirmItem> list = new ArrayList<>();

        // Products that share a least-order group id end up in one list; see
        // parseToLeastOrderGroups.
        Map<String, List<ShopCartProductModel>> classifys = parseToLeastOrderGroups(cartProductModels);

        Iterator<Map.Entry<String, List<ShopCartProductModel>>> iterator = classifys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ShopCartProductModel>> entry = iterator.next();
            List<ShopCartProductModel> productModels = entry.getValue();

            if (productModels == null || productModels.size() <= 0)
                continue;

            // The group is matched by comparing the bucket key with each group's companyId.
            ShopCartGroupRo groupRo = getGroupInfo(entry.getKey(), shopCarRO);

            // A group with no entry in groupList produces no item. Cooperative products are still
            // gathered later from the full input list.
            if (groupRo == null)
                continue;

            if (groupRo.groupType == ShopCartEnum.ShopCartGroupType.经销商产品.groupType) {
                ShopCartProductModel model = productModels.get(0);
                OrderPreConfirmItem item = new OrderPreConfirmItem();
                // The title comes from the first product's company name.
                item.groupTitle = model.skuVO.getCompanyName();
                item.products = productModels;
                item.productCount = ShopCartProductModel.calculateSize(item.products);
                item.totalAmount = ShopCartProductModel.getOrderPrice(shopCarRO, ShopCartBaseDataModel
                        .parseFromProductModels(item.products));
                item.groupType = ApiConstants.ProductSaleMode.经销商.model;

                // The fee applies only when this dealer allows orders below its minimum.
                item.deliveryFeeAmount = groupRo.notAttainLeastBuyCanOrder ? groupRo.deliveryFeeAmount : 0;
                item.notAttainLeastBuyCanOrder = groupRo.notAttainLeastBuyCanOrder;

                // Tips compare the total with the group's leastBuyAmount and show the fee only
                // when it is positive.
                setLeastBuyTips(item, groupRo == null ? 0 : groupRo.leastBuyAmount, item.deliveryFeeAmount);

                // The shop id is taken from the first product of the group.
                item.dealerShopId = model.getOrderGroupIdShopId();

                if (item.productCount > 0) {
                    list.add(item);
                }

            } else if (groupRo.groupType == ShopCartEnum.ShopCartGroupType.专区产品.groupType
                    || groupRo.groupType == ShopCartEnum.ShopCartGroupType.易久批产品.groupType) {

                OrderPreConfirmItem item = new OrderPreConfirmItem();
                item.groupTitle = getYJPGroupTitle(groupRo);
                item.groupType = ApiConstants.ProductSaleMode.自营.model;
                item.products = productModels;
                item.productCount = ShopCartProductModel.calculateSize(item.products);

                // A group minimum of 0 means "not set", so the app-wide minimum loaded through
                // GetAppSettingPresenter is used instead.
                double leastBuyAmount = groupRo != null ? groupRo.leastBuyAmount : 0;
                if (leastBuyAmount == 0) {
                    leastBuyAmount = new GetAppSettingPresenter(context).loadMinBuyAmount(null);
                }

                // For example, an order price of 300 with a 20 full-reduction for this companyId
                // gives a total of 280.
                item.totalAmount = ShopCartProductModel.getOrderPrice(shopCarRO,
                        ShopCartBaseDataModel.parseFromProductModels(item.products)) - ShopCartProductModel.getFullReduceMoney(groupRo != null ? groupRo.companyId : null, commonShopCarAdapter.cartItems);

                // No delivery fee is passed, so self-run tips never mention a fee.
                setLeastBuyTips(item, leastBuyAmount, 0);

                item.specialId = groupRo != null ? groupRo.companyId : null;

                if (item.productCount > 0) {
                    list.add(item);
                }
            }
        }


        // 按购买排序类型从大到小排序
        Collections.sort(list, new Comparator<OrderPreConfirmItem>() {
            @Override
            public int compare(OrderPreConfirmItem o1, OrderPreConfirmItem o2) {
                return compareSortType(o1, o2);
            }

            // A higher buy sort type comes first: with 3 and 1, the result is -1, so the first
            // item goes first. Equal types return 0, and because the sort is stable, ties keep the
            // HashMap's unspecified iteration order.
            public int compareSortType(OrderPreConfirmItem first, OrderPreConfirmItem second) {
                int firstSortType = ShopCartEnum.ShopCartGroupType.getBuySortType(first, false);
                int secondSortType = ShopCartEnum.ShopCartGroupType.getBuySortType(second, false);
                if (firstSortType != secondSortType) {
                    return firstSortType < secondSortType ? 1 : -1;
                }
                return 0;
            }
        });

        // 如果有合作产品, 打包在一个组中并添加到列表尾部
        List<ShopCartProductModel> cooperateProducts = new ArrayList<>();

        // This scan covers the full input list, not the groups built above.
        for (ShopCartProductModel shopCartProductModel : cartProductModels)
            if (ApiConstants.ProductSaleMode.合作.model == shopCartProductModel.skuVO.saleMode) {
                cooperateProducts.add(shopCartProductModel);
            }

        OrderPreConfirmItem otherGroupBuyItem = new OrderPreConfirmItem();
        otherGroupBuyItem.groupTitle = "其他订单";
        otherGroupBuyItem.products = cooperateProducts;
        // The 其他订单 item is never held back by a minimum and always starts checked.
        otherGroupBuyItem.isSatisfyLeastBuy = true;
        otherGroupBuyItem.isChecked = true;
        otherGroupBuyItem.productCount = ShopCartProductModel.calculateSize(otherGroupBuyItem.products);
        otherGroupBuyItem.totalAmount = ShopCartProductModel.getOrderPrice(shopCarRO,
                ShopCartBaseDataModel.parseFromProductModels(otherGroupBuyItem.products));

        // The tip reads "共N，合计：" followed by the amount, and only the amount is shown in red.
        otherGroupBuyItem.groupTips = getFormatMsg(
                "共" + otherGroupBuyItem.productCount + "，合计：",
                StringUtil.a() + StringUtil.a(otherGroupBuyItem.totalAmount));

        // This runs after sorting, so the 其他订单 item, when present, is always last.
        if (otherGroupBuyItem.productCount > 0) {
            list.add(otherGroupBuyItem);
        }

        return list;
    }

    /**
     * Sets tips and selection based on the minimum. With a need of 500 and a total of 320, it
     * builds "满500元起送，还差180元" plus a red ", 运费…元" part when the fee is positive; a dealer that may
     * order below its minimum reads 包邮 instead of 起送. A total that equals the need counts as
     * satisfied.
     */
    private static void setLeastBuyTips(OrderPreConfirmItem item, double needAmount, double deliveryFee) {
        if (item.totalAmount < needAmount) {
            String desc = (item.isDealer() && item.notAttainLeastBuyCanOrder) ? "包邮" : "起送";

            item.groupTips = getFormatMsg("满"
                            + Tools.formatDouble(needAmount)
                            + "元"
                            + desc
                            + "，还差"
                            + Tools.formatDouble(needAmount
                            - item.totalAmount) + "元",
                    deliveryFee <= 0 ? "" : "，运费" + deliveryFee + "元");
            item.isSatisfyLeastBuy = false;
            item.isChecked = false;

            // 经销商不满足起送但允许下单时，默认选中
            if (item.isDealer() && item.notAttainLeastBuyCanOrder) {
                // A dealer that allows ordering below its minimum stays checked but is still
                // marked unsatisfied.
                item.isChecked = true;
            }

        } else {
            item.isSatisfyLeastBuy = true;
            item.isChecked = true;
            item.groupTips = new SpannableString("已享受起送条件");
        }
    }

    /**
     * Puts products into lists keyed by getLeastOrderGroupId, keeping input order inside each list
     * and keeping duplicates. A HashMap accepts a null key, so products without a group id share
     * one list.
     */
    public static Map<String, List<ShopCartProductModel>> parseToLeastOrderGroups(List<ShopCartProductModel> shopCartProductModels) {

        Map<String, List<ShopCartProductModel>> hashMap = new HashMap<>();

        for (ShopCartProductModel model : shopCartProductModels) {
            List<ShopCartProductModel> productModels = hashMap.get(model.getLeastOrderGroupId());

            if (productModels == null) {
                productModels = new ArrayList<>();
                productModels.add(model);

                hashMap.put(model.getLeastOrderGroupId(), productModels);
            } else {
                productModels.add(model);
            }
        }

        return hashMap;
    }

    /**
     * Returns the first group whose companyId equals the id. A null cart, null groupList or null
     * id returns null.
     */
    private static ShopCartGroupRo getGroupInfo(String leastOrderGroupId, ShopCartShopCarRO shopCarRO) {
        if (shopCarRO == null || shopCarRO.groupList == null)
            return null;

        for (ShopCartGroupRo ro : shopCarRO.groupList) {
            if (leastOrderGroupId != null && leastOrderGroupId.equals(ro.companyId)) {
                return ro;
            }
        }

        return null;
    }

    /**
     * Reads the group info from the first product's skuVO, and returns null when there are no
     * products, the first product is null, or it has no skuVO.
     */
    public ProductGroupInfo getProductGroupInfo(){
        if(products == null || products.size() ==0 || products.get(0) == null){
            return null;
        }
        return  products.get(0).skuVO == null? null: products.get(0).skuVO.productGroupInfo;
    }
}
