// Stand-in for com.alibaba.android.vlayout.LayoutHelper (vlayout): 一段列表的排版方式；这里只作类型。
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
