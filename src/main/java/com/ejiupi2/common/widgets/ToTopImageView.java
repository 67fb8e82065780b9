/*
 * An image button that appears once a list scrolls past a given item and can be dragged up and
 * down. setShowItemCount hides it, then switches its visibility on every scroll.
 * setOnTouchListener moves it with translationY, kept between a given top and the parent's bottom,
 * and once a gesture turns into a drag it takes the rest of that gesture so no click fires.
 */
package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 回到顶部按钮：列表滚过指定条数后出现；可上下拖动，不高于给定的顶部位置
 */
public class ToTopImageView extends ImageView {

    public ToTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param top 按钮能拖到的最高位置（距父布局顶部的像素）
     */
    public void setOnTouchListener(final int top) {
        // Movement within the system touch slop still counts as a tap.
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOnTouchListener(new OnTouchListener() {
            private float downY, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downY = event.getRawY();
                    // Raw screen Y is used because the view moves during the drag, which would
                    // shift view-relative coordinates. startY lets each move apply the total
                    // offset since the press.
                    startY = getTranslationY();
                    moved = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float dy = event.getRawY() - downY;
                    if (Math.abs(dy) > touchSlop) {
                        moved = true;
                        setPressed(false);
                    }
                    if (moved) {
                        View parent = (View) getParent();
                        // Limits are in translation units. With top 200, getTop 800, parent height
                        // 1000 and getBottom 900, the translation stays between -600 and 100.
                        float minY = top - getTop();
                        float maxY = parent.getHeight() - getBottom();
                        setTranslationY(Math.max(minY, Math.min(maxY, startY + dy)));
                    }
                }
                // 拖动过就不算点击
                return moved;
            }
        });
    }

    /**
     * 列表（LinearLayoutManager 或 GridLayoutManager）第一个可见位置超过 count 时显示
     */
    public void setShowItemCount(RecyclerView recyclerView, final int count) {
        setVisibility(GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // GridLayoutManager extends LinearLayoutManager, so the cast works for both. Any
                // other layout manager throws ClassCastException here.
                int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                // The test is strictly greater: with count 10, the button shows from first visible
                // position 11.
                setVisibility(first > count ? VISIBLE : GONE);
            }
        });
    }
}
