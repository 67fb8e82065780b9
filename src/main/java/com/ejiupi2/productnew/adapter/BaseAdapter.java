/*
 * Base for a vlayout section adapter. It keeps the given LayoutHelper in mLayoutHelper for
 * subclasses.
 */
package com.ejiupi2.productnew.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * vlayout 一个分区的基础 Adapter
 */
public abstract class BaseAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected LayoutHelper mLayoutHelper;

    public BaseAdapter(LayoutHelper layoutHelper) {
        this.mLayoutHelper = layoutHelper;
    }
}
