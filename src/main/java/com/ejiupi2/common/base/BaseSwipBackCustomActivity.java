/*
 * Base activity that calls onSubCreate right after the framework onCreate, and offers a
 * setContentView overload that wraps the layout in a swipe container. The container takes over a
 * gesture only when it starts within 20 dp of the left edge and moves mostly rightward beyond
 * touch slop. It then shifts its children with the finger and, on release past a third of its
 * width, calls the listener; otherwise it slides them back.
 */
package com.ejiupi2.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ejiupi2.common.base.draglistener.OnDragFinishListener;

/**
 * 可从屏幕左边缘右滑关闭的 Activity，子类在 onSubCreate 中建页面
 */
public abstract class BaseSwipBackCustomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses build their page on an initialised activity.
        onSubCreate(savedInstanceState);
    }

    protected void onSubCreate(Bundle savedInstanceState) {
    }

    /**
     * 布局放进侧滑容器：从左边缘右滑超过宽度的三分之一松手时回调 onPageFinish
     */
    public void setContentView(int layoutResID, OnDragFinishListener listener) {
        SwipeBackLayout layout = new SwipeBackLayout(this, listener);
        // With attachToRoot true, the layout's root becomes a child of the swipe container.
        getLayoutInflater().inflate(layoutResID, layout, true);
        setContentView(layout);
    }

    private static class SwipeBackLayout extends FrameLayout {
        private final OnDragFinishListener listener;
        private final float edgeSize;
        private final int touchSlop;
        private float downX, downY;
        private boolean fromEdge, dragging;

        SwipeBackLayout(Context context, OnDragFinishListener listener) {
            super(context);
            this.listener = listener;
            // 20 dp converted to pixels, for example 40 px at density 2.
            edgeSize = 20 * context.getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                // Only a down inside the edge strip arms the gesture; moves from a gesture that
                // started elsewhere are ignored.
                fromEdge = downX < edgeSize;
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && fromEdge) {
                float dx = ev.getX() - downX;
                // Recomputed on every move: with a slop of 16 px, dx 30 and dy 10 start a drag,
                // while dx 30 and dy 40 do not.
                dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            }
            // Returning true takes the rest of the gesture from the children and routes it to
            // onTouchEvent.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Also reached when no child consumes the down; a gesture that did not start at the
            // edge is returned unhandled.
            if (!fromEdge) {
                return false;
            }
            // Clamped at zero, so moving left of the starting point never pulls the content past
            // its resting position.
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    moveContent(dx);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    fromEdge = false;
                    dragging = false;
                    // With a width of 720 the threshold is 240: lifting at dx 300 calls
                    // onPageFinish, while dx 200, a cancel or a null listener snaps the content
                    // back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f && listener != null) {
                        listener.onPageFinish();
                    } else {
                        moveContent(0);
                    }
                    break;
            }
            // Consuming every event of an edge gesture, including the down, keeps the later moves
            // and the up coming here.
            return true;
        }

        private void moveContent(float dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationX(dx);
            }
        }
    }
}
