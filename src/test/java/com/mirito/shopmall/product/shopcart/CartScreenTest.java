package com.mirito.shopmall.product.shopcart;

import static com.mirito.shopmall.product.shopcart.CartTestSupport.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.utils.YImageLruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A person views the cart, selects products, groups or everything, and changes counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CartScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with its own support and
     * server cart.
     */
    private final CartTestSupport s = new CartTestSupport();
    private CommonShopCarFragment f;

    // ---- view the cart ----

    @Test
    public void viewTheCart() {
        s.addToServerCart(product("10001", 3), product("10002", 6), product("10003", 2), product("20001", 1), product("20003", 1), product("10013", 1));
        f = s.openCart(false);
        settle();
        // groups: the shop (with its full-reduce row and the not-full-reduce row) and the dealer
        assertEquals("平台自营", text(row("平台自营"), R.id.iv_shopcar_companyname));
        assertEquals("鸿运酒业", text(row("鸿运酒业"), R.id.iv_shopcar_companyname));
        assertShown("啤酒节满减,已购满200.00元,已减10.00元");
        assertShown("以下商品不参与满减");
        // product rows: name, price, original price, spec, tags, limits, stock, warning, promotion, count
        View qingdao = row("10001");
        assertEquals("青岛啤酒 经典10度", text(qingdao, R.id.tv_product_name));
        assertEquals("48", text(qingdao, R.id.tv_price_before_point));
        assertEquals("￥52.00", text(qingdao, R.id.tv_original_price));
        assertEquals("规格 500ml*12瓶", text(qingdao, R.id.tv_product_spec_name));
        assertEquals(" | 可用优惠券", text(qingdao, R.id.tv_use_coupon));
        assertEquals("3", text(qingdao, R.id.tv_batch_number));
        // the image, loaded by Glide from the server's /img URL
        String img = f.shopCarLayout.adapter.getSelectedCanBuySkuVos().get(0).imgUrl;
        assertTrue(img.endsWith("/img/qingdao.png"));
        // The image loads asynchronously. The wait ends once the cache holds its bitmap, and the
        // row must show that same instance.
        CartTestSupport.waitFor(() -> YImageLruCache.getInstance().getBitmap(img) != null);
        Drawable shown = ((ImageView) row("10001").findViewById(R.id.iv_product)).getDrawable();
        assertSame(YImageLruCache.getInstance().getBitmap(img), ((BitmapDrawable) shown).getBitmap());
        View xuehua = row("10002");
        assertEquals("限购5箱", text(xuehua, R.id.tv_max_count));
        assertEquals("仅剩15箱", text(xuehua, R.id.tvCanSellCount));
        assertEquals(View.VISIBLE, xuehua.findViewById(R.id.tv_warning_info).getVisibility());
        assertEquals("限购5箱", text(xuehua, R.id.tv_warning_info));
        View budweiser = row("10003");
        assertEquals("88", text(budweiser, R.id.tv_price_before_point)); // the time-limit price
        assertEquals("起购2箱", text(budweiser, R.id.tv_min_count));
        assertEquals("该产品正在参与「百威限时惠」活动", text(budweiser, R.id.tv_active_name));
        assertEquals("鸿运酒业", text(row("20001"), R.id.tv_store_name));
        // the invalid group
        assertShown("清空失效商品");
        assertShown("张裕 干红葡萄酒");
        assertShown("该商品已下架");
        // the notification bar tells of the sold-out product and the one over its limit
        View bar = f.getView().findViewById(R.id.layout_shopcar_notification);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("购物车中有1件产品已抢光，1件产品超出购买限制，点击查看", text(bar, R.id.tv_notification));
        click(bar, R.id.tv_notification); // goes to the selected one over its limit: the second in the list
        assertEquals(1, f.shopCarLayout.firstNotifyPosition);
        // with it no longer selected a tap has nowhere to go, and stays
        click(row("10002"), R.id.rv_shopcar_product_select);
        assertEquals("购物车中有1件产品已抢光", text(bar, R.id.tv_notification));
        click(bar, R.id.tv_notification);
        assertEquals(0, f.shopCarLayout.firstNotifyPosition);
        // Selects it again so the bottom bar below counts it.
        click(row("10002"), R.id.rv_shopcar_product_select);
        // bottom bar: 3*48 + 6*42 + 2*88 + 999 - 10 (full reduce, 396 >= 200)
        assertBottom(12, "1561.00", "10.00");
        // recommendations follow the cart
        CartTestSupport.waitFor(() -> !f.shopCarLayout.recommendList.isEmpty());
        settle();
        assertShown("—— 为你推荐 ——");
        assertShown("王老吉 凉茶");
    }

    @Test
    public void emptyCartShowsTheEmptyViewAndRecommendations() {
        // Opens the cart screen with an empty server cart, through the host service instead of
        // openCart.
        s.service.startHotFixActivityHasBack(null, s.app, false, true, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        f = CartTestSupport.open(shadowOf(s.app).getNextStartedActivity());
        CartTestSupport.waitFor(() -> f.shopCarLayout.recommendList.size() == 20);
        settle();
        assertNotNull(f.getView().findViewById(R.id.btn_back_to_home));
        assertTrue(f.getView().findViewById(R.id.btn_back_to_home).isShown());
        assertShown("王老吉 凉茶");
        assertShown("五粮液 52度 浓香型白酒");
        assertEquals(View.GONE, f.getView().findViewById(R.id.layout_shopcar_bottom).getVisibility());
        assertEquals(View.GONE, f.shopCarLayout.editView.getVisibility());
        assertEquals(View.GONE, f.shopCarLayout.allCheckedView.getVisibility());
    }

    // ---- select and deselect ----

    @Test
    public void selectAProductAGroupEverything() {
        s.addToServerCart(product("10001", 3), product("10002", 2), product("20001", 1));
        f = s.openCart(false);
        settle();
        // all selected: 144 + 84 + 999, less 10 for the full reduce (228 >= 200)
        assertBottom(6, "1217.00", "10.00");
        click(row("10002"), R.id.rv_shopcar_product_select);
        // 144 < 200: the full reduce no longer applies
        assertBottom(4, "1143.00", null);
        // 200 - 144 = 56 is still to buy for the reduce.
        assertShown("啤酒节满减,购满200.00元,可减10.00元,还差56.00元");
        click(row("鸿运酒业"), R.id.iv_shopcar_company_select);
        // The dealer's 999 drops out, leaving 144 over 3 boxes, and one group off is enough to
        // clear allChecked.
        assertBottom(3, "144.00", null);
        assertFalse(f.shopCarLayout.allChecked);
        click(row("鸿运酒业"), R.id.iv_shopcar_company_select);
        assertBottom(4, "1143.00", null);
        f.shopCarLayout.allCheckedView.performClick();
        settle();
        assertTrue(f.shopCarLayout.allChecked);
        assertBottom(6, "1217.00", "10.00");
        f.shopCarLayout.allCheckedView.performClick();
        settle();
        // Deselecting everything empties the bar: no count, no money and no discount line.
        assertBottom(0, "0.00", null);
        // selecting every product one by one selects everything again
        click(row("10001"), R.id.rv_shopcar_product_select);
        click(row("10002"), R.id.rv_shopcar_product_select);
        click(row("20001"), R.id.rv_shopcar_product_select);
        assertTrue(f.shopCarLayout.allChecked);
        assertBottom(6, "1217.00", "10.00");
    }

    // ---- change a quantity ----

    @Test
    public void changeACountWithPlusMinusAndTheDialog() {
        s.addToServerCart(product("10001", 3), product("20001", 1));
        f = s.openCart(false);
        settle();
        click(row("10001"), R.id.iv_batch_number_plus);
        assertEquals("4", text(row("10001"), R.id.tv_batch_number));
        assertBottom(5, "1191.00", null); // 4*48 + 999
        click(row("10001"), R.id.iv_batch_number_minus);
        click(row("10001"), R.id.iv_batch_number_minus);
        // Back to 2 boxes: 2*48 + 999 = 1095 over 3.
        assertBottom(3, "1095.00", null);
        // the count dialog: 11 boxes reach the 500 tier (528 - 40)
        setCountInDialog("10001", "11");
        assertEquals("11", text(row("10001"), R.id.tv_batch_number));
        assertBottom(12, "1487.00", "40.00");
        assertShown("啤酒节满减,已购满500.00元,已减40.00元");
        // + on a product not selected selects it
        click(row("20001"), R.id.rv_shopcar_product_select);
        assertBottom(11, "488.00", "40.00");
        // Plus both raises it to 2 and selects it: 488 + 2*999 = 2486 over 13.
        click(row("20001"), R.id.iv_batch_number_plus);
        assertBottom(13, "2486.00", "40.00");
        // the server has the new counts: a pull to refresh shows them
        reloadFromServer();
        // The counts changed here are what the server holds, and the selection survives the
        // reload.
        assertEquals("11", text(row("10001"), R.id.tv_batch_number));
        assertEquals("2", text(row("20001"), R.id.tv_batch_number));
        assertBottom(13, "2486.00", "40.00");
    }

    @Test
    public void countsKeepToTheLeastBuyLimitAndStock() {
        s.addToServerCart(product("10005", 4), product("10002", 4), product("20002", 1), product("10012", 1));
        f = s.openCart(false);
        settle();
        // a count below the least buy (2) opens in the count dialog as the least buy
        click(row("10012"), R.id.tv_batch_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", ((EditText) dialog.findViewById(R.id.number_tv)).getText().toString());
        dialog.findViewById(R.id.ok_action).performClick();
        CartTestSupport.awaitServer();
        assertEquals("2", text(row("10012"), R.id.tv_batch_number));
        // least buy 3: minus works down to 3, then it is disabled
        click(row("10005"), R.id.iv_batch_number_minus);
        assertEquals("3", text(row("10005"), R.id.tv_batch_number));
        assertFalse(row("10005").findViewById(R.id.iv_batch_number_minus).isEnabled());
        // limit 5 (stock 15): plus up to 5, then disabled
        click(row("10002"), R.id.iv_batch_number_plus);
        // One plus from 4 reaches the limit of 5 and disables the button.
        assertFalse(row("10002").findViewById(R.id.iv_batch_number_plus).isEnabled());
        // the dialog clamps typed counts: below least buy, over the limit, over the stock (30, no limit)
        setCountInDialog("10005", "1");
        assertEquals("3", text(row("10005"), R.id.tv_batch_number));
        setCountInDialog("10002", "9");
        assertEquals("5", text(row("10002"), R.id.tv_batch_number));
        // 20002 has no limit, so its stock of 30 is the cap.
        setCountInDialog("20002", "99");
        assertEquals("30", text(row("20002"), R.id.tv_batch_number));
        assertFalse(row("20002").findViewById(R.id.iv_batch_number_plus).isEnabled());
        // no row breaks a limit, so no warning and no notification bar
        assertEquals(View.GONE, f.getView().findViewById(R.id.layout_shopcar_notification).getVisibility());
        reloadFromServer();
        assertEquals("3", text(row("10005"), R.id.tv_batch_number));
        assertEquals("5", text(row("10002"), R.id.tv_batch_number));
        assertEquals("30", text(row("20002"), R.id.tv_batch_number));
        // 40 = 3 + 5 + 30 + 2 boxes, and the reload keeps the clamped counts.
        assertBottom(40, String.format("%.2f", 3 * 28 + 5 * 42 + 30 * 1188.0 + 2 * 26 - 10), "10.00");
    }

    /** The shop's gather-order activity: 10006's strip follows what else of the shop is selected, 去凑单 opens the search. */
    @Test
    public void theGatherStripFollowsTheCart() {
        s.addToServerCart(product("10006", 2), product("10004", 1));
        f = s.openCart(false);
        settle();
        // 62 of other products buy one of the two boxes at the gather price (50 each)
        assertEquals("1箱已享受凑单价，再购指定产品38.00元，剩余1箱即可享受凑单价，省10.00元", text(row("10006"), R.id.gatherTxt));
        assertBottom(3, "147.00", null); // 2*45 + 62 - 5
        click(row("10004"), R.id.rv_shopcar_product_select);
        // Without 10004 nothing else of the shop is selected, so the whole 100 is missing.
        assertEquals("另购商品金额满100.00元，即可享受凑单价，省10.00元，还差100.00元", text(row("10006"), R.id.gatherTxt));
        click(row("10006"), R.id.goGatherView);
        Intent search = s.route("yjp://product/otherSearch?");
        assertTrue(search.getData().getQueryParameter("datas").contains("\"specialAreaId\":\"S1001\""));
        click(row("10004"), R.id.rv_shopcar_product_select);
        // Reselected and raised to 2: the 124 of other products covers both boxes at 50 each.
        click(row("10004"), R.id.iv_batch_number_plus);
        assertEquals("2箱已享受凑单价，已省10.00元", text(row("10006"), R.id.gatherTxt));
        assertEquals(View.GONE, row("10006").findViewById(R.id.goGatherView).getVisibility());
        assertBottom(4, "204.00", null); // 2*45 + 2*62 - 10
    }

    /** The shop's header counts its own gather saving, beside a later group (the zone's) with a gather activity of its own. */
    @Test
    public void theShopHeaderKeepsItsGatherSavingBesideTheZones() {
        s.addToServerCart(product("10006", 1), product("10012", 2), product("30004", 1));
        f = s.openCart(false);
        settle();
        // 45 + 2*26, less 5 for the box that the 52 of other products buy at the gather price
        assertEquals("满100.00元起送,还差8.00元", text(row("平台自营"), R.id.startFeeTxt));
        // The zone's minimum is counted apart from the shop's: 200 - 40 = 160.
        assertEquals("满200.00元起送,还差160.00元", text(row("饮料专区"), R.id.startFeeTxt));
    }

    /** The shop's header stands over its full-reduce rows and the rows that take no part in it: it selects them all. */
    @Test
    public void theShopHeaderSelectsEveryRowUnderIt() {
        s.addToServerCart(product("10001", 5), product("10003", 2), product("20001", 1));
        f = s.openCart(false);
        settle();
        assertBottom(8, "1405.00", "10.00"); // 5*48 + 2*88 + 999 - 10
        // Deselects the full-reduce rows and the non-participating row alike, and only the
        // dealer's 999 stays.
        click(row("平台自营"), R.id.iv_shopcar_company_select);
        assertBottom(1, "999.00", null);
        click(row("平台自营"), R.id.iv_shopcar_company_select);
        assertBottom(8, "1405.00", "10.00");
        assertTrue(headerChecked("平台自营"));
        click(row("10003"), R.id.rv_shopcar_product_select);
        // 1405 - 2*88 = 1229, and 5*48 = 240 still meets the 200 reduce.
        assertBottom(6, "1229.00", "10.00");
        // One unselected row clears its own group's header but not the other group's.
        assertFalse(headerChecked("平台自营"));
        assertTrue(headerChecked("鸿运酒业"));
    }

    // ---- helpers ----

    private void setCountInDialog(String skuId, String typed) {
        click(row(skuId), R.id.tv_batch_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The OK button closes the dialog, and the wait lets the new count reach the server before
        // the caller asserts.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.number_tv)).setText(typed);
        dialog.findViewById(R.id.ok_action).performClick();
        assertFalse(dialog.isShowing());
        CartTestSupport.awaitServer();
    }

    private void reloadFromServer() {
        // onRefresh replaces shopCarData with a new object, so comparing references tells when the
        // reload has landed.
        Object before = f.shopCarLayout.shopCarData;
        f.shopCarLayout.onRefresh();
        CartTestSupport.waitFor(() -> f.shopCarLayout.shopCarData != before);
        settle();
    }

    private void click(View root, int id) {
        View v = root.findViewById(id);
        // performClick fires on hidden views too, so visibility is checked first to keep the test
        // to what a person could tap.
        assertTrue("not shown: " + root.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        // A tap may send a request, and waiting keeps later asserts from reading old totals.
        CartTestSupport.awaitServer();
    }

    private static void settle() {
        // Runs the main-looper work that falls due within 50 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The list row whose content description is the SKU id (product rows) or the group name (group rows). */
    private View row(String key) {
        // Only attached children are searched, and the tall qualifier on the class keeps more rows
        // laid out at once.
        for (int i = 0; i < f.shopCarLayout.recyclerView.getChildCount(); i++) {
            View child = f.shopCarLayout.recyclerView.getChildAt(i);
            // String.valueOf turns a missing description into "null", so a row without one never
            // matches a real key.
            if (key.contentEquals(String.valueOf(child.getContentDescription()))) {
                return child;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private boolean headerChecked(String group) {
        Object icon = ((ImageView) row(group).findViewById(R.id.iv_shopcar_company_select)).getDrawable();
        // Anything but the two known drawables fails, so a third state is not read as unchecked.
        assertTrue(icon == f.select_circle_active || icon == f.select_circle_normal);
        return icon == f.select_circle_active;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void assertShown(String text) {
        assertFalse("not shown: " + text, CartTestSupport.findTexts(f.getView(), text).isEmpty());
    }

    /** The bottom bar: the count on the checkout button, the total, the discount line (null: hidden). */
    private void assertBottom(int count, String total, String offer) {
        View v = f.getView();
        assertEquals("去结算(" + count + ")", text(v, R.id.tvBuyCount));
        assertEquals("合计：￥" + total, text(v, R.id.tvMoneyCount));
        TextView offerView = v.findViewById(R.id.tvOffer);
        if (offer == null) {
            assertEquals(View.GONE, offerView.getVisibility());
        } else {
            assertEquals(View.VISIBLE, offerView.getVisibility());
            assertEquals("优惠: ￥" + offer, offerView.getText().toString());
        }
    }
}
