package com.ejiupi2.common.tools;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;

import java.util.ArrayList;
import java.util.List;

/**
 * app 通用常量。与购物车模块 ShopCartEnum 里的同名枚举取值一致（同一字段两边都在比较）。
 */
public class ApiConstants {

    /** 已缓存的采购专区列表（由宿主填入） */
    public static List<PurchaseColumnListVO> stockDataList = new ArrayList<>();

    /** 购物车当前选中商品的应付总额 */
    public static String totalPayAmount = "0";

    /**
     * 产品营销方式：0 代营，1 自营，2 合作，3 寄售，4 包销，6 经销商
     */
    public enum ProductSaleMode {
        /**
         * Only these codes are named. 0 and 3 from the list have no constant.
         */
        自营(1), 合作(2), 包销产品(4), 经销商(6);

        public int model;

        ProductSaleMode(int model) {
            this.model = model;
        }
    }

    /**
     * 库存状态：1 充足，2 紧张，3 缺货，4 预售
     */
    public enum StockState {
        /**
         * Keep these in step with ShopCartEnum. ShopCarProductSkuVO.isPresaleProduct compares
         * stockState with 预售 (4).
         */
        充足(1), 紧张(2), 缺货(3), 预售(4);

        public int state;

        StockState(int state) {
            this.state = state;
        }
    }

    /**
     * 产品类型：1 普通，2 组合，3 限时惠，4 大宗
     */
    public enum ProductType {
        普通商品(1), 组合商品(2), 限时惠商品(3), 大宗商品(4);

        public int type;

        ProductType(int type) {
            this.type = type;
        }
    }

    /**
     * 促销类型：0 所有类型（无促销），1 限时惠，2 组合产品，3 凑单活动
     */
    public enum PromotionType {
        所有类型(0), 限时惠(1), 组合产品(2), 凑单活动(3);

        public int type;

        PromotionType(int type) {
            this.type = type;
        }
    }

    /**
     * 商品状态：0 下架，1 作废，2 上架
     */
    public enum ProductState {
        /**
         * Only 0 is named. 1 and 2 appear only in the comment above.
         */
        下架(0);

        public int state;

        ProductState(int state) {
            this.state = state;
        }
    }

    /**
     * 登录方式：0 游客（未登录），其它为已登录用户
     */
    public enum LoginType {
        /**
         * SPStorage.getLoginType falls back to 游客 (0) when nothing is stored.
         */
        游客(0), 普通用户(1);

        public int loginType;

        LoginType(int loginType) {
            this.loginType = loginType;
        }
    }

    /**
     * 价格显示方式：0 普通价，1 会员价，2 凑单价
     */
    public enum PriceDisplayType {
        /**
         * The normal price (0) has no constant. Only member and gather prices are named.
         */
        显示会员价(1), 显示凑单价(2);

        public int type;

        PriceDisplayType(int type) {
            this.type = type;
        }
    }

    /**
     * 商品标签类型（1 限购，19 无忧退货，21 领券满减，99 自提优惠 见 ShopCartEnum），22 店铺优惠券申领
     */
    public enum ProductTagType {
        店铺优惠券申领(22);

        public int tagType;

        ProductTagType(int tagType) {
            this.tagType = tagType;
        }
    }

    /**
     * 满减方式：1 按订单金额，其它按件数
     */
    public enum ShopCartDiscountType {
        /**
         * Any value other than 1 means the discount is counted by item number.
         */
        按订单金额(1);

        public int type;

        ShopCartDiscountType(int type) {
            this.type = type;
        }
    }

    /**
     * 收藏商品类型：0 普通，1 独家包销
     */
    public enum FavoriteProductType {
        普通(0), 独家包销(1);

        public int type;

        FavoriteProductType(int type) {
            this.type = type;
        }
    }

    /**
     * 用户审核状态：0 未审核，1 审核通过，2 审核未通过
     */
    public enum UserAuditState {
        /**
         * SPStorage.getUserState gives 0 (未审核) when nothing is stored or before any Context was
         * seen.
         */
        审核未通过(2);

        public int state;

        UserAuditState(int state) {
            this.state = state;
        }
    }
}
