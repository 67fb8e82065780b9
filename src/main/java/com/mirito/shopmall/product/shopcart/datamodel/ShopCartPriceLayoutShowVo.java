/*
 * Works out, from one cart product and the cart settings, what the product's price layout shows.
 * That covers the shown price, a higher reference price, the header label, and the deposit,
 * self-pickup and gather values. The constructor does all the work, and the two helpers decide
 * whether the product is a presale item that collects a deposit.
 */
package com.mirito.shopmall.product.shopcart.datamodel;

import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

import java.io.Serializable;

/**
 * 描述：购物车的价格展示逻辑vo
 * shopcat的price共同展示布局
 */
public class ShopCartPriceLayoutShowVo implements Serializable{

    public boolean enable;

    public boolean isCollectDepositProduct;

    public String unit;

    public double originalPrice;
    public String priceHeader;
    public double showPrice;


    public String dingjinUnit;
    public double dinJingAmount;
    public double selfPickPrice;
    public double gatherPrice;

    public double joinAfterReduceAmount;
    // 是否显示自提
    public boolean showSelfPick = false;

    public ShopCartPriceLayoutShowVo(ShopCartShopCarProductSkuVO skuVO,
                                     boolean canBuy, ShopCartShowVo cartShowVo) {
        this.unit = skuVO.priceunit;
        this.dingjinUnit = " " + unit;
        this.dinJingAmount = skuVO.depositAmount;
        this.gatherPrice = skuVO.gatherOrderPrice;

        // Member-price and default modes compare price with sellPrice, while gather mode compares
        // gatherOrderPrice with price. The reference price is 0 unless it is higher: price 10 with
        // sellPrice 12 gives originalPrice 12, and sellPrice 9 gives 0.
        if (skuVO.priceDisplayType == ApiConstants.PriceDisplayType.显示会员价.type) {
            this.showPrice = skuVO.price;
            this.originalPrice = skuVO.sellPrice <= skuVO.price ? 0.0 : skuVO.sellPrice;
            this.priceHeader = "会员价";
        } else if (skuVO.priceDisplayType == ApiConstants.PriceDisplayType.显示凑单价.type) {
            this.showPrice = skuVO.gatherOrderPrice;
            this.originalPrice = skuVO.price <= skuVO.gatherOrderPrice ? 0.0 : skuVO.price;
            this.priceHeader = "凑单价";
        } else {
            this.showPrice = skuVO.price;
            this.originalPrice = skuVO.sellPrice <= skuVO.price ? 0.0 : skuVO.sellPrice;
            this.priceHeader = "";
        }
        boolean allowSelfTake = cartShowVo.canSelfPick;
        // A distribution user has the header chosen above replaced with 分销价, whatever the display
        // mode.
        boolean fxUser = cartShowVo.isFxUser;

        this.enable = canBuy;

        this.selfPickPrice = skuVO.selfPickUpPrice == null ? 0.0 : skuVO.selfPickUpPrice
                .doubleValue();
        this.isCollectDepositProduct = isCollectDepositProduct(skuVO.stockState, dinJingAmount, //
                skuVO.isCollectDeposit);
        // 如果是分销用户，就显示成分销价
        priceHeader = fxUser? "分销价" : priceHeader;

        // Self pickup is shown only when the cart allows it and the product has a positive pickup
        // price; a null pickup price counts as 0.
        this.showSelfPick = allowSelfTake && selfPickPrice > 0.0;
        joinAfterReduceAmount = skuVO.joinAfterReduceAmount;

    }

    /**
     * 是否是收预定金商品
     */
    public boolean isCollectDepositProduct(int stockState, double dinJingAmount, boolean isCollectDeposit) {
        // All three must hold: presale stock state, a deposit above 0 and the collect-deposit
        // flag.
        return isPresaleProduct(stockState) && dinJingAmount > 0.0 && isCollectDeposit;
    }


    public boolean isPresaleProduct(int stockState) {
        return stockState == ShopCartEnum.StockState.预售.state;
    }
}
