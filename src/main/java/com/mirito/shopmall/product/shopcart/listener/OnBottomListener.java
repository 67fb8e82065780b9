/*
 * Two scroll callbacks: one for reaching the end of a list and one for getting near it.
 */
package com.mirito.shopmall.product.shopcart.listener;

public interface OnBottomListener {
    void onBottomReached();

    void onNearBottom();
}
