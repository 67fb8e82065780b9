/*
 * Holds two nested listener interfaces: one to show and hide a top notification view, and one with
 * a single adapter-notify callback.
 */
package com.mirito.shopmall.product.shopcart.callback;

public class CommonInterface {
	public interface OnTopNotificationListener {

        /**
         * 显示顶部的通知view
         */
          void onTopShow();

        /**
         * 隐藏顶部的通知view
         */
         void onTopHide();

    }

    public interface OnAdapterNotifyListener {
        void onAdapterNotify();
    }
}
