/*
 * Exercises the cart's editing paths under Robolectric: edit mode with its delete and favourite
 * bar, the row swipe menu, clearing invalid products, and the clear dialog shown when the cart
 * reaches its product limit. Each test fills the server cart through CartTestSupport, opens the
 * cart and drives views with clicks and synthetic swipes. It then checks the result by posting to
 * the server directly. Two tests lower the ShopCartMaxProductCount app setting and restore it
 * afterwards. The private helpers find dialogs, lay out lists, select rows and read the server
 * cart as a sorted map from SKU to favourite flag.
 */
package com.mirito.shopmall.product.shopcart;

import static com.mirito.shopmall.product.shopcart.CartTestSupport.awaitServer;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.idle;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.product;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.row;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.rowWhere;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ejiupi2.common.tools.SPStorage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidGroupModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Edit mode, the swipe menu, clearing invalid products, the full cart's clear dialog. */
@RunWith(RobolectricTestRunner.class)
public class CartEditTest {
    /**
     * JUnit creates a new test instance for each test method, so each test starts with its own
     * CartTestSupport.
     */
    private final CartTestSupport s = new CartTestSupport();

    // ---- edit mode ----

    @Test
    public void editModeDeletesAfterConfirmAndFavouritesTheSelection() {
        s.addToServerCart(product("10001", 1), product("10002", 1), product("10004", 1), product("20001", 1));
        CommonShopCarFragment f = s.openCart(false);
        // Enters edit mode; the three taps below toggle three of the four products off, which the
        // test expects to leave only 10001 selected.
        click(f.getView(), R.id.tv_edit);
        tapSelect(f, "10002");
        tapSelect(f, "10004");
        tapSelect(f, "20001");                       // only 10001 stays selected
        click(f.getView(), R.id.tv_shopcar_delete);
        Dialog confirm = dialog(R.id.tv_content);
        assertEquals("确定从购物车删除商品？", text(confirm, R.id.tv_content));
        click(confirm, R.id.tv_cancel);              // cancel: nothing leaves the cart
        idle();
        // TreeMap keys print in sorted order, so the cart can be compared as a string; all four
        // products remain after the cancel.
        assertEquals("[10001, 10002, 10004, 20001]", serverCart().keySet().toString());

        click(f.getView(), R.id.tv_shopcar_delete);
        click(dialog(R.id.tv_content), R.id.tv_sure);
        // Waits for both the server and the reloaded list: 10001 is gone and 10002 is still shown.
        waitFor(() -> serverCart().size() == 3 && row(f, "10001") == null && row(f, "10002") != null);
        // the reload keeps edit mode, the full-reduce rows included: the bar still deletes and favourites
        assertEquals("完成", ((TextView) f.getView().findViewById(R.id.tv_edit)).getText().toString());
        assertTrue(f.getView().findViewById(R.id.tv_shopcar_delete).isShown());

        // The reload kept 10002 unselected, so this tap selects it and it becomes the only
        // selection.
        tapSelect(f, "10002");                       // and the selection
        click(f.getView(), R.id.tv_shopcar_collect);
        waitFor(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        // Only 10002 is favourited, and the other two stay false.
        assertEquals("{10002=true, 10004=false, 20001=false}", serverCart().toString());
    }

    // ---- the swipe menu ----

    @Test
    public void swipeMenuFavouritesOrDeletesTheRowAndDeletesAnInvalidRow() {
        s.addToServerCart(product("10001", 1), product("10002", 1), product("20003", 1));
        CommonShopCarFragment f = s.openCart(false);
        // a product row offers 关注 and 删除, an invalid row only 删除; group rows have no menu
        SwipeMenuLayout productRow = (SwipeMenuLayout) row(f, "10001");
        SwipeMenuLayout invalidRow = (SwipeMenuLayout) invalidRow(f);
        // Child 0 of a swipe row is its content and the later children are menu buttons, so the
        // product row shows two buttons and the invalid row one.
        assertEquals("[关注, 删除\n商品]", menuTexts(productRow));
        assertEquals("[删除\n商品]", menuTexts(invalidRow));
        assertFalse(rowWhere(f, m -> m instanceof ShopCartGroupModel) instanceof SwipeMenuLayout);

        swipeLeft(productRow);
        // A positive horizontal scroll means the menu has been pulled into view.
        assertTrue("menu opened", productRow.getScrollX() > 0);
        productRow.getChildAt(1).performClick();      // 关注
        waitFor(() -> Boolean.TRUE.equals(serverCart().get("10001")));
        assertEquals(0, productRow.getScrollX());      // the menu closes

        SwipeMenuLayout other = (SwipeMenuLayout) row(f, "10002");
        swipeLeft(other);
        // In this row child 2 is 删除, which deletes at once.
        other.getChildAt(2).performClick();            // 删除, without a confirm dialog
        waitFor(() -> !serverCart().containsKey("10002") && row(f, "10002") == null);

        SwipeMenuLayout invalid = (SwipeMenuLayout) invalidRow(f);
        swipeLeft(invalid);
        // The invalid row's only menu button is child 1.
        invalid.getChildAt(1).performClick();
        // With 10002 deleted and the invalid 20003 removed, only 10001 is left on the server.
        waitFor(() -> serverCart().keySet().toString().equals("[10001]") && invalidRow(f) == null);
    }

    // ---- clearing invalid products ----

    @Test
    public void clearInvalidProductsAfterConfirm() {
        s.addToServerCart(product("10001", 1), product("20003", 2));
        CommonShopCarFragment f = s.openCart(false);
        // The clear button sits in the invalid group's header row.
        clickClearInvalid(f);
        Dialog confirm = dialog(R.id.tv_content);
        assertEquals("确定从购物车清空失效商品？", text(confirm, R.id.tv_content));
        click(confirm, R.id.tv_cancel);
        idle();
        // Cancelling leaves both products, the invalid one included.
        assertEquals("[10001, 20003]", serverCart().keySet().toString());

        clickClearInvalid(f);
        click(dialog(R.id.tv_content), R.id.tv_sure);
        // Confirming removes the invalid 20003 from the server and its row from the list, while
        // 10001 keeps its row.
        waitFor(() -> serverCart().keySet().toString().equals("[10001]") && invalidRow(f) == null);
        assertNotNull(row(f, "10001"));
    }

    // ---- the full cart's clear dialog ----

    @Test
    public void fullCartOffersTheClearDialogWhichDeletesAndFavourites() {
        Map<String, String> settings = SPStorage.getAppSetting(s.app).settingValues;
        // Map.put returns the old limit, and the finally block puts it back so the lowered limit
        // does not carry into other tests.
        String limit = settings.put("ShopCartMaxProductCount", "3");
        try {
            // Three products meet the limit of three, so opening the cart shows the full dialog at
            // once.
            s.addToServerCart(product("10001", 1), product("10002", 1), product("20003", 1));
            CommonShopCarFragment f = s.openCart(false);
            Dialog full = dialog(R.id.tv_content);
            assertEquals("购物车已满", text(full, R.id.tv_title));
            assertEquals("购物车最多可放3种商品，请清理后再添加", text(full, R.id.tv_content));
            click(full, R.id.tv_sure);                  // 立即清理
            Dialog clear = dialog(R.id.content_list);
            assertTrue(clear.isShowing());
            assertEquals("购物车数量已满", text(clear, R.id.tv_title));
            RecyclerView list = clear.findViewById(R.id.content_list);
            layout(list);
            // rows: the invalid title, 20003, the title of those added within 7 days, 10001, 10002
            assertEquals(5, list.getAdapter().getItemCount());
            assertFalse(CartTestSupport.findTexts(at(list, 2), "7天内").isEmpty());

            at(list, 1).performClick();          // the invalid product
            // Worked count: the invalid product gives 1, clicking the 7-day title adds its two
            // products for 3, and clicking it again removes them for 1.
            at(list, 2).performClick();          // a group title: the count is of every group
            assertEquals("已选商品3", text(clear, R.id.tv_total_desc));
            at(list, 2).performClick();
            assertEquals("已选商品1", text(clear, R.id.tv_total_desc));
            at(list, 3).performClick();          // and a valid one
            // The selection is 20003 and 10001; because it holds an invalid product, favouriting
            // is refused and the cart keeps three products.
            click(clear, R.id.tv_favorite);
            assertEquals("不能关注失效商品", ShadowToast.getTextOfLatestToast());
            assertEquals(3, serverCart().size());

            // Delete accepts the invalid product, so both selected rows go and one product is
            // left.
            click(clear, R.id.tv_delete);
            waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
            Map<String, Boolean> cart = serverCart();
            assertEquals(1, cart.size());
            String left = cart.keySet().iterator().next();
            layout(list);
            // Two rows remain: the group title and the one product left.
            assertEquals(2, list.getAdapter().getItemCount());

            at(list, 0).performClick();          // the group title selects the rest
            click(clear, R.id.tv_favorite);
            waitFor(() -> "移入关注成功".equals(ShadowToast.getTextOfLatestToast()));
            // Favouriting from the clear dialog also takes the product out of the cart, so the
            // server cart is empty and the product is listed among favourites.
            assertTrue(serverCart().isEmpty());
            assertTrue(favourites().contains(left));

            click(clear, R.id.tv_cancel);               // closing reloads the cart
            waitFor(() -> f.shopCarLayout.adapter.cartItems.isEmpty());
        } finally {
            settings.put("ShopCartMaxProductCount", limit);
        }
    }

    @Test
    public void fullDialogOnlyAtTheLimitOnceAndItsCancelKeepsTheCart() {
        Map<String, String> settings = SPStorage.getAppSetting(s.app).settingValues;
        String limit = settings.put("ShopCartMaxProductCount", "3");
        try {
            s.addToServerCart(product("10001", 1), product("10002", 1));
            CommonShopCarFragment f = s.openCart(false);
            assertNull("below the limit", dialog(R.id.tv_content));

            s.addToServerCart(product("20001", 1));     // the server now counts 3 rows
            // With a third product added on the server, the refresh reaches the limit and brings
            // up the full dialog.
            f.shopCarLayout.onRefresh();
            waitFor(() -> dialog(R.id.tv_content) != null);
            click(dialog(R.id.tv_content), R.id.tv_cancel);   // 我知道了
            // Cancelling the full dialog opens no clear dialog and deletes nothing.
            assertNull(dialog(R.id.content_list));
            assertEquals(3, serverCart().size());
            awaitServer();

            f.shopCarLayout.onRefresh();                     // shown once per add, not on every reload
            awaitServer();
            assertNull(dialog(R.id.tv_content));
        } finally {
            settings.put("ShopCartMaxProductCount", limit);
        }
    }

    // ---- helpers ----

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper before the test reads the
        // result.
        idle();
    }

    /** The latest shown dialog that has a view with this id (the progress dialog is skipped). */
    private static Dialog dialog(int id) {
        // Walks the shown dialogs from newest to oldest and returns the first that is still
        // showing and contains the id. It returns null when none does, which the tests use to
        // assert that no dialog is up.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void layout(View v) {
        // Advances the main looper by 100 ms so that queued layout passes and delayed posts run
        // before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View at(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View invalidRow(CommonShopCarFragment f) {
        return rowWhere(f, m -> m instanceof ShopCartInvalidProductModel);
    }

    private static void clickClearInvalid(CommonShopCarFragment f) {
        rowWhere(f, m -> m instanceof ShopCartInvalidGroupModel).findViewById(R.id.tv_clear_invalid_product).performClick();
        idle();
    }

    private static void tapSelect(CommonShopCarFragment f, String skuId) {
        row(f, skuId).findViewById(R.id.rv_shopcar_product_select).performClick();
        idle();
    }

    private static String menuTexts(SwipeMenuLayout row) {
        StringBuilder sb = new StringBuilder("[");
        // Starts at child 1 to skip the row content, so a product row yields its two menu labels
        // separated by a comma.
        for (int i = 1; i < row.getChildCount(); i++) {
            sb.append(i > 1 ? ", " : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return sb.append("]").toString();
    }

    /** Drags the row from its right edge to the left through the list, as a finger would. */
    private static void swipeLeft(View row) {
        View list = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        // The gesture starts 10 px inside the row's right edge, at its vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        // Events go to the parent list, so the touch passes through the list's interception as a
        // real drag would.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 25 px, 10 ms apart, drag the row 250 px left, and the release at 120 ms
            // ends at that same x.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        idle();
    }

    /** The user's cart on the server: SKU id to whether it is a favourite. */
    private Map<String, Boolean> serverCart() {
        // TreeMap keeps the SKU ids sorted so toString output is stable; a SKU listed in two
        // groups keeps the last flag read.
        Map<String, Boolean> cart = new TreeMap<>();
        JsonObject data = post("/shopcart/list", new JsonObject()).getAsJsonObject("data");
        // Reads data.groupList[].productSkus[] and takes each SKU's userFavorite flag.
        for (JsonElement group : data.getAsJsonArray("groupList")) {
            for (JsonElement sku : group.getAsJsonObject().getAsJsonArray("productSkus")) {
                JsonObject o = sku.getAsJsonObject();
                cart.put(o.get("productSkuId").getAsString(), o.get("userFavorite").getAsBoolean());
            }
        }
        return cart;
    }

    /** The favourites among the products not in the cart (the server's recommendations carry the flag). */
    private String favourites() {
        JsonObject rq = new JsonObject();
        rq.add("data", new JsonObject());
        // Reads one page of up to 100 recommendations.
        rq.addProperty("pageSize", 100);
        StringBuilder sb = new StringBuilder();
        for (JsonElement sku : post("/product/recommend", rq).getAsJsonArray("data")) {
            if (sku.getAsJsonObject().get("userFavorite").getAsBoolean()) {
                // Ids are separated by spaces with a trailing space, and callers test membership
                // with contains.
                sb.append(sku.getAsJsonObject().get("productSkuId").getAsString()).append(' ');
            }
        }
        return sb.toString();
    }

    private JsonObject post(String path, JsonObject rq) {
        try {
            // Adds the token to the caller's request object before sending it as a UTF-8 JSON
            // body.
            rq.addProperty("token", SPStorage.getToken(s.app));
            HttpURLConnection c = (HttpURLConnection) new URL(SPStorage.getServerAddress(s.app) + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(rq.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For an error status, getInputStream throws IOException, which surfaces below as
            // IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // Wrapping the exception as unchecked means serverCart, favourites and their callers
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
