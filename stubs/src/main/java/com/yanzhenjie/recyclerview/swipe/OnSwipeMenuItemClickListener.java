// Stand-in for com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener (SwipeRecyclerView 1.x).
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    /** direction: 右侧菜单为 -1。 */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
