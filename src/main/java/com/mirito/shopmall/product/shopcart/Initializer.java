/*
 * On component creation, initializes YDatabase with the application and registers a
 * ShopCartService stub with the router, whose module id comes from getId on this initializer's
 * class.
 */
package com.mirito.shopmall.product.shopcart;

import android.app.Application;

import com.ejiupi.router.EjiupiCmptBase;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.ServiceStub;
import com.mirito.ydatabase.YDatabase;

public class Initializer extends EjiupiCmptBase {

	@Override
	public void onCreate(Application application) {
		YDatabase.init(application);
		EjiupiRouter.regist(new ServiceStub<ShopCartService>() {

			@Override
			public String initModule() {
				return Initializer.this.getId(Initializer.class);
			}
		});
	}

}
