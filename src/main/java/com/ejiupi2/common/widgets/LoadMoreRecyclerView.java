/*
 * A RecyclerView that only adds the constructor used for XML inflation and a page-size setter that
 * keeps no value.
 */
package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 供加载更多使用的 RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 加载更多由外层 SwipeToLoadLayout 触发，用不到每页条数 */
    public void setPageSize(int pageSize) {
    }
}
