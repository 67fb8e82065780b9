/*
 * Registers the shopping-cart component: the constructor logs the bundle name under the "atlas"
 * tag, and initService reports ShopCartService as the class to provide.
 */
package com.mirito.shopmall.product.shopcart.bundle;

import android.util.Log;

import com.ejiupi.router.CmptRegisterBase;
import com.mirito.shopmall.product.shopcart.ShopCartService;

public class Register extends CmptRegisterBase {
    public Register(String bundleName) {
        super(bundleName);
        Log.e("atlas", "Register bundleName : "+bundleName);
    }
    @Override
    public Class initService() {
        return ShopCartService.class;
    }
}
