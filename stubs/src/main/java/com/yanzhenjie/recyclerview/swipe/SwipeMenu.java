// Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenu (SwipeRecyclerView 1.x, obfuscated): 一侧菜单的按钮列表。
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    /** addMenuItem */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
