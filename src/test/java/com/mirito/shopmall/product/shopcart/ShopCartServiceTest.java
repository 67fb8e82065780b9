/*
 * Calls ShopCartService through the router, as the host app does, and checks the outcome both
 * against the in-process stub server's cart and against the local shop_cart_cache table. Both
 * sides are reduced to a sorted map of SKU to summed count, so each check is a single map
 * equality. serverCart() fetches the server cart through the service, which writes it into the
 * cache, and then reads back the rows that carry a shopCartId. rows("syncState<>0") reads the
 * local changes still waiting to be synced. Callback results are collected by Box, and await runs
 * the main looper (with the server answering in between) until the first result arrives.
 */
package com.mirito.shopmall.product.shopcart;

import static com.mirito.shopmall.product.shopcart.CartTestSupport.product;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.rqbean.AddShopCartDTO;
import com.ejiupi2.common.rqbean.FavoriteProductDTO;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.mirito.shopmall.product.shopcart.activity.SpecialAreaShopCarActivity;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupRo;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.fragment.BigShopCarFragment;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.fragment.MoreShopCarFragment;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The host's calls of ShopCartService through the router, checked against the server's cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartServiceTest {
    /**
     * JUnit creates a new instance for each test method, so each test signs in a fresh user with a
     * random token and loads the component again.
     */
    private final CartTestSupport s = new CartTestSupport();
    private final ShopCartService service = s.service;

    /**
     * Keeps every result the service passes back. Tests that read got directly, without await,
     * depend on the service calling back before its call returns.
     */
    static class Box<T> extends RouterCallback<T> {
        final List<Result<T>> got = new ArrayList<>();

        @Override
        public void callback(Result<T> result) {
            got.add(result);
        }

        /**
         * Returns only the first result, and returns the same one when called again. If nothing
         * arrives, the assertion inside waitFor fails after about 10 s.
         */
        Result<T> await() {
            waitFor(() -> !got.isEmpty());
            return got.get(0);
        }
    }

    @Test
    public void startOpensTheChosenCartFragmentWithBackAndColumn() {
        // The cart is seeded first so that the opened fragment has a product row whose name the
        // test can look for.
        s.addToServerCart(product("10001", 2));
        PurchaseColumnListVO column = new PurchaseColumnListVO();
        column.columnId = "S1001";
        // isSpecialShopCar true chooses BigShopCarFragment; the second flag makes the back view
        // visible, and the column object reaches both the fragment and its cart layout. The launch
        // intent is kept so that it can be replayed for the recreate check below.
        service.startHotFixActivityHasBack(null, s.app, true, true, column, Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = shadowOf(s.app).getNextStartedActivity();
        CommonShopCarFragment big = open(intent);
        assertTrue(big instanceof BigShopCarFragment);
        assertEquals(View.VISIBLE, big.baseViewModel.backView.getVisibility());
        assertEquals("S1001", big.channelBean.columnId);
        assertEquals("S1001", big.shopCarLayout.purchaseColumn.columnId);
        // The expected product name of SKU 10001 has to be shown, which proves that the server
        // cart was loaded into the view.
        assertFalse(CartTestSupport.findTexts(big.getView(), "青岛啤酒").isEmpty());
        // turned (recreated), the page keeps its one cart, restored
        ActivityController<SpecialAreaShopCarActivity> turned = Robolectric.buildActivity(SpecialAreaShopCarActivity.class, intent).setup().recreate();
        ViewGroup container = turned.get().findViewById(R.id.container);
        // A single child in the container means that recreation restored the existing fragment and
        // did not add a second one on top of it.
        assertEquals(1, container.getChildCount());
        assertTrue(turned.get().getSupportFragmentManager().findFragmentByTag("SHOP_CART") instanceof BigShopCarFragment);

        // A plain Activity is used as the host so that its shadow records startActivityForResult
        // together with the request code.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With both flags false and no column, the result is a MoreShopCarFragment with a hidden
        // back view and no channel; 5 is the request code to check.
        service.startHotFixActivityForResultHasBack(null, host, false, false, null, 5, 0);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        CommonShopCarFragment more = open(started.intent);
        assertTrue(more instanceof MoreShopCarFragment);
        assertEquals(View.GONE, more.baseViewModel.backView.getVisibility());
        assertNull(more.channelBean);
        assertFalse(CartTestSupport.findTexts(more.getView(), "青岛啤酒").isEmpty());
        more.getActivity().onBackPressed();
        // Going back from a cart that was opened for a result has to finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(more.getActivity()).getResultCode());
    }

    @Test
    public void addShopCartCachesMinimumCountsUntilTheSync() {
        Box<Object[]> done = new Box<>();
        // Only product descriptions are passed here. The callback is checked right after the call,
        // without await, so the service answers before it returns.
        service.addShopCart(done, s.app, Arrays.asList(
                sku("10003", ApiConstants.StockState.充足.state, 6, 0),
                sku("10002", ApiConstants.StockState.预售.state, 6, 3),
                sku("20001", ApiConstants.StockState.充足.state, 0, 0)));
        assertEquals(1, done.got.size());
        // The cached counts are the products' minimum quantities. 10003 (normal stock, minimum
        // purchase 6) gives 6. 10002 (presale, presale minimum 3) gives 3, not its purchase
        // minimum of 6. 20001, with no minimum, is raised to 1.
        assertEquals(counts("10002", 3, "10003", 6, "20001", 1), rows("syncState<>0"));
        // Nothing reaches the server before the sync; the empty counts() map stands for an empty
        // cart.
        assertEquals(counts(), serverCart());

        assertEquals(0, sync());
        assertEquals(counts("10002", 3, "10003", 6, "20001", 1), serverCart());
    }

    @Test
    public void addDTOShopCartSavesLocallyAndAnswersAtOnce() {
        Box<RSBaseData> done = new Box<>();
        service.addDTOShopCart(done, s.app, Arrays.asList(dto("10005", 4), product("10001", 1)));
        assertEquals(0, done.got.get(0).getCode());
        // the DTO without a skuVO (built from a cache row) is not saved again
        assertEquals(counts("10005", 4), rows("syncState<>0"));
        // Sync code 0 means success, and only the saved 10005 × 4 arrives on the server; 10001
        // never does.
        assertEquals(0, sync());
        assertEquals(counts("10005", 4), serverCart());
    }

    @Test
    public void addOrUpdateSavesAddsAndUpdatesCacheRows() {
        // Fetching the seeded cart writes 10001 into the cache with a server id, which the row
        // built below needs.
        s.addToServerCart(product("10001", 2));
        serverCart();
        ShopCartCache row = new ShopCartCache();
        row.d(shopCartId("10001"));
        row.a("10001");
        row.d(ApiConstants.ProductType.普通商品.type);
        row.b(5);
        Box<RSBaseData> done = new Box<>();
        service.addOrUpdateDTOShopCart(done, s.app, Collections.singletonList(dto("10003", 3)), null, Collections.singletonList(row));
        assertEquals(0, done.got.get(0).getCode());
        // 10001 ends at 5, not 2 + 5 = 7, so an updated cache row replaces the count. 10003 is
        // added as a new row with 3.
        assertEquals(counts("10001", 5, "10003", 3), rows("syncState<>0"));
        assertEquals(0, sync());
        assertEquals(counts("10001", 5, "10003", 3), serverCart());
    }

    @Test
    public void combineProductGoesToTheServerOrFails() {
        // A combine call goes straight to the server without the cache, and returns code 0 on
        // success.
        assertEquals(0, s.addToServerCart(product("10001", 2), product("20002", 1)).getCode());
        assertEquals(counts("10001", 2, "20002", 1), serverCart());

        // a server error answer: nothing of the batch is added
        assertEquals(1, s.addToServerCart(product("10002", 1), product("99999", 1)).getCode());
        // The failed call also shows a toast with the expected error text for 99999.
        assertEquals("商品不存在: 99999", ShadowToast.getTextOfLatestToast());
        assertEquals(counts("10001", 2, "20002", 1), serverCart());
    }

    // ---- 253 pending rows, two pages
    @Test
    public void syncSendsEveryPageAndEmptiesTheCache() {
        // an old offline cart: 250 unsynced adds of one product, as rows of their own
        List<ShopCartCache> offline = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            ShopCartCache c = new ShopCartCache();
            c.a(YDatabase.ShopCartSyncType.新增购物车.ordinal() + 1);
            c.a("10004");
            c.d(ApiConstants.ProductType.普通商品.type);
            c.b(1);
            offline.add(c);
        }
        // Written straight into the database, without the service, as rows that were never synced.
        YDatabase.getInstance().saveShopCartCaches(offline, null);
        s.addToServerCart(product("10001", 2), product("10002", 1));
        serverCart();
        ShopCartCache changed = new ShopCartCache();
        changed.d(shopCartId("10001"));
        changed.a("10001");
        changed.b(7);
        // No callback is passed; the service still saves the DTO and the update.
        service.addOrUpdateDTOShopCart(null, s.app, Collections.singletonList(dto("10003", 2)), null, Collections.singletonList(changed));
        ShopCartCache removed = new ShopCartCache();
        removed.d(shopCartId("10002"));
        YDatabase.getInstance().deleteShopCartCache(removed, null);
        // 253 = 250 offline rows + 1 add of 10003 + 1 update of 10001 + 1 removal of 10002. Before
        // the sync, the removal counts as a row of its own.
        assertEquals(253, YDatabase.getInstance().getShopCartCacheCount(null));

        assertEquals(0, sync());
        assertEquals(0, YDatabase.getInstance().getShopCartCacheCount(null));
        // The 250 single adds of 10004 arrive as one total of 250, 10001 has its updated 7, and
        // 10002 is gone. The cache is empty afterwards.
        assertEquals(counts("10001", 7, "10003", 2, "10004", 250), serverCart());
    }

    @Test
    public void serverCartReplacesTheLocalCacheWithoutInvalidProducts() {
        // 20003 is put on the server, and it must be missing from the fetched cache.
        s.addToServerCart(product("10001", 2), product("20003", 1));
        service.addDTOShopCart(null, s.app, Collections.singletonList(dto("10005", 3)));
        assertEquals(counts("10001", 2), serverCart());
        // The server adds to what it already holds, so 2 + 3 = 5 after the next fetch.
        s.addToServerCart(product("10001", 3));
        assertEquals(counts("10001", 5), serverCart());
        // the local add not yet synced is kept
        assertEquals(counts("10005", 3), rows("syncState<>0"));
    }

    @Test
    public void messageCountComesFromTheServer() {
        Box<Integer> count = new Box<>();
        service.getMessageCount(count, s.app);
        // The second await returns the same first result, whose data is checked next.
        assertEquals(0, count.await().getCode());
        // messages.json: 5 published, 1 in 2099
        assertEquals(Integer.valueOf(5), count.await().getData());
    }

    @Test
    public void localCountIsPerColumnWithoutDeletedRows() {
        // The stub server's products fall into two columns: 10001 and 10002 in S1001, and 20001 in
        // D2001.
        s.addToServerCart(product("10001", 1), product("10002", 1), product("20001", 1));
        serverCart();
        assertEquals(Integer.valueOf(2), localCount("S1001"));
        assertEquals(Integer.valueOf(1), localCount("D2001"));
        ShopCartCache removed = new ShopCartCache();
        removed.d(shopCartId("20001"));
        // Deleting the cache row takes 20001 out of the D2001 count, which drops from 1 to 0.
        YDatabase.getInstance().deleteShopCartCache(removed, null);
        assertEquals(Integer.valueOf(0), localCount("D2001"));
        assertEquals(Integer.valueOf(2), localCount(null));
    }

    @Test
    public void scrollToTopScrollsTheCartList() {
        // Seven products are added so that the list can scroll past its first row.
        s.addToServerCart(product("10001", 1), product("10002", 1), product("10003", 2), product("10004", 1),
                product("10005", 3), product("20001", 1), product("20002", 1));
        CommonShopCarFragment f = s.openCart(false);
        LinearLayoutManager lm = (LinearLayoutManager) f.shopCarLayout.recyclerView.getLayoutManager();
        f.shopCarLayout.recyclerView.scrollToPosition(f.shopCarLayout.adapter.getItemCount() - 1);
        // The scroll only takes effect after layout, so the test waits until the first visible
        // position has moved off 0.
        waitFor(() -> lm.findFirstVisibleItemPosition() > 0);
        service.shopCartScrollToTop(f);
        waitFor(() -> lm.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void favouritesChangeOnTheServer() {
        s.addToServerCart(product("10001", 1));
        Box<Intent> added = new Box<>();
        service.addProductCollect(added, s.app, favourites("10001"));
        // For this call the service answers resultType 2 with an empty desc on success.
        assertEquals(2, added.await().getData().getIntExtra("resultType", 0));
        assertEquals("", added.await().getData().getStringExtra("desc"));
        CommonShopCarFragment f = s.openCart(false);
        assertTrue(cartProduct(f, "10001").userFavorite);

        Box<Intent> deleted = new Box<>();
        service.deleteProductCollect(deleted, s.app, favourites("10001"));
        assertEquals(2, deleted.await().getData().getIntExtra("resultType", 0));
        // reload replaces shopCarData with a new object, so the test waits for a different
        // reference before reading the favourite flag.
        Object before = f.shopCarLayout.shopCarData;
        f.reload();
        waitFor(() -> f.shopCarLayout.shopCarData != before);
        assertFalse(cartProduct(f, "10001").userFavorite);

        Box<Intent> failed = new Box<>();
        service.addProductCollect(failed, s.app, favourites("99999"));
        // When the server fails, the answer is resultType 3 and desc carries the error text.
        assertEquals(3, failed.await().getData().getIntExtra("resultType", 0));
        assertEquals("商品不存在: 99999", failed.await().getData().getStringExtra("desc"));
    }

    @Test
    public void moreShopCarFragmentShowsTheCart() {
        s.addToServerCart(product("20001", 1));
        Box<BaseFragment> got = new Box<>();
        service.getMoreShopCarFragment(got, s.app);
        // The fragment is passed back through the callback, not opened as an activity, so the test
        // hosts it itself.
        MoreShopCarFragment f = (MoreShopCarFragment) got.await().getData();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Once it is attached, the fragment loads the cart on its own; the test waits for the data
        // before checking the back view and the product text.
        waitFor(() -> f.shopCarLayout.shopCarData != null);
        assertEquals(View.GONE, f.baseViewModel.backView.getVisibility());
        assertFalse(CartTestSupport.findTexts(f.getView(), "五粮液").isEmpty());
    }

    // ---- error paths: no token, a guest login, a server that fails
    @Test
    public void withoutTokenNothingReachesTheServerAndTheCacheWaits() {
        // Saved locally while the token is still set; this is the row the sync below must keep.
        service.addDTOShopCart(null, s.app, Collections.singletonList(dto("10001", 2)));
        String token = SPStorage.getToken(s.app);
        SPStorage.setToken(s.app, "");
        // With an empty token, a combine call and the message count both answer 1.
        assertEquals(1, s.addToServerCart(product("10002", 1)).getCode());
        Box<Integer> count = new Box<>();
        service.getMessageCount(count, s.app);
        assertEquals(1, count.await().getCode());
        Box<Object> list = new Box<>();
        service.getServiceShopcartProducts(list, s.app);
        assertEquals("token不能为空", ShadowToast.getTextOfLatestToast());
        // The cart fetch shows a toast and never calls back.
        assertTrue(list.got.isEmpty());
        // the sync finishes but keeps the rows for the next sync
        assertEquals(0, sync());
        // The sync still answers 0, and the row stays pending.
        assertEquals(counts("10001", 2), rows("syncState<>0"));

        SPStorage.setToken(s.app, token);
        // an exception (no context to build the requests with) answers 1 and keeps the rows too
        Box<RSBaseData<Integer>> broken = new Box<>();
        // A null context makes the sync fail inside the service.
        service.syncShopCartCacheToShopCart(broken, null);
        assertEquals(1, broken.await().getCode());
        assertEquals(counts("10001", 2), rows("syncState<>0"));
        // With the token restored, the row that was kept goes to the server on the next sync.
        assertEquals(0, sync());
        assertEquals(counts("10001", 2), serverCart());
    }

    @Test
    public void guestAndFailingServerLeaveTheCacheAlone() {
        s.addToServerCart(product("10001", 2));
        serverCart();
        // The server now holds 3, but the cache keeps 2 until a fetch succeeds.
        s.addToServerCart(product("10001", 1));
        SPStorage.setLoginType(s.app, ApiConstants.LoginType.游客.loginType);
        Box<Object> guest = new Box<>();
        service.getServiceShopcartProducts(guest, s.app);
        // One idle is enough to run anything the service posted; after it, the guest call still
        // has no result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(guest.got.isEmpty());
        assertEquals(counts("10001", 2), rows("shopCartId IS NOT NULL"));

        SPStorage.setLoginType(s.app, ApiConstants.LoginType.普通用户.loginType);
        String address = SPStorage.getServerAddress(s.app);
        // An extra path segment makes the stub server's requests fail. The callback does come
        // (await returns), but the cache keeps its 2.
        SPStorage.setServerAddress(s.app, address + "/gone");
        Box<Object> failed = new Box<>();
        service.getServiceShopcartProducts(failed, s.app);
        failed.await();
        assertEquals(counts("10001", 2), rows("shopCartId IS NOT NULL"));
        SPStorage.setServerAddress(s.app, address);
        assertEquals(counts("10001", 3), serverCart());

        // the cart a guest opens stays empty; signed in, its next load brings the cart
        SPStorage.setLoginType(s.app, ApiConstants.LoginType.游客.loginType);
        service.startHotFixActivityHasBack(null, s.app, false, true, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonShopCarFragment cart = CartTestSupport.open(shadowOf(s.app).getNextStartedActivity());
        // Waits until no request is under way, so a null shopCarData means that the guest's cart
        // was never loaded, not that it is still loading.
        CartTestSupport.awaitServer();
        assertNull(cart.shopCarLayout.shopCarData);
        SPStorage.setLoginType(s.app, ApiConstants.LoginType.普通用户.loginType);
        cart.reload();
        waitFor(() -> cart.shopCarLayout.shopCarData != null);
    }

    // ---- helpers

    private CommonShopCarFragment open(Intent intent) {
        // Waits for shopCarData, not for adapter rows as CartTestSupport.openCart does, so it also
        // works when the test only needs the loaded data.
        CommonShopCarFragment f = CartTestSupport.open(intent);
        waitFor(() -> f.shopCarLayout != null && f.shopCarLayout.shopCarData != null);
        return f;
    }

    private int sync() {
        Box<RSBaseData<Integer>> done = new Box<>();
        service.syncShopCartCacheToShopCart(done, s.app);
        // Returns the sync's answer code: 0 for a finished sync, 1 when it failed inside the
        // service.
        return done.await().getCode();
    }

    /** What the server holds: its cart fetched through the service into the cache (valid products). */
    private Map<String, Integer> serverCart() {
        Box<Object> done = new Box<>();
        service.getServiceShopcartProducts(done, s.app);
        done.await();
        // Rows with a shopCartId are the ones that came from the server. Local adds not yet synced
        // have none, as the cached 10005 in serverCartReplacesTheLocalCacheWithoutInvalidProducts
        // shows.
        return rows("shopCartId IS NOT NULL");
    }

    private Integer localCount(String columnId) {
        Box<Integer> count = new Box<>();
        service.getLocalShopCarCount(count, s.app, columnId);
        // Reads the first result without waiting, so getLocalShopCarCount must answer during the
        // call; otherwise get(0) throws.
        return count.got.get(0).getData();
    }

    /** Count per SKU of the local cache rows matching where. */
    private static Map<String, Integer> rows(String where) {
        // A TreeMap keeps failure messages sorted by SKU, so they line up with the maps built by
        // counts().
        Map<String, Integer> found = new TreeMap<>();
        try (Cursor c = YDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT productSkuId, SUM(count) FROM shop_cart_cache WHERE " + where + " GROUP BY productSkuId", null)) {
            while (c.moveToNext()) {
                found.put(c.getString(0), c.getInt(1));
            }
        }
        return found;
    }

    private static String shopCartId(String skuId) {
        try (Cursor c = YDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT shopCartId FROM shop_cart_cache WHERE productSkuId=? AND shopCartId IS NOT NULL", new String[]{skuId})) {
            // Fails if the SKU has no server-backed row yet, which is why tests fetch the server
            // cart before calling this.
            assertTrue(c.moveToNext());
            return c.getString(0);
        }
    }

    /**
     * Takes alternating SKU and count arguments. With no arguments it returns an empty map, which
     * stands for an empty cart; an odd number of arguments throws.
     */
    private static Map<String, Integer> counts(Object... skuAndCount) {
        Map<String, Integer> m = new TreeMap<>();
        for (int i = 0; i < skuAndCount.length; i += 2) {
            m.put((String) skuAndCount[i], (Integer) skuAndCount[i + 1]);
        }
        return m;
    }

    private static ProductSkuVO sku(String id, int stockState, int minPurchase, int minPresale) {
        ProductSkuVO sku = new ProductSkuVO();
        sku.productSkuId = id;
        // The sale spec id is set to the SKU id, and the price and unit are fixed, so that only
        // the stock state and the two minimums differ between products.
        sku.productSaleSpecId = id;
        sku.productType = ApiConstants.ProductType.普通商品.type;
        sku.stockState = stockState;
        sku.minPurchaseNum = minPurchase;
        sku.minPresaleNum = minPresale;
        sku.price = 10;
        sku.priceunit = "箱";
        return sku;
    }

    private static AddShopCartDTO dto(String id, int count) {
        AddShopCartDTO dto = product(id, count);
        // The attached skuVO (normal stock, minimum 1) is what makes addDTOShopCart save the row.
        dto.skuVO = sku(id, ApiConstants.StockState.充足.state, 1, 0);
        return dto;
    }

    private static List<FavoriteProductDTO> favourites(String id) {
        FavoriteProductDTO dto = new FavoriteProductDTO();
        dto.productSkuId = id;
        return Collections.singletonList(dto);
    }

    private static ShopCartShopCarProductSkuVO cartProduct(CommonShopCarFragment f, String skuId) {
        for (ShopCartGroupRo group : f.shopCarLayout.shopCarData.groupList) {
            for (ShopCartShopCarProductSkuVO p : group.productSkus) {
                if (skuId.equals(p.productSkuId)) {
                    return p;
                }
            }
        }
        // A product missing from every group fails the test, instead of returning null for the
        // caller to dereference.
        throw new AssertionError(skuId + " not in the cart");
    }
}
