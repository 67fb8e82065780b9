// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout: 包住 id 为 swipe_target 的子 View；在顶部下拉触发 onRefresh，在底部上拉触发 onLoadMore。
// 没有头尾 View：拉动时内容跟着手指移动一半距离，松手弹回。
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mirito.shopmall.product.shopcart.R;

public class SwipeToLoadLayout extends ViewGroup {
    private final int touchSlop;
    // 松手时内容移动超过这个距离才触发
    private final int triggerOffset;
    private View target;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true, loadMoreEnabled = true;
    private boolean refreshing, loadingMore;
    private float downY;
    // 1 下拉，-1 上拉，0 未拖动
    private int pull;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub uses a fixed 64dp for both directions. The library takes its refresh and
        // load-more trigger offsets from attributes and does not let them fall below the header
        // and footer heights.
        triggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(R.id.swipe_target);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * This stub only stores the flag, and setLoadingMore does the same. In the library,
     * setRefreshing(true) animates the header into place and calls onRefresh, and false animates
     * it back.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && target != null && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && refreshEnabled && refreshListener != null && !target.canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < -touchSlop && loadMoreEnabled && loadMoreListener != null && !target.canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pull == 0) {
            return false;
        }
        float offset = (ev.getY() - downY) / 2;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            target.setTranslationY(pull > 0 ? Math.max(0, offset) : Math.min(0, offset));
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean trigger = ev.getAction() == MotionEvent.ACTION_UP && Math.abs(target.getTranslationY()) >= triggerOffset;
            target.animate().translationY(0).start();
            int direction = pull;
            pull = 0;
            if (trigger && direction > 0) {
                refreshing = true;
                refreshListener.onRefresh();
            } else if (trigger) {
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
        }
        return true;
    }
}
