/*
 * Carries a reduce-group id and an optional zone for the full-reduce list. The Builder sets each
 * value, and build copies both into a new instance, leaving unset ones null.
 */
package com.ejiupi2.productnew.model;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;

import java.io.Serializable;

/**
 * 满减商品列表页的参数（转成json放进路由）
 */
public class FullReduceDatas implements Serializable {
    public String reduceGroupId;
    /** 所在专区，可为空 */
    public PurchaseColumnListVO item;

    public static class Builder {
        private String reduceGroupId;
        private PurchaseColumnListVO item;

        public Builder reduceGroupId(String reduceGroupId) {
            this.reduceGroupId = reduceGroupId;
            return this;
        }

        public Builder item(PurchaseColumnListVO item) {
            this.item = item;
            return this;
        }

        public FullReduceDatas build() {
            FullReduceDatas datas = new FullReduceDatas();
            datas.reduceGroupId = reduceGroupId;
            datas.item = item;
            return datas;
        }
    }
}
