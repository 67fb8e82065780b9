/*
 * Process-wide single slot for handing an object between pages in memory. There is one eagerly
 * created instance; setData replaces whatever was stored, and getData returns it without clearing
 * it.
 */
package com.ejiupi2.common.temporary.shopcart;

/**
 * 页面间在内存中传递大块数据（不放进路由 URL）
 */
public class DataHolder {
    private static final DataHolder instance = new DataHolder();
    private Object data;

    public static DataHolder getInstance() {
        return instance;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
