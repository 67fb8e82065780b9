// Stand-in for com.alibaba.android.vlayout.layout.LinearLayoutHelper (vlayout): 竖排一列，由 VirtualLayoutManager 排版。
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    /**
     * The divider height is ignored here, unlike vlayout.
     */
    public LinearLayoutHelper(int dividerHeight) {
    }
}
