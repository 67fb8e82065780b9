/*
 * Serializable carrier for one shopping-cart product line, used across the app. Callers fill and
 * read its public fields directly: ids, names, units, counts, prices, flags, and nested price,
 * discount and tag objects. The only derived value is isPresaleProduct, computed from stockState.
 * gatherOtherAmount is the one field kept private, behind a setter and getter.
 */
package com.ejiupi2.common.rsbean;

import com.ejiupi2.common.tools.ApiConstants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车商品（全app通用）
 */
public class ShopCarProductSkuVO implements Serializable {
    public String shopCartId;
    public String productId;
    public String productSkuId;
    public String productSpecId;
    public String productName;
    public String priceunit;
    public String imgUrl;
    public String specName;
    public String saleCountDesc;
    public String subhead;
    public String productionDateText;
    public String companyId;
    public String companyName;
    public String beginDate;
    public String endDate;
    public String saleUnit;
    public String minUnit;
    public String storeUnit;
    public String productSaleSpecId;
    public String sourceDesc;
    public String sourceId;

    /**
     * Compared with the ApiConstants.StockState codes (1 to 4) by isPresaleProduct.
     */
    public int productType;
    public int stockState;
    public int saleMode;
    public int saleCount;
    public int state;
    public int buyCount;
    public int saleSpecQuantity;
    public int specQuantity;
    public int minPurchaseNum;
    public int compositeState;
    public int storeCount;
    public int presaleStoreCount;
    public int presaleDeliverDays;
    public int canSellStoreCount;
    public int priceDisplayType;
    public int saleSpecState;
    public int applyBuyState;

    public double originalPrice;
    public double price;
    public double reducePrice;
    public double spendWineScore;
    public double giveWineScore;
    public double gatherOrderPrice;
    public double depositAmount;
    public double sellPrice;
    public double selfPickUpReduceAmount;
    public double joinAfterReduceAmount;

    /**
     * Booleans default to false, and the numeric fields above to zero, until assigned.
     */
    public boolean isNearExpired;
    public boolean isPromotion;
    public boolean isAccumulated;
    public boolean isUseBonus;
    public boolean isUseCoupon;
    public boolean userFavorite;
    public boolean isPresale;
    public boolean isCollectDeposit;
    /** true:拆包， false:原包 */
    public boolean unpackSale;

    public BigDecimal selfPickUpPrice;
    public BigDecimal userLevelReduceAmount;

    /**
     * Object and list fields stay null until assigned, so a reader can meet null here.
     */
    public List<ProductTagItemVO> productTags;
    public ProductPriceModel productPrice;
    public DiscountInfo discountInfo;

    /** 凑单后剩余的可凑单金额 */
    private double gatherOtherAmount;

    /**
     * True only when stockState equals StockState.预售, code 4; for example, stockState 3 gives
     * false. The separate isPresale field is not consulted.
     */
    public boolean isPresaleProduct() {
        return stockState == ApiConstants.StockState.预售.state;
    }

    /**
     * Unlike the other fields it is not public, so it is set and read only through this pair; it
     * is 0.0 until set.
     */
    public void setGatherOtherAmount(double gatherOtherAmount) {
        this.gatherOtherAmount = gatherOtherAmount;
    }

    public double getGatherOtherAmount() {
        return gatherOtherAmount;
    }
}
