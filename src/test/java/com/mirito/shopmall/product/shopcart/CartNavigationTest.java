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

import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartNavigationTest {

    /** A parameter of the next route whose URL starts with prefix, once the router has started it. */
    static String param(CartTestSupport s, String prefix, String name) {
        Intent[] found = new Intent[1];
        CartTestSupport.waitFor(() -> found[0] != null || (found[0] = s.route(prefix)) != null);
        return found[0].getData().getQueryParameter(name);
    }

    /** 24: product pages (plain, time-limit after its promotion, combo), the dealer's shop, the gather page, the full-reduce list. */
    @Test
    public void tapsOpenTheirRoutes() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10001", 3), product("10003", 2), product("10004", 1), product("20001", 1));
        CommonShopCarFragment f = s.openCart(false);

        row(f, "10001").performClick();
        assertTrue(param(s, "yjp://product/detail?", "detail").contains("\"mSkuId\":\"10001\""));

        row(f, "10003").performClick();
        String detail = param(s, "yjp://product/detail?", "detail");
        assertTrue(detail, detail.contains("\"mSkuId\":\"10003\"") && detail.contains("\"mSaleId\":\"TL1\"") && detail.contains("百威限时惠"));

        // the stub catalogue has no combo product: the row's product is made one
        productModel(f, "10004").skuVO.productType = ApiConstants.ProductType.组合商品.type;
        row(f, "10004").performClick();
        assertTrue(param(s, "yjp://product/combineDetail?", "datas").contains("10004"));

        row(f, "20001");
        for (android.widget.TextView name : CartTestSupport.findTexts(f.layout_2.recyclerView, "鸿运酒业")) {
            if (name.getId() == R.id.iv_shopcar_companyname) {
                name.performClick();
            }
        }
        assertTrue(param(s, "yjp://store/detail?isDealer=true", "shop").contains("D2001"));

        f.layout_2.recyclerView.scrollToPosition(0);
        idle();
        shown(f.layout_2.recyclerView, R.id.tv_view_more).performClick();
        assertTrue(param(s, "yjp://product/fullReduceList?", "datas").contains("FR1"));

        shown(f.layout_2.recyclerView, R.id.goGatherView).performClick();
        idle();
        assertTrue(param(s, "yjp://store/detail?isDealer=false", "shop").contains("YJP"));
    }

    /** The shown row of the cart list holding this text (the list is scrolled to its end first). */
    static View recommendRow(CommonShopCarFragment f, String text) {
        f.layout_2.recyclerView.scrollToPosition(f.layout_2.adapter.getItemCount() - 1);
        idle();
        return CartTestSupport.childWithText(f.layout_2.recyclerView, text);
    }

    /** 22: recommendations load under the cart, the pull at the bottom asks for the next page, and a recommended product goes into the cart. */
    @Test
    public void recommendationsLoadMoreAndGoIntoTheCart() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10001", 1));
        CommonShopCarFragment f = s.openCart(false);
        CartTestSupport.waitFor(() -> f.layout_2.recommendList.size() == 6);
        assertEquals(1, f.layout_2.recommendPage);

        // at the bottom a pull up asks for page 2; the server has no more, so nothing is added twice
        recommendRow(f, "农夫山泉");
        drag(f.layout_2.swipeToLoadLayout, -600);
        CartTestSupport.waitFor(() -> f.layout_2.recommendPage == 2);
        CartTestSupport.awaitServer();
        assertEquals(6, f.layout_2.recommendList.size());

        shown(recommendRow(f, "农夫山泉"), R.id.icon_shop_cart).performClick();
        idle();
        assertEquals("商品添加成功，请下拉刷新查看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, f.layout_2.topTipsView.getVisibility());
        // the pull down that the tip asks for brings it into the cart from the server, at its least-buy count of 3
        f.layout_2.recyclerView.scrollToPosition(0);
        idle();
        drag(f.layout_2.swipeToLoadLayout, 600);
        CartTestSupport.waitFor(() -> productModel(f, "10005") != null);
        assertEquals(3, productModel(f, "10005").skuVO.buyCount);
        // and the recommendations, loaded again from page 1, leave it out
        CartTestSupport.waitFor(() -> f.layout_2.recommendList.size() == 5 && f.layout_2.recommendPage == 1);
    }

    /** 25: a pull down reloads what changed on the server; the to-top button scrolls back up; the sticky header shows the group of the first row. */
    @Test
    public void refreshToTopAndStickyHeader() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10001", 1), product("10002", 1), product("10004", 1), product("20001", 1), product("20002", 1));
        CommonShopCarFragment f = s.openCart(false);

        s.addToServerCart(product("10005", 3));
        drag(f.layout_2.swipeToLoadLayout, 600);
        CartTestSupport.waitFor(() -> productModel(f, "10005") != null);

        View sticky = f.getView().findViewById(R.id.group_layout);
        assertEquals(View.GONE, sticky.getVisibility());
        row(f, "20002");
        f.layout_2.recyclerView.scrollBy(0, 1);
        idle();
        assertEquals(View.VISIBLE, sticky.getVisibility());
        assertFalse(CartTestSupport.findTexts(sticky, "鸿运酒业").isEmpty());

        View toTop = f.getView().findViewById(R.id.iv_toTop);
        f.layout_2.recyclerView.scrollToPosition(f.layout_2.adapter.getItemCount() - 1);
        f.layout_2.recyclerView.scrollBy(0, 1);
        idle();
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        idle();
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) f.layout_2.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
