// Stand-in for com.alibaba.android.vlayout.VirtualLayoutManager (vlayout): 这里只有竖排的 LinearLayoutHelper，故即竖向 LinearLayoutManager。
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * In this stub this is a plain linear layout that never consults the adapters' LayoutHelpers,
 * unlike vlayout's manager.
 */
public class VirtualLayoutManager extends LinearLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context);
    }
}
