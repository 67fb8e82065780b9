/*
 * Holds route URL templates for other pages and modules, each built from the scheme plus a module
 * and path. Callers fill the %s slots with String.format, in the order the slots appear.
 */
package com.ejiupi2;

/**
 * 路由规则：通往应用其他页面、模块的 URL 模板，%s 处由调用方用 String.format 填入（JSON 参数已 URL 编码）。
 */
public class RouterRules {
    /**
     * Every template below starts with this value, so changing it changes every route.
     */
    public static final String SCHEME = "yjp://";

    // 主页模块
    public static final String CI_MAIN_GET_SHOPCAR_NUM = SCHEME + "main/getShopCarNum";
    public static final String CI_MAIN_IS_MAIN_ACTIVITY = SCHEME + "main/isMainActivity";
    public static final String CI_MAIN_IS_SPECIAL_AREA_MAIN_ACTIVITY = SCHEME + "main/isSpecialAreaMainActivity";
    public static final String CI_MAIN_NEED_SHOW_CONFIRM_DIALOG = SCHEME + "main/needShowConfirmDialog";
    /**
     * One slot: formatting with true gives the route ending in needShow=true.
     */
    public static final String CI_MAIN_SET_NEED_SHOW_CONFIRM_DIALOG = SCHEME + "main/setNeedShowConfirmDialog?needShow=%s";
    public static final String CI_MAIN_UPDATE_SPECIAL_AREA_MAIN_PAGE_INDEX = SCHEME + "main/updateSpecialAreaMainPageIndex?index=%s";

    // 专区分类：专区列表、当前专区、分类
    public static final String CI_SPECIAL_AREA_CATEGORY_ACTIVITY = SCHEME + "specialarea/category?params_special_area_category_purchase_columnvos=%s&item=%s&category=%s";
    public static final String CI_SPECIAL_AREA_CATEGORY_ACTIVITY_BY_FRAGMENT = SCHEME + "specialarea/categoryByFragment?params_special_area_category_purchase_columnvos=%s&item=%s&category=%s";

    // 产品
    public static final String CI_START_PRODUCT_DETAIL_ACTIVITY = SCHEME + "product/detail?detail=%s&item=%s";
    public static final String CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY = SCHEME + "product/combineDetail?datas=%s";
    public static final String CI_START_FULL_REDUCE_PRODUCT_LIST_ACTIVITY_BY_FRAGMENT = SCHEME + "product/fullReduceList?datas=%s";
    public static final String CI_START_SEARCH_PRODUCTS_ACTIVITY = SCHEME + "product/search?datas=%s";
    /**
     * Three slots; the last is the flag telling the search page it was opened from the shopping
     * cart.
     */
    public static final String CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY = SCHEME + "product/otherSearch?datas=%s&item=%s&fromShopCart=%s";

    // 店铺：是否经销商、店铺
    public static final String CI_START_STORE_DETAIL_ACTIVITY = SCHEME + "store/detail?isDealer=%s&shop=%s";

    // 确认订单：商品经 DataHolder 传递
    public static final String CI_START_ORDER_CONFIRM_ACTIVITY = SCHEME + "order/confirm?fromShopCart=%s";
}
