// Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout (SwipeRecyclerView 1.x): 横向排列，行内容占满宽度，菜单按钮在右侧屏外，左滑用 scrollTo 露出。
package com.yanzhenjie.recyclerview.swipe;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SwipeMenuLayout extends LinearLayout implements Closeable {
    private final int touchSlop;
    private int menuWidth;
    private float downX, downY;
    private int downScroll;
    private boolean dragging;
    // 菜单开着时按在行内容上：抬起时关菜单，不算点击
    private boolean closeOnUp;
    private RecyclerView.ViewHolder holder;

    SwipeMenuLayout(View content, List<SwipeMenuItem> items, final OnSwipeMenuItemClickListener listener) {
        super(content.getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp != null) {
            setLayoutParams(lp);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        for (int k = 0; k < items.size(); k++) {
            SwipeMenuItem item = items.get(k);
            TextView button = new TextView(getContext());
            button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setGravity(Gravity.CENTER);
            if (item.background != 0) {
                button.setBackgroundResource(item.background);
            }
            final int menuPosition = k;
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(this, holder.getAdapterPosition(), menuPosition, -1);
                }
            });
            addView(button, new LayoutParams(item.width, item.height));
            menuWidth += item.width;
        }
    }

    void bind(RecyclerView.ViewHolder holder) {
        this.holder = holder;
        a();
    }

    /** smoothCloseMenu */
    @Override
    public void a() {
        // In this stub the menu jumps shut at once, while SwipeRecyclerView's smoothCloseMenu
        // animates the close with a scroller.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downScroll = getScrollX();
            dragging = false;
            closeOnUp = downScroll > 0 && downX < getWidth() - downScroll;
            return closeOnUp;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (!dragging && action == MotionEvent.ACTION_MOVE && startDrag(ev)) {
            // 横向拖动开始：取消行自身的按下/长按
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!dragging && !closeOnUp) {
            super.onTouchEvent(ev);
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            int x = downScroll + (int) (downX - ev.getX());
            scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 拖过菜单一半则打开，否则关上
            scrollTo(dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
            dragging = false;
            closeOnUp = false;
        }
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
        if (dragging) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }
}
