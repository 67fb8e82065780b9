/*
 * Called by the swipe-back layout when a release passes a third of its width.
 */
package com.ejiupi2.common.base.draglistener;

/**
 * 侧滑返回拖动完成时回调
 */
public interface OnDragFinishListener {
    void onPageFinish();
}
