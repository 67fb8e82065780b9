/*
 * Holds one locally cached shopping-cart row as a serializable bean, with no logic beyond storing
 * and returning values. Fields are written through short overloaded setters and read through
 * getters named after the fields. Several setter letters are shared by two to five overloads, so
 * the compile-time type of the argument decides which field a call writes. The primitive fields
 * read 0 or 0.0 until set, and the boxed Long, Integer and Boolean fields read null.
 */
package com.mirito.ydatabase.entity;

import java.io.Serializable;

/**
 * 本地购物车缓存的一行（表 shop_cart_cache，见 YDatabase）
 */
public class ShopCartCache implements Serializable {
    private Long id;
    /**
     * Stays 0 when a(int) is never called, so a fresh instance reads as the 0 state described at
     * a(int).
     */
    private int syncState;
    private String shopCartId;
    private String userId;
    private int cityId;
    private int count;
    private double sellingPrice;
    private double reducePrice;
    private String productSkuId;
    private int saleSpecQuantity;
    private int productType;
    private String saleSpecId;
    private String sellingPriceUnit;
    private String sourceId;
    /**
     * The Boolean fields may hold null as a third state, and unboxing a null getter result into a
     * boolean throws NullPointerException.
     */
    private Boolean couponApplicable;
    private String shopId;
    private String specialAreaId;
    private Integer saleMode;
    private Boolean unpackSale;
    private Boolean leastOrderByZone;

    // 行号（数据库自增 id），未入库时为 null
    public void setId(Long id) {
        this.id = id;
    }

    // 同步状态：0 已与服务器一致，否则 ShopCartSyncType.ordinal() + 1（见 YDatabase）
    public void a(int syncState) {
        // The overload is chosen by static type: a(5) writes syncState, a(Integer.valueOf(5))
        // writes saleMode and a(5.0) writes sellingPrice. a(null) does not compile, because the
        // String, Boolean and Integer overloads all match.
        this.syncState = syncState;
    }

    // 单价
    public void a(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    // 商品 skuId
    public void a(String productSkuId) {
        this.productSkuId = productSkuId;
    }

    // 是否可用优惠券
    public void a(Boolean couponApplicable) {
        this.couponApplicable = couponApplicable;
    }

    // 销售模式（ApiConstants.ProductSaleMode）
    public void a(Integer saleMode) {
        this.saleMode = saleMode;
    }

    // 用户 id（YDatabase.c）
    public void b(String userId) {
        this.userId = userId;
    }

    // 购买数量
    public void b(int count) {
        this.count = count;
    }

    // 优惠后单价
    public void b(double reducePrice) {
        // b(2) sets count while b(2.0) sets reducePrice, so an int argument meant as a reduced
        // price lands in count instead.
        this.reducePrice = reducePrice;
    }

    // 是否拆零销售
    public void b(Boolean unpackSale) {
        this.unpackSale = unpackSale;
    }

    // 销售规格数量
    public void c(int saleSpecQuantity) {
        this.saleSpecQuantity = saleSpecQuantity;
    }

    // 销售规格 id
    public void c(String saleSpecId) {
        this.saleSpecId = saleSpecId;
    }

    // 是否按专区起送
    public void c(Boolean leastOrderByZone) {
        this.leastOrderByZone = leastOrderByZone;
    }

    // 服务器购物车 id，本地新增、未同步时为空
    public void d(String shopCartId) {
        this.shopCartId = shopCartId;
    }

    // 商品类型（ApiConstants.ProductType）
    public void d(int productType) {
        this.productType = productType;
    }

    // 价格单位
    public void e(String sellingPriceUnit) {
        this.sellingPriceUnit = sellingPriceUnit;
    }

    // 城市 id（YDatabase.d）
    public void f(int cityId) {
        // f(int) writes cityId and f(String) writes shopId, and only the argument type tells them
        // apart.
        this.cityId = cityId;
    }

    // 商品所属店铺 id
    public void f(String shopId) {
        this.shopId = shopId;
    }

    // 来源 id（促销 id 或 skuId）
    public void g(String sourceId) {
        this.sourceId = sourceId;
    }

    // 专区 id（购物车栏目）
    public void h(String specialAreaId) {
        this.specialAreaId = specialAreaId;
    }

    public Long getId() {
        return id;
    }

    public int getSyncState() {
        return syncState;
    }

    public String getShopCartId() {
        return shopCartId;
    }

    public String getUserId() {
        return userId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCount() {
        return count;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public double getReducePrice() {
        return reducePrice;
    }

    public String getProductSkuId() {
        return productSkuId;
    }

    public int getSaleSpecQuantity() {
        return saleSpecQuantity;
    }

    public int getProductType() {
        return productType;
    }

    public String getSaleSpecId() {
        return saleSpecId;
    }

    public String getSellingPriceUnit() {
        return sellingPriceUnit;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Boolean getCouponApplicable() {
        return couponApplicable;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSpecialAreaId() {
        return specialAreaId;
    }

    public Integer getSaleMode() {
        return saleMode;
    }

    public Boolean getUnpackSale() {
        return unpackSale;
    }

    public Boolean getLeastOrderByZone() {
        return leastOrderByZone;
    }
}
