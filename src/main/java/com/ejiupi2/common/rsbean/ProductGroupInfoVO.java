/*
 * Holds the minimum-order grouping type enum, in which only the per-area type 0 is declared.
 */
package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * 起送分组信息
 */
public class ProductGroupInfoVO implements Serializable {

    /**
     * 最小起批组类型：0 按专区（品项）起送，1 按商家起送（同 ProductGroupInfo.isShopLeast）
     */
    public enum LeastOrderGroupType {
        按专区起送(0);

        public int type;

        LeastOrderGroupType(int type) {
            this.type = type;
        }
    }
}
