package com.mirito.shopmall.product.shopcart;

import static org.junit.Assert.assertFalse;

import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartScreenSmokeTest {
    @Test
    public void cartShowsTheServersProducts() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(CartTestSupport.product("10001", 2), CartTestSupport.product("20001", 1));
        CommonShopCarFragment f = s.openCart(false);
        assertFalse(CartTestSupport.findTexts(f.getView(), "青岛啤酒").isEmpty());
    }
}
