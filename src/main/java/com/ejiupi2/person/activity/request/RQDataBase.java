/*
 * Request body that adds a single data field, typed Object, to RQBase.
 */
package com.ejiupi2.person.activity.request;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

/**
 * 请求体为单个对象 data（如活动id）
 */
public class RQDataBase extends RQBase {
    public Object data;

    public RQDataBase(Context context) {
        super(context);
    }
}
