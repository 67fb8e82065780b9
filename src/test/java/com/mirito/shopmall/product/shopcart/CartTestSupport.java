package com.mirito.shopmall.product.shopcart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.rqbean.AddShopCartDTO;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.shopcart.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * What the host app does before a job runs: the stub server in-process, the component loaded, a user signed in.
 */
public class CartTestSupport {
    private static StubServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public final ShopCartService service;

    /** Loads the component and signs a new user in (each user has an empty cart on the server). */
    public CartTestSupport() {
        if (server == null) {
            server = StubServer.start(0);
        }
        new Initializer().onCreate(app);
        SPStorage.setToken(app, UUID.randomUUID().toString());
        SPStorage.setLoginType(app, ApiConstants.LoginType.普通用户.loginType);
        SPStorage.setServerAddress(app, "http://127.0.0.1:" + server.port());
        service = EjiupiRouter.getService(ShopCartService.class);
    }

    public static AddShopCartDTO product(String productSkuId, int count) {
        AddShopCartDTO dto = new AddShopCartDTO();
        dto.productSkuId = productSkuId;
        dto.count = count;
        dto.productType = ApiConstants.ProductType.普通商品.type;
        return dto;
    }

    /** Puts the products into the user's cart on the server, through the service. */
    public RouterCallback.Result<RSBaseData> addToServerCart(AddShopCartDTO... products) {
        final List<RouterCallback.Result<RSBaseData>> results = new ArrayList<>();
        service.addDTOShopCartCombineProduct(new RouterCallback<RSBaseData>() {
            @Override
            public void callback(Result<RSBaseData> result) {
                results.add(result);
            }
        }, app, java.util.Arrays.asList(products));
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    /** Opens the cart through the service and waits until its list is loaded. */
    public CommonShopCarFragment openCart(boolean isSpecialShopCar) {
        service.startHotFixActivityHasBack(null, app, isSpecialShopCar, true, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SpecialAreaShopCarActivity activity = Robolectric.buildActivity(SpecialAreaShopCarActivity.class, intent).setup().get();
        final CommonShopCarFragment fragment = (CommonShopCarFragment) activity.getSupportFragmentManager().findFragmentByTag("SHOP_CART");
        waitFor(() -> fragment.layout_2 != null && fragment.layout_2.adapter != null
                && fragment.layout_2.adapter.baseDataModels != null && !fragment.layout_2.adapter.baseDataModels.isEmpty());
        return fragment;
    }

    /** Runs the main looper, with the server answering in between, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The shown TextViews under root whose text contains the given text. */
    public static List<TextView> findTexts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findTexts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }
}
