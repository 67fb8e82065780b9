/*
 * Request body that adds a single datas field, typed Object, to RQBase.
 */
package com.ejiupi2.person.activity.request;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

/**
 * 请求体为列表 datas
 */
public class RQDatasBase extends RQBase {
    public Object datas;

    public RQDatasBase(Context context) {
        super(context);
    }
}
