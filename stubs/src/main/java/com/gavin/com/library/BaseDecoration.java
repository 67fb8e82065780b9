// Stand-in for com.gavin.com.library.BaseDecoration (StickyDecoration): 吸顶分组头的 ItemDecoration，按下/抬起事件交给它判断是否点中了头部。
package com.gavin.com.library;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDecoration extends RecyclerView.ItemDecoration {
    public abstract void onEventDown(MotionEvent event);

    /** 点中了分组头并已处理则返回 true。 */
    public abstract boolean onEventUp(MotionEvent event);
}
