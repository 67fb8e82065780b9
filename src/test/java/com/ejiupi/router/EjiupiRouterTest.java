package com.ejiupi.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.product.shopcart.Initializer;
import com.mirito.shopmall.product.shopcart.ShopCartService;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.listener.CommonShopCarFragmentScrollToTopListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EjiupiRouterTest {
    private Application app;
    private ShopCartService service;

    public static class ListFragment extends Fragment implements CommonShopCarFragmentScrollToTopListener {
        boolean scrolled;

        @Override
        public void scrollToTop() {
            scrolled = true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new Initializer().onCreate(app);
        service = EjiupiRouter.getService(ShopCartService.class);
    }

    @Test
    public void methodCallsReachShopCartServiceImplWithTheirArguments() {
        ListFragment fragment = new ListFragment();
        service.shopCartScrollToTop(fragment);
        assertTrue(fragment.scrolled);

        final List<RouterCallback.Result<Integer>> results = new ArrayList<>();
        service.getLocalShopCarCount(new RouterCallback<Integer>() {
            @Override
            public void callback(Result<Integer> result) {
                results.add(result);
            }
        }, app, "1");
        assertEquals(0, results.get(0).getCode());
        assertEquals("成功", results.get(0).msg);
    }

    @Test
    public void activityCallStartsTheCartWithItsExtras() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseColumnListVO item = new PurchaseColumnListVO();
        item.columnId = "7";
        service.startHotFixActivityForResultHasBack(null, host, true, true, item, 3, Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        Intent intent = started.intent;
        assertEquals(SpecialAreaShopCarActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isSpecialShopCar", false));
        assertTrue(intent.getBooleanExtra("isShowBack", false));
        assertEquals("7", ((PurchaseColumnListVO) intent.getSerializableExtra("item")).columnId);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void routeUrlStartsItsViewIntentAndAQueryRouteAnswersFailure() {
        PurchaseColumnListVO column = new PurchaseColumnListVO();
        column.columnId = "7";
        String url = String.format(RouterRules.CI_SPECIAL_AREA_CATEGORY_ACTIVITY,
                ShopCartStringUtil.getUTF8Json(Collections.singletonList(column)), ShopCartStringUtil.getUTF8Json(column), null);
        EjiupiRouter.getClient(app).build(url, new ExtendType("params_special_area_category_purchase_columnvos",
                new TypeToken<ArrayList<PurchaseColumnListVO>>() {
                }.getType())).navigate();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        List<?> columns = (List<?>) intent.getSerializableExtra("params_special_area_category_purchase_columnvos");
        assertEquals("7", ((PurchaseColumnListVO) columns.get(0)).columnId);

        final List<RouterCallback.Result<Boolean>> answers = new ArrayList<>();
        EjiupiRouter.getClient(app).build(RouterRules.CI_MAIN_IS_MAIN_ACTIVITY).navigate(new RouterCallback<Boolean>() {
            @Override
            public void callback(Result<Boolean> result) {
                answers.add(result);
            }
        });
        assertEquals(1, answers.get(0).getCode());
        assertNull(answers.get(0).getData());
    }
}
