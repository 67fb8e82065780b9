/*
 * Reply holding one page of product skus plus the total page count.
 */
package com.ejiupi2.common.rsbean;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class RSQueryProductList extends RSBase {
    public ArrayList<ProductSkuVO> data;
    public int totalPages;
}
