// Stand-in for com.yanzhenjie.recyclerview.swipe.Closeable (SwipeRecyclerView 1.x, obfuscated): a() 关闭已打开的菜单。
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void a();
}
