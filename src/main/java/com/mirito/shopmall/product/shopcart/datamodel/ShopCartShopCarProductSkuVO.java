/*
 * Models one product line in a shopping cart as a serializable bean whose public fields are filled
 * from outside, plus helpers that judge and display that line. The purchase checks compare
 * buyCount against a minimum, a cap from the limit tag (10000 by default) and a stock cap from
 * getMaxStoreCount, and getCantBuyText turns the first failing one into a message.
 * getInvalidReason, the cantBuyBecause methods and the price getters read state, stockState, dates
 * and productPrice to explain why a line can't be bought or which price to show.
 * findCurrentInventory picks a warehouse item from inventory, and updateInventory copies stock
 * fields back onto this object. parseToShopCarProductSkuVO and toParseExposure copy the data into
 * the common cart bean and an exposure record.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import android.text.TextUtils;

import com.ejiupi2.common.rsbean.DiscountInfo;
import com.ejiupi2.common.rsbean.EnjoyPromotion;
import com.ejiupi2.common.rsbean.ProductInventoryItemVO;
import com.ejiupi2.common.rsbean.ProductInventoryVO;
import com.ejiupi2.common.rsbean.ProductPriceModel;
import com.ejiupi2.common.rsbean.ProductTagItemVO;
import com.ejiupi2.common.rsbean.ShopCarProductSkuVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.exposure.Exposure;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.utils.ActiveStateUtil;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车商品
 */
public class ShopCartShopCarProductSkuVO implements Serializable {

    /**
     * Fixed so that serialized instances stay readable; changing it makes instances written
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5399427036273591964L;
    /** 购物车id */
    public String shopCartId;
    /** 产品id */
    public String productId;
    /** 产品skuid */
    public String productSkuId;
    /** 产品十四码 */
    public String productSpecId;
    /** 商品单价 */
    public double price;
    /** 商品数量 */
    public int buyCount;
    /** 规格数量 */
    public int saleSpecQuantity;
    /** 特价区id **/
    public String specialAreaId;
    /** 规格容量 */
    public int specQuantity;
    /** 产品类型 */
    public int productType;
    /** 商品库存状态 */
    public int stockState;
    /** 商品名称 */
    public String productName;
    /** 商品单位 */
    public String priceunit;
    /** 商品图片url */
    public String imgUrl;
    /** 规格原价 */
    public double originalPrice;
    /** 商品属性：白标 红标 ... */
    public String specName;
    /** 经销模式 */
    public int saleMode;
    /** 销量 */
    public int saleCount;
    /** 销量描述 */
    public String saleCountDesc;
    /** 减价优惠 */
    public double reducePrice;
    /** 是否是促销 ，true：是，false：不是 */
    public boolean isPromotion;
    /** 副标题描述 */
    public String subhead;
    /** true开启累进优惠，false:不开启累进 */
    public boolean isAccumulated;
    /** 是否享受满减优惠 */
    public boolean isUseBonus;
    /** 是否享受优惠券 */
    public boolean isUseCoupon;
    /** 商品标签 */
    public List<ShopCartProductTagItemVO> productTags;
    /** 商品状态 */
    public int state;
    
    /**
     * Source of the shop id and name; every getter that reads it handles null itself.
     */
    public ProductGroupInfo productGroupInfo;

    /**
     * No method shown here reads this field.
     */
    public ProductCanGatherCountVo productCanGatherCountVo;

    public String productFirstCategoryId;

    public String getCompanyId() {
        // Falls back to an empty string, while getSkuShopId falls back to null for the same
        // missing group.
        return productGroupInfo == null ? "" : productGroupInfo.shopId;
    }

    public String getCompanyName() {
        return productGroupInfo == null ? "" : productGroupInfo.shopName;
    }
    
    /** 数字红包酒豆 */
    public double giveWineScore;
    /** 数字红包酒豆 */
    public double spendWineScore;
    /** 最小起订量 */
    public int minPurchaseNum;
    /** 是否组合条件 */
    public int compositeState;
    /** 活动开始日期 */
    public String beginDate;
    /** 活动结束日期 */
    public String endDate;
    /** 销售单位 */
    public String saleUnit;

    /**
     * Copied by parseToShopCarProductSkuVO and printed by toString; no logic here reads it.
     */
    public double joinAfterReduceAmount;

    /**
     * Kept as BigDecimal and handed on unchanged in parseToShopCarProductSkuVO.
     */
    public BigDecimal userLevelReduceAmount;


    /**
     * Reads the private mOtherAmount; the value is only stored and returned, never computed here.
     */
    public double getGatherOtherAmount() {
        return mOtherAmount;
    }

    public void setGatherOtherAmount(double gatherOtherAmount) {
        mOtherAmount = gatherOtherAmount;
    }

    /**
     * Backing field for the gather-other-amount getter and setter; toString prints it under this
     * name.
     */
    private double mOtherAmount;


    /**
     * 是否是显示的保质期附近的图片
     */
    public boolean isNearExpired;
    /**
     * Overwritten by updateInventory from the current inventory item, and also used in exposure
     * records.
     */
    public String productionDateText;
    /**
     * 可售库存数量
     */
    public int storeCount;
    /**
     * 预售库存
     */
    public int presaleStoreCount;
    /**
     * 集单价
     */
    public double gatherOrderPrice;
    /**
     * 已凑单的数量
     */
    public int gatherCount;

    /**
     * Copied across in the conversion to the common cart bean.
     */
    public boolean userFavorite;
    /**
     * 是否是预售商品
     */
    public boolean isPresale;
    /**
     * 是否收取定金
     */
    public boolean isCollectDeposit;
    /**
     * 定金金额 ,
     */
    public double depositAmount;
    /**
     * 预售发货天数
     */
    public int presaleDeliverDays;

    /**
     * 最小提货unit
     */
    public String minUnit;

    /**
     * 可售库存单位
     */
    public String storeUnit;

    /**
     * 自提总价
     */

    public BigDecimal selfPickUpPrice;

    /**
     * 自提优惠总金额
     */

    public double selfPickUpReduceAmount;

    /**
     * 十四码
     */
    public String productSaleSpecId;

    /**
     * Stock cap used by overStoreCount for every sale mode except ShopCartEnum.ProductSaleMode.合作,
     * and refreshed by updateInventory.
     */
    public int canSellStoreCount;

    /**
     * 唯一排序参数
     */
    public int index;

    /**
     * Copied to the common cart bean; the price getters below use price and productPrice instead.
     */
    public double sellPrice;

    /**
     * Carried over unchanged to the common cart bean.
     */
    public int priceDisplayType;
    public int saleSpecState;
    /**
     * When false and all quantity checks pass, getCantBuyText reports the member-level message.
     */
    public boolean enjoyUserLevelDiscount;

    /**
     * Optional server price model; when null, the cantBuyBecause checks return false and the price
     * getters fall back to the plain fields.
     */
    public ProductPriceModel productPrice;

    // 申请购买状态
    public int applyBuyState;

    /**
     * Only the first entry is read, for its watermark.
     */
    public List<EnjoyPromotion> enjoyPromotions;

    /**
     * Summary stock plus a warehouse item list; read by findCurrentInventory and updateInventory.
     */
    public ProductInventoryVO inventory;
    /**
     * 商品库存仓库名字
     */
    public String currentInventoryWarehouseName;

	/**
	 * Source fields passed straight through in the conversion.
	 */
	public String sourceDesc;
	public String sourceId;

    /**
     * true:拆包， false:原包
     */
    public boolean unpackSale;

    /**
     * Decides the promotion type and id; null means no specific promotion.
     */
    public DiscountInfo discountInfo;

    /**
     * Set only by updateInventory from the inventory summary.
     */
    public String inventoryShowText;
    /*
    * 收藏时间
    * */
    public long addedTime;

    /**
     * Lists most fields for logging; some fields, such as specialAreaId and sourceId, are left
     * out.
     */
    @Override
    public String toString() {
        // Strings are wrapped in single quotes and objects use their own toString, so a null field
        // prints as null.
        return "ShopCartShopCarProductSkuVO{" +
                "shopCartId='" + shopCartId + '\'' +
                ", productId='" + productId + '\'' +
                ", productSkuId='" + productSkuId + '\'' +
                ", productSpecId='" + productSpecId + '\'' +
                ", price=" + price +
                ", buyCount=" + buyCount +
                ", saleSpecQuantity=" + saleSpecQuantity +
                ", specQuantity=" + specQuantity +
                ", productType=" + productType +
                ", stockState=" + stockState +
                ", productName='" + productName + '\'' +
                ", priceunit='" + priceunit + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", originalPrice=" + originalPrice +
                ", specName='" + specName + '\'' +
                ", saleMode=" + saleMode +
                ", saleCount=" + saleCount +
                ", saleCountDesc='" + saleCountDesc + '\'' +
                ", reducePrice=" + reducePrice +
                ", isPromotion=" + isPromotion +
                ", subhead='" + subhead + '\'' +
                ", isAccumulated=" + isAccumulated +
                ", isUseBonus=" + isUseBonus +
                ", isUseCoupon=" + isUseCoupon +
                ", productTags=" + productTags +
                ", state=" + state +
                ", giveWineScore=" + giveWineScore +
                ", spendWineScore=" + spendWineScore +
                ", minPurchaseNum=" + minPurchaseNum +
                ", compositeState=" + compositeState +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", saleUnit='" + saleUnit + '\'' +
                ", storeCount=" + storeCount +
                ", presaleStoreCount=" + presaleStoreCount +
                ", gatherOrderPrice=" + gatherOrderPrice +
                ", gatherCount=" + gatherCount +
                ", userFavorite=" + userFavorite +
                ", isPresale=" + isPresale +
                ", isCollectDeposit=" + isCollectDeposit +
                ", depositAmount=" + depositAmount +
                ", presaleDeliverDays=" + presaleDeliverDays +
                ", minUnit='" + minUnit + '\'' +
                ", storeUnit='" + storeUnit + '\'' +
                ", selfPickUpPrice=" + selfPickUpPrice +
                ", selfPickUpReduceAmount=" + selfPickUpReduceAmount +
                ", productSaleSpecId='" + productSaleSpecId + '\'' +
                ", canSellStoreCount=" + canSellStoreCount +
                ", sellPrice=" + sellPrice +
                ", priceDisplayType=" + priceDisplayType +
                ", saleSpecState=" + saleSpecState +
                ", userLevelReduceAmount=" + userLevelReduceAmount +
                ", enjoyUserLevelDiscount=" + enjoyUserLevelDiscount +
                ", productPrice=" + productPrice +
                ", applyBuyState=" + applyBuyState +
                ", joinAfterReduceAmount=" + joinAfterReduceAmount +
                ", invalidDesc='" + invalidDesc + '\'' +
                ", enjoyPromotions=" + enjoyPromotions +
                ", mOtherAmount=" + mOtherAmount +
                ", inventory=" + inventory +
                ", discountInfo=" + discountInfo +
                ", addedTime=" + addedTime +
                '}';
    }

    /**
     * True when any tag has the limit tag type; a null or empty tag list means no limit.
     */
    public boolean hasLimit() {
        if (productTags == null || productTags.isEmpty()) {
            return false;
        }
        for (ShopCartProductTagItemVO tag : productTags) {
            if (tag.tagType == ShopCartEnum.ProductTagType.限购.tagType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value of the first limit tag; no tags, no limit tag or a value that won't parse
     * all give 10000. Example: a tag value of "24" gives 24, and "abc" gives 10000.
     */
    public int getMaxLimitCount() {
        if (productTags == null || productTags.isEmpty()) {
            return 10000;
        }
        for (ShopCartProductTagItemVO tag : productTags) {
            if (tag.tagType == ShopCartEnum.ProductTagType.限购.tagType) {
                try {
                    return Integer.parseInt(tag.value);
                } catch (Exception e) {
                    return 10000;
                }
            }
        }
        return 10000;
    }

    /**
     * The first failing check wins, in this order: below minimum, over limit, over stock, member
     * level. wineScoreAmount is never read; the stock check uses getMaxStoreCount() instead.
     */
    public String getCantBuyText(int minCount, int maxCount, int wineScoreAmount, int productSaleMode) {
        // Stays empty when every check passes, so callers can read an empty result as buyable.
        String cantbuyText = "";
        if (belowMin(minCount)) {
            // Example: minCount 3, saleUnit "箱" and buyCount 2 give "该商品3箱起购".
            cantbuyText = "该商品" + minCount + saleUnit + "起购";
        } else if (overMax(maxCount)) {
            // The product's own saleMode is not used here; when the productSaleMode argument is
            // the partner mode, the fixed 10000 text is shown instead of the tag text.
            cantbuyText = productSaleMode == ShopCartEnum.ProductSaleMode.合作.model ? "该商品限购" + 10000
                    : getOverMaxText();
        } else if (overStoreCount()) {
            cantbuyText = "购买数量超过最大库存";
        } else if (!enjoyUserLevelDiscount) {
            cantbuyText = "会员等级不够，不能购买";
        }
        return cantbuyText;
    }

    /**
     * Partner-mode lines are capped at 10000 whatever their stock; all other modes use
     * canSellStoreCount, which may be zero.
     */
    private int getMaxStoreCount() {
        return saleMode == ShopCartEnum.ProductSaleMode.合作.model ? 10000 : canSellStoreCount;
    }

    /**
     * Only the first limit tag is used. An empty value gives the default text; an empty tagDetail
     * with a positive value builds the message from that number; otherwise tagDetail is returned
     * as it stands.
     */
    public String getOverMaxText() {
        if (productTags == null || productTags.isEmpty()) {
            return "该商品限购10000";
        }
        for (ShopCartProductTagItemVO tag : productTags) {
            if (tag.tagType == ShopCartEnum.ProductTagType.限购.tagType) {
                if (tag.value == null || TextUtils.isEmpty(tag.value)) {
                    return "该商品限购10000";
                }
                // Expects the tag value to be a decimal integer; a non-numeric value throws here
                // instead of falling back as getMaxLimitCount does.
                Integer maxLimitCount = Integer.valueOf(tag.value);
                if (StringUtil.isEmpty(tag.tagDetail) && maxLimitCount > 0) {
                    return "该商品限购" + maxLimitCount;
                } else {
                    return tag.tagDetail;
                }
            }
        }
        return "该商品限购10000";
    }

    /**
     * 是否低于最小起购,返回true该商品不可点击结算。<br/>
     */
    public boolean belowMin(int minCount) {
        // Strict comparison: buyCount equal to minCount passes.
        return this.buyCount < minCount;
    }


    /**
     * 是否超过起购，true该商品不可点击结算。
     */
    public boolean overMax(int maxCount) {
        // Strict comparison: buyCount equal to maxCount is still allowed.
        return this.buyCount > maxCount;
    }

    /**
     * 是否超过库存，true该商品不可点击结算。
     */
    public boolean overStoreCount() {
        // Example: a non-partner line with canSellStoreCount 5 is over stock at buyCount 6 but not
        // at 5.
        return this.buyCount > getMaxStoreCount();
    }

    /**
     * 是否是预售
     */
    public boolean isPresaleProduct() {
        // Decided by stockState alone, separately from the isPresale field.
        return this.stockState == ShopCartEnum.StockState.预售.state;
    }


    /**
     * Builds a new common cart bean, copying only the fields assigned below; companyName comes
     * from the argument, not from productGroupInfo.
     */
    public static ShopCarProductSkuVO parseToShopCarProductSkuVO(ShopCartShopCarProductSkuVO product, String companyName) {
        ShopCarProductSkuVO result = new ShopCarProductSkuVO();
        result.shopCartId = product.shopCartId;
        result.productId = product.productId;
        result.productSkuId = product.productSkuId;
        result.productSpecId = product.productSpecId;
        result.productType = product.productType;
        result.stockState = product.stockState;
        result.productName = product.productName;
        result.originalPrice = product.originalPrice;
        result.price = product.price;
        result.priceunit = product.priceunit;
        result.imgUrl = product.imgUrl;
        result.isNearExpired = product.isNearExpired;
        result.specName = product.specName;
        result.saleMode = product.saleMode;
        result.saleCount = product.saleCount;
        result.saleCountDesc = product.saleCountDesc;
        result.reducePrice = product.reducePrice;
        result.isPromotion = product.isPromotion;
        result.subhead = product.subhead;
        result.isAccumulated = product.isAccumulated;
        result.isUseBonus = product.isUseBonus;
        result.isUseCoupon = product.isUseCoupon;
        result.productionDateText = product.productionDateText;
        // Always a new list, so the result has an empty tag list rather than null when the source
        // has no tags.
        List<ProductTagItemVO> tags = new ArrayList<ProductTagItemVO>();
        if (product.productTags != null && !product.productTags.isEmpty()) {
            for (ShopCartProductTagItemVO item : product.productTags) {
                tags.add(parseToProductTagItemVO(item));
            }
        }
        result.productTags = tags;
        // A shop id equal to that fixed literal is blanked; any other id, including the empty
        // fallback, passes through.
        result.companyId = "易久批".equals(product.getCompanyId()) ? "" : product.getCompanyId();
        result.companyName = companyName;
        result.state = product.state;
        result.buyCount = product.buyCount;
        result.saleSpecQuantity = product.saleSpecQuantity;
        result.specQuantity = product.specQuantity;
        result.spendWineScore = product.spendWineScore;
        result.minPurchaseNum = product.minPurchaseNum;
        result.compositeState = product.compositeState;
        result.beginDate = product.beginDate;
        result.endDate = product.endDate;
        result.saleUnit = product.saleUnit;
        result.giveWineScore = product.giveWineScore;
        result.storeCount = product.storeCount;
        result.presaleStoreCount = product.presaleStoreCount;
        result.gatherOrderPrice = product.gatherOrderPrice;
        result.userFavorite = product.userFavorite;
        result.isPresale = product.isPresale;
        result.isCollectDeposit = product.isCollectDeposit;
        result.depositAmount = product.depositAmount;
        result.presaleDeliverDays = product.presaleDeliverDays;
        result.minUnit = product.minUnit;
        result.sellPrice = product.sellPrice;
        result.storeUnit = product.storeUnit;
        // The BigDecimal and object fields below are assigned by reference, so both beans point to
        // the same objects.
        result.selfPickUpPrice = product.selfPickUpPrice;
        result.selfPickUpReduceAmount = product.selfPickUpReduceAmount;
        result.productSaleSpecId = product.productSaleSpecId;
        result.canSellStoreCount = product.canSellStoreCount;
        result.priceDisplayType = product.priceDisplayType;
        result.saleSpecState = product.saleSpecState;

        result.userLevelReduceAmount = product.userLevelReduceAmount;

        result.productPrice = product.productPrice;
        result.applyBuyState = product.applyBuyState;
        result.joinAfterReduceAmount = product.joinAfterReduceAmount;
        result.sourceDesc = product.sourceDesc;
		result.sourceId = product.sourceId;
        result.unpackSale = product.unpackSale;
        result.discountInfo = product.discountInfo;

        return result;
    }


    /**
     * Copies the six tag fields one to one; tagItemDetails is assigned by reference.
     */
    private static ProductTagItemVO parseToProductTagItemVO(ShopCartProductTagItemVO data) {
        ProductTagItemVO result = new ProductTagItemVO();
        result.tagName = data.tagName;
        result.tagDetail = data.tagDetail;
        result.tagType = data.tagType;
        result.value = data.value;
        result.useable = data.useable;
        result.tagItemDetails = data.tagItemDetails;
        return result;

    }

    /**
     * Printed by toString; getInvalidReason builds its text without reading this field.
     */
    public String invalidDesc;

    /**
     * Returns the first matching reason in order: voided, delisted, out of stock, combination
     * delisted, spec discarded, not started, ended, else a generic invalid text. So a voided
     * product that is also out of stock reports only the voided reason.
     */
    public String getInvalidReason(String nowTime) {
        String reason = "";
        if (state == ShopCartEnum.ProductState.作废.state) {
            reason = "该商品已作废";
        } else if (state == ShopCartEnum.ProductState.下架.state) {
            reason = "该商品已下架";
        }  else if (stockState == ShopCartEnum.StockState.缺货.state) {
            reason = "该商品库存不足";
        } else if (compositeState == ShopCartEnum.PublishState.已下架.type) {
            reason = "该组合活动已下架";
        } else if (saleSpecState == ShopCartEnum.SaleSpecStatus.废弃.status) {
            reason = "该商品规格已下架";
        } else if (ActiveStateUtil.getActiveState(nowTime, beginDate, endDate) == ActiveStateUtil.ActiveState.未开始.state) {
            reason = "该组合活动未开始";
        } else if (ActiveStateUtil.getActiveState(nowTime, beginDate, endDate) == ActiveStateUtil.ActiveState.已结束.state) {
            reason = "活动已结束";
        } else {
            reason = "该商品已失效";
        }
        return reason;
    }


    /**
     * Matches a line that has a positive last buy price but no positive current price.
     */
    public boolean cantBuyBecauseLastBuyPrice() {
        if (productPrice != null && productPrice.lastBuyPrice > 0 && price <= 0) {
            return true;
        }
        return false;
    }


    /**
     * Applies to every sale mode except the dealer mode, so at most one of this and the next check
     * is true.
     */
    public boolean cantBuyBecausePriceZero() {
        if (productPrice != null && productPrice.lastBuyPrice == 0 && price == 0
                && saleMode != ShopCartEnum.ProductSaleMode.经销商.model) {
            return true;
        }
        return false;
    }

    /**
     * Same zero-price condition as above, but only for the dealer sale mode.
     */
    public boolean cantBuyBecausePriceAndLastBuyPriceZero() {
        if (productPrice != null && productPrice.lastBuyPrice == 0 && price == 0
                && saleMode == ShopCartEnum.ProductSaleMode.经销商.model) {
            return true;
        }
        return false;
    }

    /**
     * Self sale means any saleMode other than the dealer and partner modes.
     */
    public boolean isSelfSale() {
        return saleMode != ShopCartEnum.ProductSaleMode.经销商.model
                && saleMode != ShopCartEnum.ProductSaleMode.合作.model;
    }

    /**
     * Returns null when there are no promotions; otherwise the first promotion's watermark, which
     * may itself be null.
     */
    public String getImageWaterUrl() {
        if (enjoyPromotions == null || enjoyPromotions.isEmpty()) {
            return null;
        }
        return enjoyPromotions.get(0).promotionWatermark;
    }

    /**
     * The smaller of buyCount and storeCount. Example: buyCount 12 and storeCount 7 give 7.
     */
    public int getGatherCount() {
        return buyCount > storeCount ? storeCount : buyCount;
    }

    /**
     * 获取数量后显示的单位
     */
    public String getUnitAfterCountView() {
        // Combination products always show priceunit; otherwise unpacked lines use minUnit and
        // whole-package lines use saleUnit.
        if (productType == ApiConstants.ProductType.组合商品.type) {
            return priceunit;
        }
        return !unpackSale ? saleUnit : minUnit;
    }

    /**
     * 获取数量显示
     */
    public int getBuyCountForCountView() {
        if (productType == ApiConstants.ProductType.组合商品.type) {
            return buyCount;
        }
        // Unpacked sales show the count in the smallest unit. Example: buyCount 2 with
        // saleSpecQuantity 6 shows 12.
        return !unpackSale ? buyCount : buyCount * saleSpecQuantity;
    }

    public int getLimitCountForCountView(int limitCount) {
        // Scales a limit the same way as getBuyCountForCountView so that count and limit use one
        // unit. Example: limit 5 with saleSpecQuantity 6 becomes 30 for an unpacked
        // non-combination line.
        return productType != ApiConstants.ProductType.组合商品.type && unpackSale ? limitCount * saleSpecQuantity : limitCount;
    }

    /**
     * 是否最小提货单位
     */
    public boolean isChaibao() {
        // Same condition that switches the count view to the smallest unit.
        return productType != ApiConstants.ProductType.组合商品.type && unpackSale;
    }

    /**
     * Returns the first tag of the given type, or null when there are no tags or no match.
     */
    public ShopCartProductTagItemVO getTypeTag(int type) {
        if (productTags == null || productTags.isEmpty()) {
            return null;
        }
        for (ShopCartProductTagItemVO tag : productTags) {
            if (tag.tagType == type) {
                return tag;
            }
        }
        return null;
    }

    public String getShopName() {
        return productGroupInfo == null ? "" : productGroupInfo.shopName;
    }

    public String getSkuShopId() {
        return productGroupInfo == null ? null : productGroupInfo.shopId;
    }

    /**
     * The stock summary fields come from the inventory field, not from the argument; the argument
     * only supplies the production date and warehouse name. Either source may be null, and then
     * its part is skipped.
     */
    public void updateInventory(ProductInventoryItemVO currentInventory) {
        if (inventory != null) {
            stockState = inventory.stockState;
            storeCount = inventory.storeCount;
            presaleStoreCount = inventory.preSaleStoreCount;
            canSellStoreCount = inventory.canSellStoreCount;
            storeUnit = inventory.storeUnit;
            inventoryShowText = inventory.inventoryShowText;
        }
        if (currentInventory != null) {
            productionDateText = currentInventory.productionDateText;
            currentInventoryWarehouseName = currentInventory.warehouseName;
        }
    }

    public String getWarehouseName() {
        return StringUtil.nullToEmpty(currentInventoryWarehouseName);
    }


    /**
     * Returns the first non-null warehouse item whose canSellStoreCount covers buyCount. If none
     * does, the last item is returned, which may be null. With no inventory or an empty list the
     * result is null. Example: with buyCount 5 and items able to sell 3 and 8, the second is
     * returned; with buyCount 10, the last one.
     */
    public ProductInventoryItemVO findCurrentInventory() {
        ProductInventoryItemVO result = null;
        if (inventory != null) {
            List<ProductInventoryItemVO> inventoryList = inventory.inventoryItemList;
            if (inventoryList != null && inventoryList.size() > 0) {
                for (int i = 0; i < inventoryList.size(); i++) {
                    result = inventory.inventoryItemList.get(i);
                    if (result != null && buyCount <= result.canSellStoreCount) {
                        return result;
                    }
                }
                //大于总库存
                return inventoryList.get(inventoryList.size() - 1);
            }
        }
        return result;
    }


    /**
     * Builds an exposure record for one shown item; the activity and brand fields are left empty,
     * and price is the display price or empty when there is no productPrice.
     */
    public Exposure toParseExposure(int sku_position, boolean isRecommended) {
        Exposure exp = new Exposure();
        exp.count = 1;
        exp.position = sku_position;
        exp.skuId = productSkuId;
        exp.productName = productName;
        exp.price = productPrice != null ? productPrice.displayPrice : "";
        exp.specName = specName;
        exp.productionDateText = productionDateText;
        exp.activityId = "";
        exp.activityName = "";
        exp.activityStartTime = "";
        exp.brandName = "";
        exp.isRecommend = isRecommended ? 1 : 0;
        return exp;
    }

    /**
     * Only the two promotion types checked below are passed on; a null discountInfo or any other
     * type maps to 所有类型.
     */
    public int getPromotionType(){
        if (discountInfo == null) {
            return ApiConstants.PromotionType.所有类型.type;
        }
        if (discountInfo.attendPromotionType == ApiConstants.PromotionType.限时惠.type) {
            return ApiConstants.PromotionType.限时惠.type;
        } else if (discountInfo.attendPromotionType == ApiConstants.PromotionType.组合产品.type) {
            return ApiConstants.PromotionType.组合产品.type;
        }
        return  ApiConstants.PromotionType.所有类型.type;
    }

    /**
     * Null unless discountInfo names one of the same two types that getPromotionType recognises.
     */
    public String getPromotionId(){
        String promotionId = null;
        if (discountInfo == null) {
            return promotionId;
        }
        if (discountInfo.attendPromotionType == ApiConstants.PromotionType.限时惠.type) {
            promotionId =  discountInfo.attendPromotionId;
        } else if (discountInfo.attendPromotionType == ApiConstants.PromotionType.组合产品.type) {
            promotionId =  discountInfo.attendPromotionId;
        }
        return promotionId;
    }

    /**
     * Prefers productPrice.price when it is positive; otherwise falls back to the plain price
     * field. Example: productPrice.price 0 and price 12.5 give 12.5.
     */
    public double getLocalPrice() {
        double result = price;
        if (productPrice != null) {
            result = productPrice.price;
        }
        if (result <= 0) {
            return price;
        }
        return result;
    }

    /**
     * With productPrice present, its reducePrice is returned when positive; otherwise the
     * reducePrice field is used.
     */
    public double getLocalReducePrice() {
        double result = price;
        if (productPrice != null) {
            result = productPrice.reducePrice;
        }
        if (result <= 0) {
            return reducePrice;
        }
        return result;
    }
}
