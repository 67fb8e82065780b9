/*
 * Paged request whose body is a single object, which the caller sets after construction.
 */
package com.ejiupi2.common.rqbean.base;

import android.content.Context;

/**
 * 分页请求，请求体为单个对象 data
 */
public class RQDataPage extends RQBase {
    public Object data;
    public int pageSize;
    public int currentPage;

    public RQDataPage(Context context, int pageSize, int currentPage) {
        super(context);
        this.pageSize = pageSize;
        this.currentPage = currentPage;
    }
}
