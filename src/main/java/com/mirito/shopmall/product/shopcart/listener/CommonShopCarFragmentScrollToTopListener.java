/*
 * A single-method callback that asks a view to scroll back to its top.
 */
package com.mirito.shopmall.product.shopcart.listener;

public interface CommonShopCarFragmentScrollToTopListener {
    void scrollToTop();
}
