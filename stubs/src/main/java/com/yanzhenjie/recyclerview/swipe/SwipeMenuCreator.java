// Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator (SwipeRecyclerView 1.x).
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
