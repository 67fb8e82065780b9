/*
 * Holds the integer-coded enums used by the cart, each constant storing its code in a public int
 * field. Codes do not always equal ordinals, so comparisons should go through that field.
 * ShopCartGroupType also turns a group code into a sort rank for cart rows and for order items.
 */
package com.mirito.shopmall.product.shopcart.utils;

import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;

/**
 * 存放这购物车需要用到的所有枚举
 *
 */

public class ShopCartEnum {
    /***
     * 产品标签类型
     */
    public enum ProductTagType {

        /**
         * Codes are sparse (1, 19, 21, 99), so compare through tagType, not ordinal().
         */
        限购(1), 无忧退货(19), 领券满减(21),自提优惠(99);

        public int tagType;

        ProductTagType(int type) {
            tagType = type;
        }
    }

    /***
     * 赠送方式 0 倍增 1坎级
     */
    public enum GiveMode {
        倍增(0), 坎级(1);

        public int mode;

        GiveMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * 购物车产品分组的类型
     * 分组类型：0：易久批产品、2：合作商产品、1：经销商产品、3：失效产品、5：专区产品
     */
    public enum ShopCartGroupType {
        /**
         * Declaration order differs from the codes: 合作商产品 has ordinal 1 but groupType 2, and 专区产品
         * has code 5.
         */
        易久批产品(0), 合作商产品(2), 经销商产品(1), 失效产品(3), 专区产品(5);

        public int groupType;

        ShopCartGroupType(int type) {
            groupType = type;
        }

        /*
        获取商品排序类型
         */
        public static int getSortType(Integer type, boolean inSelectedArea) {

            if (inSelectedArea) {
                return 1;
            }

            switch (type) {
                case 0:// 易久批产品
                    return 0;
                case 1:// 经销商产品
                    return 3;
                case 2:// 合作商产品
                    return 4;
                case 3:// 失效产品
                    return 5;
                default://未匹配 默认2
                    return 2;
            }
        }

        /**
         * 获取下单商品排序类型
         *
         * @param buyOrderItem
         * @param inSelectedArea
         * @return
         */
        public static int getBuySortType(OrderPreConfirmItem buyOrderItem, boolean inSelectedArea) {
            //不满足起送
            if (!buyOrderItem.isSatisfyLeastBuy) {//未达起送仍可下单为6，否则为7
                if (buyOrderItem.notAttainLeastBuyCanOrder) {
                    return 6;
                } else {
                    return 7;
                }
            }

            if (inSelectedArea) {
                return 1;
            }

            switch (buyOrderItem.groupType) {
                case 0:// 易久批产品
                    return 0;
                case 1:// 经销商产品
                    return 3;
                case 2:// 合作商产品
                    return 4;
                case 3:// 失效产品
                    return 5;
                default://未匹配 默认2
                    return 2;
            }
        }
    }

    /**
     * -1：无需申请、 0：申请中 1：申请通过 2：申请拒绝
     */
    public enum ApplyBuyState {
        /**
         * -1 marks items that need no application; 0 to 2 track an application's progress.
         */
        无需申请(-1), 申请中(0), 申请通过(1), 申请拒绝(2);

        public int state;

        ApplyBuyState(int state) {
            this.state = state;
        }
    }

    /**
     * 产品类型：1：普通商品，2：组合商品
     */
    public enum ProductType {
        /**
         * Codes start at 1. This enum is separate from the ApiConstants.ProductType that
         * ShopCartCacheUtils assigns.
         */
        普通商品(1), 组合商品(2);

        public int type;

        ProductType(int type) {
            this.type = type;
        }
    }

    /**
     * 操作的View 类型
     */
    public enum MenuType {
        加入收藏(0), 删除商品(1);

        public int type;

        MenuType(int type) {
            this.type = type;
        }
    }

    /**
     * 销售规格状态：0：正常，1：待发布，2：废弃
     */
    public enum SaleSpecStatus {
        正常(0),
        待发布(1),
        废弃(2);

        public int status;

        SaleSpecStatus(int status) {
            this.status = status;
        }
    }

    /*
     * 产品发布状态：0：待发布 1：待审核，2：已发布 3:已下架 4:审核未通过
     */
    public enum PublishState {
        待发布(0), 待审核(1), 已发布(2), 已下架(3), 审核不通过(4);

        public int type;

        PublishState(int type) {
            this.type = type;
        }
    }

    /**
     * 状态：0：下架，1：作废 2：上架
     */
    public enum ProductState {
        下架(0), 作废(1), 上架(2);

        public int state;

        ProductState(int state) {
            this.state = state;
        }
    }

    /**
     * 库存状态：1：充足，2：紧张，3：缺货 4：预售状态
     */
    public enum StockState {
        /**
         * Codes start at 1, so 0 matches no constant.
         */
        充足(1), 紧张(2), 缺货(3), 预售(4);

        public int state;

        StockState(int state) {
            this.state = state;
        }
    }

    /**
     * 产品营销方式：-1：全部，0：代营，1：自营，2：合作，3：寄售，6：经销商商品
     */
    public enum ProductSaleMode {
        全部(-1), 代营(0), 自营(1), 合作(2), 寄售(3), 经销商(6);

        public int model;

        ProductSaleMode(int model) {
            this.model = model;
        }

        /**
         * Any code without a case, which here is only 经销商 (6), falls through to the same label as
         * 全部.
         */
        public String getShowName() {
            switch (this.model) {
                case -1:
                    return "全部产品";
                case 0:
                    return "代运营产品";
                case 1:
                    return "自营产品";
                case 2:
                    return "合作商产品";
                case 3:
                    return "寄售产品";
            }
            return "全部产品";
        }

    }

    /*
     * 购物车界面类型 1 ：新版本， 0 ：旧版本
     */
    public enum ShopCartShowType {
        /**
         * Declared newest first, so 新版 has ordinal 0 while its showType is 1.
         */
        新版(1), 旧版(0);

        public int showType;

        ShopCartShowType(int type) {
            showType = type;
        }
    }

    /**
     * ViewHolder的组
     */
    public enum ShopCartViewType {
        // 分组父view
        分组父view(0),
        // 商品项view
        商品项view(1),
        //失效商品父view
        失效商品父view(2),
        // 失效商品项view
        失效商品项view(3),
        // 满减顶部view
        满减顶部view(4),
        // 不参与满减顶部view
        不参与满减顶部view(5),
        // 为你推荐VIEW
        为你推荐VIEW(6),
        // 购物车为空
        购物车为空(7),
        // 一行两个产品VIEW
        一行两个产品VIEW(8);

        /**
         * Each type equals its constant's ordinal, 0 through 8 in declaration order.
         */
        public int type;

        ShopCartViewType(int type) {
            this.type = type;
        }
    }
}
