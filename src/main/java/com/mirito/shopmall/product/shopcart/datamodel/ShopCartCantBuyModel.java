/*
 * Builds the cart's notice rows, each a count followed by a message suffix. buildCantBuyList
 * tallies five problem kinds over the lines in one pass and keeps a row per nonzero tally, in the
 * fixed order sold out, off shelf, over limit, member level, retired spec; buildPriceReducedList
 * does the same for price drops. One line can fall into several tallies.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 下采单提示的model
 */
public class ShopCartCantBuyModel {
    public String message = "";
    public int count = 0;

    /**
     * Empty input returns an empty list. Each check stands alone; only the over-limit check needs
     * the line to be checked, so unchecked lines still add to the other tallies.
     */
    public static List<ShopCartCantBuyModel> buildCantBuyList(List<ShopCartProductModel> productList) {
        List<ShopCartCantBuyModel> result = new ArrayList<>();

        int offShelfCount = 0; // 下架
        int overStoreCount = 0; // 超出购买限制

        int soldoutCount = 0; // 缺货

        int cantEnjoyLevelCount = 0; // 无法参与会员等级价

        int outSaleSpecStateCount = 0; // 规格已废弃

        for (ShopCartProductModel productModel : productList) {
            // 缺货
            if (productModel.skuVO.stockState == ApiConstants.StockState.缺货.state) {
                soldoutCount += 1;
            }
            // 下架
            if (productModel.skuVO.state == ApiConstants.ProductState.下架.state) {
                offShelfCount++;
            }

            // 不能享受会员优惠
            if (!productModel.skuVO.enjoyUserLevelDiscount) {
                cantEnjoyLevelCount++;
            }

            // 选中的 超出购买限制
            if (productModel.checked) {
                // A line that is over stock, over max and below min at once still adds only one.
                if (productModel.overStoreCount || productModel.overMax ||
                        productModel.belowMin) {
                    overStoreCount++;
                }
            }

            // 规格废弃
            if (productModel.skuVO.saleSpecState == ShopCartEnum.SaleSpecStatus.废弃.status) {
                outSaleSpecStateCount++;
            }

        }

        // Zero tallies are dropped, so the list holds zero to five rows; e.g. two sold-out lines
        // and one off-shelf line give two rows in that order.
        ShopCartCantBuyModel soldOutModel = new ShopCartCantBuyModel();
        soldOutModel.count = soldoutCount;
        soldOutModel.message = "件产品已抢光";
        if (soldOutModel.count > 0) {
            result.add(soldOutModel);
        }


        ShopCartCantBuyModel offShelfModel = new ShopCartCantBuyModel();
        offShelfModel.count = offShelfCount;
        offShelfModel.message = "件产品已下架";
        if (offShelfModel.count > 0) {
            result.add(offShelfModel);
        }

        ShopCartCantBuyModel overLimitModel = new ShopCartCantBuyModel();
        overLimitModel.count = overStoreCount;
        overLimitModel.message = "件产品超出购买限制，点击查看";
        if (overLimitModel.count > 0) {
            result.add(overLimitModel);
        }

        ShopCartCantBuyModel memberLevelModel = new ShopCartCantBuyModel();
        memberLevelModel.count = cantEnjoyLevelCount;
        memberLevelModel.message = "件产品因会员等级不够不能购买";
        if (memberLevelModel.count > 0) {
            result.add(memberLevelModel);
        }

        ShopCartCantBuyModel specRetiredModel = new ShopCartCantBuyModel();
        specRetiredModel.count = outSaleSpecStateCount;
        specRetiredModel.message = "件产品销售规格已下架";
        if (specRetiredModel.count > 0) {
            result.add(specRetiredModel);
        }

        return result;
    }

    /**
     * Counts lines with joinAfterReduceAmount above zero and returns one row, or an empty list
     * when no line has dropped in price.
     */
    public static List<ShopCartCantBuyModel> buildPriceReducedList(List<ShopCartProductModel> productList) {
        List<ShopCartCantBuyModel> result = new ArrayList<>();
        int count = 0;
        for (ShopCartProductModel productModel : productList) {
            count = productModel.skuVO.joinAfterReduceAmount > 0 ? count + 1 : count;
        }
        ShopCartCantBuyModel model = new ShopCartCantBuyModel();
        model.count = count;
        model.message = "件产品已降价，点击查看";
        if (count > 0) {
            result.add(model);
        }
        return result;
    }

}
