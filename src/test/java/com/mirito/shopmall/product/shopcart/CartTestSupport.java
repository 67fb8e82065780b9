package com.mirito.shopmall.product.shopcart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.rqbean.AddShopCartDTO;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.SPStorage;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.shopcart.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What the host app does before a test runs: the stub server in-process, the component loaded, a user signed in.
 */
public class CartTestSupport {
    /**
     * Shared by every instance in the test JVM. It is started on the first construction and reused
     * after that, so all tests reach the same server.
     */
    private static StubServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public final ShopCartService service;

    /** Loads the component and signs a new user in (each user has an empty cart on the server). */
    public CartTestSupport() {
        if (server == null) {
            // Port 0 takes any free port. The real port is read back through port() below.
            server = StubServer.start(0);
        }
        // Loads the component, as the host app would at start-up, before its service is looked up
        // below.
        new Initializer().onCreate(app);
        // A random token per instance gives each test a user of its own, whose cart starts empty
        // on the server.
        SPStorage.setToken(app, UUID.randomUUID().toString());
        SPStorage.setLoginType(app, ApiConstants.LoginType.普通用户.loginType);
        // Points the app's requests at the in-process stub on the loopback address.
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
        // The answer may come on the main looper after the call returns, so answers are collected
        // and waited for. Only the first is returned.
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
        // FLAG_ACTIVITY_NEW_TASK because the start comes from the application context, not from an
        // activity.
        service.startHotFixActivityHasBack(null, app, isSpecialShopCar, true, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        // Robolectric records the start instead of running it, so the recorded Intent is built
        // into an activity here.
        final CommonShopCarFragment fragment = open(shadowOf(app).getNextStartedActivity());
        // Loaded means the adapter holds at least one row, so an empty cart times out here.
        waitFor(() -> fragment.shopCarLayout != null && fragment.shopCarLayout.adapter != null
                && fragment.shopCarLayout.adapter.baseDataModels != null && !fragment.shopCarLayout.adapter.baseDataModels.isEmpty());
        return fragment;
    }

    /** Starts the cart activity of a started Intent and hands back its fragment. */
    public static CommonShopCarFragment open(Intent intent) {
        // setup() drives the activity to resumed, so the fragment is attached when it is looked
        // up. A different tag gives null.
        SpecialAreaShopCarActivity activity = Robolectric.buildActivity(SpecialAreaShopCarActivity.class, intent).setup().get();
        return (CommonShopCarFragment) activity.getSupportFragmentManager().findFragmentByTag("SHOP_CART");
    }

    /** Runs the main looper, with the server answering in between, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // 100 rounds of 100 ms bound the wait at about 10 s. The sleep lets the server's and
        // OkHttp's threads progress between looper runs.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last run and check after the loop, so a condition met in the final round still
        // passes. Otherwise the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no request to the server is under way and nothing is left to run. */
    public static void awaitServer() {
        waitFor(() -> {
            // Advancing the clock 50 ms also runs posts delayed up to then, not only those already
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Queued calls count as well as running ones, so a request handed to OkHttp but not
            // yet started keeps the wait going.
            return dispatcher().runningCallsCount() + dispatcher().queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    private static Dispatcher dispatcher() {
        try {
            // Reads the static field client of ApiUtils. A renamed field ends in
            // IllegalStateException.
            Field client = ApiUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next route started whose URL begins with prefix (other routes before it are passed over), or null. */
    public Intent route(String prefix) {
        // Reading consumes the recorded starts, so routes passed over here are gone for later
        // calls.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getDataString() != null && i.getDataString().startsWith(prefix)) {
                return i;
            }
        }
        return null;
    }

    /** Drags a finger dy pixels down (or up, when negative) over the view, as a pull on a SwipeToLoadLayout. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // The touch starts near the edge opposite the pull: 10 px from the top for a pull down, 10
        // px from the bottom for a pull up.
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Steps of a quarter, a half and all of dy. For example, dy = 400 from y = 10 moves to
        // 110, 210 and 410, and lifts at 410.
        float[] ys = {y, y + dy / 4f, y + dy / 2f, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            // Events are 20 ms apart and share the down time t. Each is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The first shown view with this id under root (rows of the cart list included). */
    public static View shown(View root, int id) {
        // Depth-first in child order. isShown is false under a hidden ancestor too, so such views
        // never match.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cart list's model of this product, or null. */
    public static ShopCartProductModel productModel(CommonShopCarFragment f, String skuId) {
        for (Object m : f.shopCarLayout.dataList) {
            if (m instanceof ShopCartProductModel && skuId.equals(((ShopCartProductModel) m).skuVO.productSkuId)) {
                return (ShopCartProductModel) m;
            }
        }
        return null;
    }

    /** Scrolls the cart list to the first row whose data matches, and returns its view (null if none). */
    public static View rowWhere(CommonShopCarFragment f, Predicate<ShopCartBaseDataModel> match) {
        // Lets pending list updates settle before dataList is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<ShopCartBaseDataModel> rows = f.shopCarLayout.dataList;
        for (int i = 0; i < rows.size(); i++) {
            if (match.test(rows.get(i))) {
                // Scrolling first makes the list bind the row. findViewHolderForAdapterPosition
                // gives null for a row that is not laid out.
                f.shopCarLayout.recyclerView.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return f.shopCarLayout.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** The row view of a product in the cart list, scrolled into view, or null. */
    public static View row(CommonShopCarFragment f, String skuId) {
        return rowWhere(f, m -> m instanceof ShopCartProductModel && skuId.equals(((ShopCartProductModel) m).skuVO.productSkuId));
    }

    /** The shown row of the list holding this text. */
    public static View childWithText(RecyclerView list, String text) {
        // Only attached children, the rows laid out now, are searched. No match throws rather than
        // returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!findTexts(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The shown TextViews under root whose text contains the given text. */
    public static List<TextView> findTexts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // Collects every match, nested ones included, in depth-first order.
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
