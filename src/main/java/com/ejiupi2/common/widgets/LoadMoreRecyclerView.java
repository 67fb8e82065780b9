package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 知道每页条数的 RecyclerView，供加载更多使用
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private int pageSize;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
