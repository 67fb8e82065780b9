/*
 * Paged request with a typed body field, datas, which the caller sets after construction.
 */
package com.ejiupi2.common.rqbean.base;

import android.content.Context;

/**
 * 分页请求，请求体为 datas
 */
public class RQDatasPage<T> extends RQBase {
    public T datas;
    public int pageSize;
    public int currentPage;

    public RQDatasPage(Context context, int pageSize, int currentPage) {
        super(context);
        this.pageSize = pageSize;
        this.currentPage = currentPage;
    }
}
