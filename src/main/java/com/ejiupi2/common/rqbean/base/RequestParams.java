/*
 * Typed wrapper that adds a body to the token; the one-argument constructor leaves data null.
 */
package com.ejiupi2.common.rqbean.base;

import android.content.Context;

/**
 * 通用请求参数，data 可为空
 */
public class RequestParams<T> extends RQBase {
    public T data;

    public RequestParams(Context context) {
        super(context);
    }

    public RequestParams(Context context, T data) {
        super(context);
        this.data = data;
    }
}
