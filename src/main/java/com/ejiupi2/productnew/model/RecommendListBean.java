/*
 * Serializable holder for a recommendation target code and a zone id.
 */
package com.ejiupi2.productnew.model;

import java.io.Serializable;

/**
 * 推荐商品请求的内容
 */
public class RecommendListBean implements Serializable {
    /** 见 RecommendProductListPresenter.RecommendType */
    public int recommendTarget;
    public String specialAreaId;
}
