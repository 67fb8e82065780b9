/*
 * Request whose body is a raw list, stored exactly as given.
 */
package com.ejiupi2.common.rqbean.base;

import android.content.Context;

import java.util.List;

/**
 * 请求体为一个列表
 */
public class RQDatas extends RQBase {
    public List datas;

    public RQDatas(Context context, List datas) {
        super(context);
        this.datas = datas;
    }
}
