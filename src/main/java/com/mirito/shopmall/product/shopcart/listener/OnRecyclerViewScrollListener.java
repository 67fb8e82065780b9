/*
 * Tracks the last visible adapter position while a RecyclerView scrolls and fires onBottomReached
 * and onNearBottom, which are empty here for subclasses to override. onScrolled detects the layout
 * manager type once, caches it and refreshes lastVisiblePosition. onScrollStateChanged then reads
 * that cached position, so its checks use the value from the most recent onScrolled call.
 * onNearBottom fires at most once until resetLoadMore re-arms it.
 */
package com.mirito.shopmall.product.shopcart.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    /**
     * Null until the first onScrolled call and then reused, so the layout manager is classified
     * only once.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType; // 布局管理器的类型
    /**
     * Written only by onScrolled, so it stays 0 until the list has scrolled at least once.
     */
    private int lastVisiblePosition; // 最后可见的Item的position
    /**
     * Set when onNearBottom fires and cleared only by resetLoadMore.
     */
    private boolean loadMoreTriggered; // 是否已经触发加载更多
    private int[] lastPositions; // 瀑布流布局管理器的最后可见的Item的positions
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE; // 当前滑动状态（0：停止滑动；1：手指正在屏幕上滑动；2：惯性滑动）


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Classification happens only on the first call, and the cached type drives the cast in
        // the switch below.
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR; //线性布局管理器
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID; //网格布局管理器
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID; //瀑布流布局管理器
            } else {
                // Any other LayoutManager fails on the first scroll, not when the listener is
                // attached.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated once with one slot per span and reused on later scrolls to avoid
                // allocating on every scroll event.
                if (lastPositions == null) {
                    // 初始化
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // Each span reports its own last position; for example, spans reporting [7, 9]
                // give 9.
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
            default:
                break;

        }
    }

    /**
     * 计算出最大的position
     */
    private int findMaxPosition(int[] lastPositions) {
        // Seeded with the first element, so the result is always one of the array's values; for
        // [4, 9, 6] it returns 9.
        int maxPosition = lastPositions[0];
        for (int position : lastPositions) {
            maxPosition = Math.max(maxPosition, position);
        }
        return maxPosition;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // getChildCount counts the laid-out child views, so 0 means nothing is shown and both
        // checks below are skipped.
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        // 到底
        if (visibleCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalCount - 1) {
            // 触发滑动到底事件
            onBottomReached();
        }
        // 滑过一半，触发加载更多动作
        if (visibleCount > 0 && lastVisiblePosition >= (totalCount / 2) && !loadMoreTriggered) {
            loadMoreTriggered = true;
            onNearBottom();
        }
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR, GRID, STAGGERED_GRID
    }

    /**
     * 重置加载更多的触发状态
     */
    public void resetLoadMore(boolean isNearBottom) {
        loadMoreTriggered = false;
    }


    /**
     * 触发底部回调
     */
    @Override
    public void onBottomReached() {

    }

    /**
     * 触发加载更多回调
     */
    @Override
    public void onNearBottom() {

    }

}
