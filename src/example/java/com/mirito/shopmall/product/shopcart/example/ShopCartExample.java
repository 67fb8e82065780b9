/*
 * Runs as a Robolectric test that stands in for the host app. It initialises the module, stores a
 * token, login type and server address in SPStorage, then gets ShopCartService from the router and
 * adds two products. It then launches the cart activity from the intent the service starts. Each
 * asynchronous step is awaited with waitFor, which pumps the paused main looper in 0.1 second
 * rounds, so callback results and replies only appear between rounds. Once the cart list holds
 * data, the visible texts are printed and the decor view is drawn into a PNG.
 */
package com.mirito.shopmall.product.shopcart.example;

import static com.mirito.shopmall.product.shopcart.CartTestSupport.product;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.mirito.shopmall.product.shopcart.Initializer;
import com.mirito.shopmall.product.shopcart.ShopCartService;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 扮演宿主应用：加载组件，登录，经路由把两个商品加入购物车并打开购物车，打印页面文字并截图。
 * 先启动桩服务器，地址由系统属性 server 给出。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopCartExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs first, so the storage writes and the service lookup below happen after the module's
        // onCreate has run on this Application.
        new Initializer().onCreate(app);
        SPStorage.setToken(app, "example-user");
        SPStorage.setLoginType(app, ApiConstants.LoginType.普通用户.loginType);
        // Without a server system property the literal default is used, so requests go to the
        // local stub at port 8080.
        SPStorage.setServerAddress(app, System.getProperty("server", "http://127.0.0.1:8080"));
        ShopCartService service = EjiupiRouter.getService(ShopCartService.class);

        // A list lets the anonymous callback hand its result out while the variable stays final,
        // and lets the wait condition test for arrival.
        final List<RouterCallback.Result<RSBaseData>> added = new ArrayList<>();
        service.addDTOShopCartCombineProduct(new RouterCallback<RSBaseData>() {
            @Override
            public void callback(Result<RSBaseData> result) {
                added.add(result);
            }
        }, app, Arrays.asList(product("10001", 2), product("10002", 1)));
        // Up to 100 rounds, about ten seconds; if no reply arrives, the line below prints the
        // no-answer text instead of failing.
        waitFor(100, () -> !added.isEmpty());
        // Code 0 counts as success and any other code as failure.
        System.out.println("加入购物车: " + (added.isEmpty() ? "无应答" : added.get(0).getCode() == 0 ? "成功" : "失败"));

        // Robolectric records a started activity instead of launching it, so the intent is taken
        // back with getNextStartedActivity and the activity is built by hand.
        service.startHotFixActivityHasBack(null, app, false, true, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() drives create, start, resume and visible, so the fragment is attached and its
        // views exist before the lookup.
        SpecialAreaShopCarActivity activity = Robolectric.buildActivity(SpecialAreaShopCarActivity.class, intent).setup().get();
        final CommonShopCarFragment fragment = (CommonShopCarFragment) activity.getSupportFragmentManager().findFragmentByTag("SHOP_CART");
        // Waits until the adapter holds at least one model, meaning the cart reply has been parsed
        // and bound; each null check covers a stage that may not exist yet.
        waitFor(100, () -> fragment.shopCarLayout != null && fragment.shopCarLayout.adapter != null
                && fragment.shopCarLayout.adapter.baseDataModels != null && !fragment.shopCarLayout.adapter.baseDataModels.isEmpty());
        waitFor(10, () -> false); // 再等一秒，让图片加载完

        // The decor view covers the whole window, sized by the configured qualifiers: 360 by 640
        // dp at xhdpi density 2 is about 720 by 1280 pixels.
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Real pixels come only because GraphicsMode is NATIVE; ARGB_8888 keeps full colour for
        // the PNG.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist for the stream to open.
        File png = new File("target/shopcart-example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + png.getAbsolutePath());
    }

    // 运行主线程消息，直到条件成立，最多 rounds 个 0.1 秒
    private static void waitFor(int rounds, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before every round, so a condition that is already true returns
        // at once. Otherwise each round runs pending main-thread messages, then sleeps so
        // background threads can post their results.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and texts print in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
