/*
 * Swipe-menu list that hands touch events to its BaseDecoration before normal interception.
 * addItemDecoration remembers the decoration, and onInterceptTouchEvent forwards down events to
 * it. The decoration can also claim up events.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gavin.com.library.BaseDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MyRecyclerView extends SwipeMenuRecyclerView {

    private BaseDecoration itemDecoration;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        // If several BaseDecoration instances are added, only the last one is kept for touch
        // forwarding, but every decoration is still passed to the superclass.
        if (decoration != null && decoration instanceof BaseDecoration) {
            this.itemDecoration = (BaseDecoration) decoration;
        }
        super.addItemDecoration(decoration);
    }

    public BaseDecoration getDecoration() {
        return itemDecoration;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (itemDecoration != null) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    itemDecoration.onEventDown(e);
                    break;

                case MotionEvent.ACTION_UP:
                    // Returning true here intercepts the gesture, so child rows do not receive
                    // that up event. Down events are only observed and never intercepted here.
                    if (itemDecoration.onEventUp(e))
                        return true;
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
