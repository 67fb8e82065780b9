/*
 * Favorite request: the token set by RQBase plus the list of products to add.
 */
package com.ejiupi2.common.rqbean;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

import java.util.List;

/**
 * 收藏商品请求
 */
public class RQAddCollectProduct extends RQBase {
    public List<FavoriteProductDTO> products;

    public RQAddCollectProduct(Context context) {
        super(context);
    }
}
