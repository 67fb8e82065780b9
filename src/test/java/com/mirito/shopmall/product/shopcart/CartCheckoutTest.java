/*
 * Drives the cart fragment's checkout paths under Robolectric against the server cart that
 * CartTestSupport fills. It covers the pre-confirm group dialog, the dealer coupon dialog, the
 * selected-products pop-up and the checks that block an order. Each test adds products to the
 * server by SKU id and quantity, opens the cart, clicks views, and waits with idle or waitFor
 * before asserting. Results are read from dialogs, toasts, the route the app navigated to and the
 * product list that DataHolder carries to the order page.
 */
package com.mirito.shopmall.product.shopcart;

import static com.mirito.shopmall.product.shopcart.CartTestSupport.childWithText;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.idle;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.product;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.row;
import static com.mirito.shopmall.product.shopcart.CartTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ejiupi2.common.rsbean.OrderConfirmProductVO;
import com.ejiupi2.common.temporary.shopcart.DataHolder;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    /**
     * Measures the dialog's list at exactly 1080 px wide and at most 4000 px tall, then lays it
     * out. This turns its rows into child views that findTexts, getChildAt and child clicks can
     * reach.
     */
    static RecyclerView list(Dialog dialog, int id) {
        RecyclerView list = dialog.getWindow().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Maps the checkout payload to SKU ids in order. data must be a List of OrderConfirmProductVO,
     * so null throws NullPointerException and any other element type throws ClassCastException.
     */
    static List<String> skuIds(Object data) {
        List<String> ids = new ArrayList<>();
        for (Object vo : (List<?>) data) {
            ids.add(((OrderConfirmProductVO) vo).productSkuId);
        }
        return ids;
    }

    /** Three groups, two under their minimum: the pre-confirm dialog lists each; confirming hands the chosen group to the order page. */
    @Test
    public void checkoutThroughThePreConfirmDialog() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10004", 1), product("30004", 1), product("20002", 1));
        CommonShopCarFragment f = s.openCart(false);
        // Cleared after the cart opens, so the final assertion sees only what this checkout puts
        // in DataHolder.
        DataHolder.getInstance().setData(null);

        f.getView().findViewById(R.id.tvBuyCount).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView groups = list(dialog, R.id.content_list);
        // Three products give three groups, each holding one product, as the bracketed counts
        // show.
        assertEquals(3, groups.getAdapter().getItemCount());
        assertEquals(1, CartTestSupport.findTexts(groups, "鸿运酒业(1)").size());
        assertEquals(1, CartTestSupport.findTexts(groups, "平台自营(1)").size());
        assertEquals(1, CartTestSupport.findTexts(groups, "饮料专区(1)").size());

        dialog.getWindow().findViewById(R.id.tv_sure).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        assertEquals(Intent.ACTION_VIEW, s.route("yjp://order/confirm?fromShopCart=true").getAction());
        // Only 20002 reaches the order page, so confirming hands over one group rather than all
        // three.
        assertEquals(java.util.Collections.singletonList("20002"), skuIds(DataHolder.getInstance().getData()));
    }

    /** The dealer group's coupon button opens the coupon list; receiving one changes it on the server. */
    @Test
    public void dealerCouponsAreListedAndReceived() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("20001", 1));
        CommonShopCarFragment f = s.openCart(false);

        shown(f.shopCarLayout.recyclerView, R.id.tv_get_coupons).performClick();
        // The coupon list loads from the server, so the test waits until a dialog is showing
        // instead of idling once.
        CartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView coupons = list(dialog, R.id.swipe_target);
        assertEquals(3, coupons.getAdapter().getItemCount());
        assertEquals(1, CartTestSupport.findTexts(coupons, "满500元减20元").size());
        assertEquals(3, CartTestSupport.findTexts(coupons, "立即领取").size());

        shown(coupons.getChildAt(0), R.id.btn_get).performClick();
        CartTestSupport.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Laid out again so that the rebound first row shows its new button text.
        coupons = list(dialog, R.id.swipe_target);
        assertEquals("去使用", ((TextView) shown(coupons.getChildAt(0), R.id.btn_get)).getText().toString());

        // closed and opened again, the list comes from the server, which keeps the coupon received
        dialog.getWindow().findViewById(R.id.img_close).performClick();
        shown(f.shopCarLayout.recyclerView, R.id.tv_get_coupons).performClick();
        // The reopened dialog is a new instance, hence the check that it differs from the closed
        // one.
        CartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        coupons = list(ShadowDialog.getLatestDialog(), R.id.swipe_target);
        // Of the three coupons, two remain unreceived after reopening, and the first now offers
        // 去使用.
        assertEquals(2, CartTestSupport.findTexts(coupons, "立即领取").size());
        assertEquals("去使用", ((TextView) shown(coupons.getChildAt(0), R.id.btn_get)).getText().toString());

        shown(coupons.getChildAt(0), R.id.btn_get).performClick();
        // Pressing 去使用 opens product search with a datas parameter that names coupon CT1.
        assertTrue(s.route("yjp://product/search?datas=").getData().getQueryParameter("datas").contains("CT1"));
    }

    /** The selected-products pop-up lists the selection with its total; checkout from it goes to the order page. */
    @Test
    public void selectedProductsPopUpChecksOut() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10001", 3), product("10004", 1));
        CommonShopCarFragment f = s.openCart(false);
        DataHolder.getInstance().setData(null);

        row(f, "10001").performLongClick();
        idle();
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp.isShowing());
        // Quantities 3 and 1 give the count 4 in both the title and the checkout button, while the
        // list holds two rows, one per product.
        assertEquals("已选商品 (共4)", ((TextView) popUp.getWindow().findViewById(R.id.title)).getText().toString());
        assertEquals(2, list(popUp, R.id.list_view).getAdapter().getItemCount());
        assertEquals("去结算(4)", ((TextView) popUp.getWindow().findViewById(R.id.tvBuyCount)).getText().toString());

        popUp.getWindow().findViewById(R.id.tvBuyCount).performClick();
        idle();
        assertTrue(!popUp.isShowing());
        assertNotNull(s.route("yjp://order/confirm"));
        assertEquals(java.util.Arrays.asList("10001", "10004"), skuIds(DataHolder.getInstance().getData()));

        // nothing selected: the pop-up is empty and refuses checkout
        f.getView().findViewById(R.id.tv_all_checked).performClick();
        // Every product was selected, so the all-check click cleared the selection before this
        // reopening.
        row(f, "10001").performLongClick();
        idle();
        // The earlier popUp instance is queried, so the test expects the same pop-up to be reused
        // and emptied.
        assertEquals(0, list(popUp, R.id.list_view).getAdapter().getItemCount());
        popUp.getWindow().findViewById(R.id.tvBuyCount).performClick();
        assertEquals("您还未选择商品呢", ShadowToast.getTextOfLatestToast());
        // A null route is how the test checks that this attempt opened no order page.
        assertNull(s.route("yjp://order/confirm"));
    }

    /** Checkout rules: which pre-confirm groups can be chosen, a lone group under its minimum, products over their limit. */
    @Test
    public void checkoutRefusesWhatCannotBeOrdered() {
        CartTestSupport s = new CartTestSupport();
        s.addToServerCart(product("10004", 1), product("20002", 1));
        CommonShopCarFragment f = s.openCart(false);
        f.getView().findViewById(R.id.tvBuyCount).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView total = dialog.getWindow().findViewById(R.id.tv_total_amount);
        // Before any click the total includes 1188; after the two group clicks below it falls to
        // 0.00.
        assertTrue(total.getText().toString(), total.getText().toString().contains("1188"));
        // the group under its minimum cannot be chosen; with the dealer group unchosen nothing is ordered
        childWithText(list(dialog, R.id.content_list), "平台自营").performClick();
        // The under-minimum group cannot be chosen, and this click unchooses the dealer group, so
        // no group remains chosen.
        childWithText(list(dialog, R.id.content_list), "鸿运酒业").performClick();
        assertTrue(total.getText().toString(), total.getText().toString().contains("0.00"));
        dialog.getWindow().findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("请勾选分组", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(s.route("yjp://order/confirm"));
        // its 去凑单 leads to the shop that sets the minimum
        shown(childWithText(list(dialog, R.id.content_list), "平台自营"), R.id.tv_go).performClick();
        idle();
        // The under-minimum group's 去凑单 button still routes to the store page of shop S1001.
        assertTrue(s.route("yjp://store/detail?isDealer=false").getData().getQueryParameter("shop").contains("S1001"));

        // a lone group under its minimum: the least-buy dialog, no order
        s = new CartTestSupport();
        // A fresh support and cart hold only 10004, so there is one group and it is under its
        // minimum.
        s.addToServerCart(product("10004", 1));
        f = s.openCart(false);
        f.getView().findViewById(R.id.tvBuyCount).performClick();
        idle();
        Dialog leastBuy = ShadowDialog.getLatestDialog();
        assertTrue(leastBuy.isShowing() && leastBuy != dialog);
        // This dialog lists groups in a ListView rather than a RecyclerView, so its adapter items
        // are read directly instead of laid-out rows.
        android.widget.ListView groups = leastBuy.getWindow().findViewById(R.id.content_list);
        // The first group's tip reports the shortfall of 38 to its minimum.
        assertTrue(((OrderPreConfirmItem) groups.getAdapter().getItem(0)).groupTips.toString().contains("还差38"));
        leastBuy.getWindow().findViewById(R.id.tv_sure).performClick();
        idle();
        assertNull(s.route("yjp://order/confirm"));
        // Confirming only closes the least-buy dialog, and no order route follows.
        assertTrue(leastBuy.isShowing() == false);

        // a product over its limit (10002 may be bought 5 at most) blocks checkout
        s = new CartTestSupport();
        // Six of 10002 against a limit of five puts one product over its limit, hence the count 1
        // in the toast.
        s.addToServerCart(product("10002", 6), product("10001", 3));
        f = s.openCart(false);
        f.getView().findViewById(R.id.tvBuyCount).performClick();
        idle();
        assertEquals("1件产品超出购买限制", ShadowToast.getTextOfLatestToast());
        assertNull(s.route("yjp://order/confirm"));
    }
}
