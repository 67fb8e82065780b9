package com.mirito.shopmall.product.shopcart;

import static com.mirito.shopmall.product.shopcart.CartTestSupport.drag;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.idle;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.product;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.productModel;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.row;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.callback.ShopCartScrollListener;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartGroupModel;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;
import com.mirito.shopmall.product.shopcart.viewholder.ShopCarLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Taps on the cart screen and where they lead: routes started through the router, the sticky
 * header, the to-top button and the recommendation pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CartNavigationTest {

    /** A parameter of the next route whose URL starts with prefix, once the router has started it. */
    static String param(CartTestSupport s, String prefix, String name) {
        // A one-element array lets the lambda keep what it found; once it is set, the condition
        // short-circuits and route is not asked again.
        Intent[] found = new Intent[1];
        CartTestSupport.waitFor(() -> found[0] != null || (found[0] = s.route(prefix)) != null);
        // getQueryParameter returns the decoded value, so callers can match plain JSON text.
        return found[0].getData().getQueryParameter(name);
    }

    /** Product pages (plain, time-limit after its promotion, combo), the dealer's shop, the gather page, the full-reduce list. */
    @Test
    public void tapsOpenTheirRoutes() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10001", 3), product("10003", 2), product("10015", 1), product("20001", 1));
        CommonShopCarFragment f = s.openCart(false);

        row(f, "10001").performClick();
        assertTrue(param(s, "yjp://product/detail?", "detail").contains("\"mSkuId\":\"10001\""));

        row(f, "10003").performClick();
        String detail = param(s, "yjp://product/detail?", "detail");
        // A time-limit product's detail carries its promotion id and name beside the SKU.
        assertTrue(detail, detail.contains("\"mSkuId\":\"10003\"") && detail.contains("\"mSaleId\":\"TL1\"") && detail.contains("百威限时惠"));

        row(f, "10015").performClick(); // a combo product
        assertTrue(param(s, "yjp://product/combineDetail?", "datas").contains("10015"));

        // The returned row is not used; the call runs only for its effect on the list before the
        // names are searched.
        row(f, "20001");
        // The dealer's name also appears inside its product rows, so only the header's name view
        // is tapped.
        for (android.widget.TextView name : CartTestSupport.findTexts(f.shopCarLayout.recyclerView, "鸿运酒业")) {
            if (name.getId() == R.id.iv_shopcar_companyname) {
                name.performClick();
            }
        }
        assertTrue(param(s, "yjp://store/detail?isDealer=true", "shop").contains("D2001"));

        // The full-reduce row sits near the top, so the list is scrolled back and laid out before
        // that row is looked for.
        f.shopCarLayout.recyclerView.scrollToPosition(0);
        idle();
        shown(f.shopCarLayout.recyclerView, R.id.tv_view_more).performClick();
        assertTrue(param(s, "yjp://product/fullReduceList?", "datas").contains("FR1"));

        shown(f.shopCarLayout.recyclerView, R.id.goGatherView).performClick();
        idle();
        assertTrue(param(s, "yjp://store/detail?isDealer=false", "shop").contains("S1001"));
    }

    /**
     * The gather-order buttons of a zone-minimum group (饮料专区, 按专区起送): under the minimum the group header's
     * and the least-buy dialog's lead to the zone's category page, and so does the header's 再逛逛 once it is met.
     * The host's "is this the main screen" query finds no answer here, so the cart screen's own branch is taken.
     */
    @Test
    public void gatherButtonsOfAZoneGroupOpenTheZonePages() {
        // ApiConstants.stockDataList is static and shared by every test in the process, so the
        // finally block puts it back.
        List<PurchaseColumnListVO> hostColumns = ApiConstants.stockDataList;
        PurchaseColumnListVO zone = new PurchaseColumnListVO();
        zone.columnId = "Z3001";
        zone.columnName = "饮料专区";
        ApiConstants.stockDataList = new ArrayList<>(Collections.singletonList(zone)); // the host's cached zone list
        try {
            CartTestSupport s = new CartTestSupport();
            s.addToServerCart(product("30004", 1));
            CommonShopCarFragment f = s.openCart(false);
            TextView header = (TextView) shown(f.shopCarLayout.recyclerView, R.id.startFeeTxt);
            // The one item comes to 40: 200 - 40 = 160 still to buy.
            assertTrue(header.getText().toString(), header.getText().toString().startsWith("满200") && header.getText().toString().contains("还差160"));

            shown(f.shopCarLayout.recyclerView, R.id.goGatherView).performClick();
            assertZoneCategoryPage(s);

            // Checking out under the minimum opens the least-buy dialog, and its confirm button
            // leads to the same category page.
            f.getView().findViewById(R.id.tvBuyCount).performClick();
            idle();
            ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_sure).performClick();
            idle();
            assertZoneCategoryPage(s);

            // addToServerCart adds to what the server holds: 1 + 5 makes 6, and 6 * 40 = 240 meets
            // the 200 minimum.
            s.addToServerCart(product("30004", 5));
            // A positive drag pulls down to refresh, and the test then waits for the new count
            // rather than for the drag itself.
            drag(f.shopCarLayout.swipeToLoadLayout, 600);
            CartTestSupport.waitFor(() -> productModel(f, "30004").skuVO.buyCount == 6);
            idle();
            assertEquals("再逛逛", ((TextView) shown(f.shopCarLayout.recyclerView, R.id.goGatherTxt)).getText().toString());
            // the minimum met, 再逛逛 leads to the search for more of the zone
            shown(f.shopCarLayout.recyclerView, R.id.goGatherView).performClick();
            assertZoneSearch(s);

            // beside the own shop's products the zone keeps its own header, minimum and gather page
            s.addToServerCart(product("10004", 1));
            drag(f.shopCarLayout.swipeToLoadLayout, 600);
            CartTestSupport.waitFor(() -> productModel(f, "10004") != null);
            // With 10004 alone the own shop is 100 - 62 = 38 short, while the zone's 240 still
            // meets its minimum.
            assertEquals("满100.00元起送,还差38.00元", ((TextView) shown(groupRow(f, "S1001"), R.id.startFeeTxt)).getText().toString());
            View zoneHeader = groupRow(f, "Z3001");
            assertEquals("饮料专区", ((TextView) shown(zoneHeader, R.id.iv_shopcar_companyname)).getText().toString());
            assertEquals("再逛逛", ((TextView) shown(zoneHeader, R.id.goGatherTxt)).getText().toString());
            shown(zoneHeader, R.id.goGatherView).performClick();
            assertZoneSearch(s);
        } finally {
            ApiConstants.stockDataList = hostColumns;
        }
    }

    /**
     * Reads the private scrollListener of ShopCarLayout; renaming that field turns this into an
     * IllegalStateException.
     */
    private static List<Integer> stickyPositions(CommonShopCarFragment f) {
        try {
            Field listener = ShopCarLayout.class.getDeclaredField("scrollListener");
            listener.setAccessible(true);
            return ((ShopCartScrollListener) listener.get(f.shopCarLayout)).stickyPositions;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View groupRow(CommonShopCarFragment f, String groupId) {
        return CartTestSupport.rowWhere(f, m -> m instanceof ShopCartGroupModel && groupId.equals(m.groupId));
    }

    /**
     * Expects the route to carry the zone id in its item parameter and the host's zone list as a
     * serializable extra.
     */
    private static void assertZoneCategoryPage(CartTestSupport s) {
        Intent page = s.route("yjp://specialarea/category?");
        assertTrue(page.getData().getQueryParameter("item").contains("\"columnId\":\"Z3001\""));
        ArrayList<?> columns = (ArrayList<?>) page.getSerializableExtra("params_special_area_category_purchase_columnvos");
        assertEquals("饮料专区", ((PurchaseColumnListVO) columns.get(0)).columnName);
    }

    private static void assertZoneSearch(CartTestSupport s) {
        Intent search = s.route("yjp://product/otherSearch?");
        assertTrue(search.getData().getQueryParameter("datas").contains("\"isCoupon\":true"));
        assertTrue(search.getData().getQueryParameter("item").contains("\"columnId\":\"Z3001\""));
    }

    /** The row of the cart list holding this text, looked for from the list's end up. */
    static View recommendRow(CommonShopCarFragment f, String text) {
        // Recommendations sit after the cart rows, so the search runs from the end. Each position
        // is scrolled to and laid out first, because findViewHolderForAdapterPosition gives null
        // for rows that are not laid out.
        for (int i = f.shopCarLayout.adapter.getItemCount() - 1; i >= 0; i--) {
            f.shopCarLayout.recyclerView.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = f.shopCarLayout.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && !CartTestSupport.findTexts(holder.itemView, text).isEmpty()) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Recommendations load under the cart a page (20) at a time, the pull at the bottom loads the next page, and a recommended product goes into the cart. */
    @Test
    public void recommendationsLoadMoreAndGoIntoTheCart() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10001", 1));
        CommonShopCarFragment f = s.openCart(false);
        // 26 products on sale besides the one in the cart: page 1 has 20
        CartTestSupport.waitFor(() -> f.shopCarLayout.recommendList.size() == 20);
        assertEquals(1, f.shopCarLayout.recommendPage);
        // 冰红茶 is one of the 6 products on page 2 only.
        assertTrue(CartTestSupport.findTexts(f.shopCarLayout.recyclerView, "康师傅 冰红茶").isEmpty());

        // at the bottom a pull up loads page 2: the list grows by the last 6, shown at its end
        f.shopCarLayout.recyclerView.scrollToPosition(f.shopCarLayout.adapter.getItemCount() - 1);
        idle();
        drag(f.shopCarLayout.swipeToLoadLayout, -600);
        CartTestSupport.waitFor(() -> f.shopCarLayout.recommendList.size() == 26);
        // Lets any remaining server call finish before the page number is read.
        CartTestSupport.awaitServer();
        assertEquals(2, f.shopCarLayout.recommendPage);
        // Index 25 is the 26th and last product, so page 2 was appended after page 1.
        assertEquals("30004", f.shopCarLayout.recommendList.get(25).productSkuId);
        recommendRow(f, "康师傅 冰红茶");

        // The add goes to the server only, and the cart list stays as it was until the pull down
        // that the toast asks for.
        shown(recommendRow(f, "农夫山泉"), R.id.icon_shop_cart).performClick();
        idle();
        assertEquals("商品添加成功，请下拉刷新查看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, f.shopCarLayout.topTipsView.getVisibility());
        // the pull down that the tip asks for brings it into the cart from the server, at its least-buy count of 3
        f.shopCarLayout.recyclerView.scrollToPosition(0);
        idle();
        drag(f.shopCarLayout.swipeToLoadLayout, 600);
        CartTestSupport.waitFor(() -> productModel(f, "10005") != null);
        assertEquals(3, productModel(f, "10005").skuVO.buyCount);
        // and the recommendations, loaded again from page 1, leave it out
        CartTestSupport.waitFor(() -> f.shopCarLayout.recommendList.size() == 20 && f.shopCarLayout.recommendPage == 1);
        assertFalse(f.shopCarLayout.recommendList.stream().anyMatch(p -> "10005".equals(p.productSkuId)));
    }

    /** A pull down reloads what changed on the server; the to-top button scrolls back up; the sticky header shows the group of the first row. */
    @Test
    public void refreshToTopAndStickyHeader() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10001", 1), product("10002", 1), product("10004", 1), product("20001", 1), product("20002", 1), product("20003", 1));
        CommonShopCarFragment f = s.openCart(false);

        s.addToServerCart(product("10005", 3));
        drag(f.shopCarLayout.swipeToLoadLayout, 600);
        CartTestSupport.waitFor(() -> productModel(f, "10005") != null);

        // the header sticks at the group headers alone: each row is equal only to itself
        List<ShopCartBaseDataModel> items = f.shopCarLayout.adapter.cartItems;
        List<Integer> headers = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ShopCartGroupModel) {
                headers.add(i);
            }
        }
        // Two group headers, and the sticky positions must match them exactly.
        assertEquals(2, headers.size());
        assertEquals(headers, stickyPositions(f));
        assertEquals(1, Collections.frequency(items, productModel(f, "10001")));

        View sticky = f.getView().findViewById(R.id.group_layout);
        assertEquals(View.GONE, sticky.getVisibility());
        row(f, "20002");
        // A one-pixel scrollBy makes the scroll listener run, and that is what updates the sticky
        // header.
        f.shopCarLayout.recyclerView.scrollBy(0, 1);
        idle();
        assertEquals(View.VISIBLE, sticky.getVisibility());
        assertFalse(CartTestSupport.findTexts(sticky, "鸿运酒业").isEmpty());
        // over the off-sale product's row it shows the invalid-products header instead
        int invalidRow = 0;
        // Walks to the first off-sale row; this assumes the cart holds one.
        while (f.shopCarLayout.adapter.getItemViewType(invalidRow) != ShopCartEnum.ShopCartViewType.失效商品项view.type) {
            invalidRow++;
        }
        ((LinearLayoutManager) f.shopCarLayout.recyclerView.getLayoutManager()).scrollToPositionWithOffset(invalidRow, 0);
        idle();
        f.shopCarLayout.recyclerView.scrollBy(0, 1);
        idle();
        assertEquals(View.VISIBLE, sticky.getVisibility());
        assertEquals(View.GONE, sticky.findViewById(R.id.group_item).getVisibility());
        assertEquals(View.VISIBLE, sticky.findViewById(R.id.invalid_group_item).getVisibility());
        assertFalse(CartTestSupport.findTexts(sticky, "失效").isEmpty());

        View toTop = f.getView().findViewById(R.id.iv_toTop);
        // Scrolls to the end and then one pixel more, so the listener runs and shows the button.
        f.shopCarLayout.recyclerView.scrollToPosition(f.shopCarLayout.adapter.getItemCount() - 1);
        f.shopCarLayout.recyclerView.scrollBy(0, 1);
        idle();
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        idle();
        assertEquals(0, ((LinearLayoutManager) f.shopCarLayout.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
