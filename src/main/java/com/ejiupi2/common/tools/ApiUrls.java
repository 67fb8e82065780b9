/*
 * Server endpoints as enum constants. Each holds a path that getUrl appends to the server address
 * kept by SPStorage.
 */
package com.ejiupi2.common.tools;

import android.content.Context;

/**
 * 购物车模块用到的服务端接口；地址为服务器地址设置加接口路径
 */
public enum ApiUrls {
    获取购物车列表新("/shopcart/list"),
    添加商品收藏新("/favorite/add"),
    删除商品收藏新("/favorite/delete"),
    更新购物车("/shopcart/update"),
    批量移除购物车("/shopcart/batchRemove"),
    批量新增购物车("/shopcart/batchAdd"),
    获取消息统计数量("/message/count"),
    获取推荐产品列表("/product/recommend"),
    获取购物车优惠券列表("/coupon/dealerList"),
    领取店铺优惠券("/coupon/receive"),
    获取限时惠活动详情("/promotion/timelimit");

    public final String path;

    ApiUrls(String path) {
        this.path = path;
    }

    /**
     * Reads the stored address on every call, so a changed server address applies at once. For
     * example, 获取购物车列表新 yields that address followed by /shopcart/list.
     */
    public String getUrl(Context context) {
        return SPStorage.getServerAddress(context) + path;
    }
}
