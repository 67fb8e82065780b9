/*
 * Inflates each layout that the cart code uses, under Robolectric with a Material light theme, and
 * checks that each id the code looks up is present and is an instance of the class the code casts
 * it to. Each row of T is split on spaces: the first token is the layout name, and every later
 * token is an id:class pair. Names become resource ints by reading static fields of the generated
 * R classes through reflection. After the table loop, a few structural facts get their own checks:
 * where the sticky group header of the fragment layout is, and which parent types some views need.
 */
package com.mirito.shopmall.product.shopcart;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResInflateTest {
    /**
     * Package prefix for this module's own widget and view-holder classes, so that every class
     * named in T is a fully qualified name that Class.forName can load.
     */
    static final String W = "com.mirito.shopmall.product.shopcart.";
    // each layout the code inflates, with the ids it looks up in it and the type it casts each to
    static final String[] T = {
        "shopcart_activity_special_area_shopcar container:android.view.View",
        "shopcart_fragment_common_shopcart leftTxt:android.widget.TextView rightTxt:android.widget.TextView tv_top_tips:android.widget.TextView titleContainerLayout:android.widget.LinearLayout tv_all_checked:android.widget.TextView swipe_target:" + W + "viewholder.MyRecyclerView layout_shopcar_notification:" + W + "widget.ShopCartModelNotificationLayout layout_shopcar_reduct_notification:" + W + "widget.ShopCartModelNotificationLayout iv_toTop:com.ejiupi2.common.widgets.ToTopImageView swipeToLoadLayout:com.aspsine.swipetoloadlayout.SwipeToLoadLayout group_layout:android.view.View layout_shopcar_bottom:android.widget.RelativeLayout tvBuyCount:android.widget.TextView tvOffer:android.widget.TextView tvMoneyCount:android.widget.TextView tvFeeAmount:android.widget.TextView tv_shopcar_collect:android.widget.TextView tv_shopcar_delete:android.widget.TextView tv_shopcar_clear:android.widget.TextView group_item:android.view.View invalid_group_item:android.view.View title_bar:android.view.View tv_title:android.widget.TextView iv_back:android.widget.ImageView layout_no_data:android.view.View tv_no_data:android.widget.TextView",
        "shopcart_layout_common_shopcar_title tv_edit:android.widget.TextView",
        "shopcart_widget_buy_count_dialog numChooseView:" + W + "widget.ShopCartModelNumberChooseLayout ok_action:android.widget.TextView cancel_action:android.widget.TextView",
        "shopcart_dialog_shopcart_clear_product tv_title:android.widget.TextView tv_empty:android.widget.TextView content_list:androidx.recyclerview.widget.RecyclerView tv_cancel:android.widget.ImageView tv_favorite:android.widget.TextView tv_delete:android.widget.TextView tv_total_desc:android.widget.TextView contain:android.widget.RelativeLayout",
        "shopcart_dialog_order_pre_confirm content_list:androidx.recyclerview.widget.RecyclerView tv_cancel:android.widget.ImageView tv_sure:android.widget.TextView tv_total_number:android.widget.TextView tv_total_amount:android.widget.TextView contain:android.widget.RelativeLayout",
        "shopcart_dialog_least_buy tv_title:android.widget.TextView tv_sure:android.widget.TextView tv_cancel:android.widget.TextView view_gap:android.view.View content_list:android.widget.ListView singleLayout:android.view.View tv_ok:android.widget.TextView",
        "shopcart_dialog_obtain_coupons img_close:android.view.View swipeToLoadLayout:com.aspsine.swipetoloadlayout.SwipeToLoadLayout swipe_target:com.ejiupi2.common.widgets.LoadMoreRecyclerView",
        "shopcart_product_details_pop title:android.widget.TextView cancle:android.widget.ImageView list_view:androidx.recyclerview.widget.RecyclerView tvBuyCount:android.widget.TextView tvOffer:android.widget.TextView tvMoneyCount:android.widget.TextView tvFeeAmount:android.widget.TextView",
        "shopcart_item_shopcartmodel_group iv_shopcar_companyname:android.widget.TextView iv_shopcar_company_select:android.widget.ImageView gatherLayout:android.view.View tv_get_coupons:android.widget.TextView goGatherTxt:android.widget.TextView view_min_buy_count:android.view.ViewGroup tv_total_min_amount:android.widget.TextView tv_les_min_amount:android.widget.TextView tv_view_more_for_minamount:android.widget.TextView startFeeTxt:android.widget.TextView goGatherView:android.view.View",
        "shopcart_item_shopcarmodel_product_new tv_product_name:com.ejiupi2.common.widgets.ProductNameTextView iv_shopcar_product_select:android.widget.ImageView rv_shopcar_product_select:android.view.ViewGroup layout_product_price:" + W + "widget.ShopCartPriceLayoutNew view_line:android.view.View product_price_tips:" + W + "widget.ShopCartPriceTips tv_product_time:android.widget.TextView tv_product_spec_name:android.widget.TextView layout_buy_limits:" + W + "widget.ShopCartBuyLimitTips layout_buy_tags:" + W + "widget.ShopCartBuyTags tv_sale_unit:android.widget.TextView view_buy_count:" + W + "viewholder.ShopCarBuyCountView tv_last_buy_price:android.widget.TextView tv_warning_info:android.widget.TextView tv_active_name:android.widget.TextView tv_cant_view_price:android.widget.TextView layout_in_store:android.view.View tv_store_name:android.widget.TextView iv_product:android.widget.ImageView iv_product_water:android.widget.ImageView tvCanSellCount:android.widget.TextView layout_shopcart_product_image:android.view.ViewGroup gatherTxt:android.widget.TextView gatherLayout:android.view.View goGatherView:android.view.View iv_batch_number_minus:android.widget.ImageView iv_batch_number_plus:android.widget.ImageView tv_batch_number:android.widget.TextView tv_price_header:android.widget.TextView tv_price_symbol:android.widget.TextView tv_price_before_point:android.widget.TextView tv_price_after_point:android.widget.TextView tv_price_unit:android.widget.TextView tv_original_price:android.widget.TextView tv_reduce_than_before:android.widget.TextView tv_reduce:android.widget.TextView tv_receive_coupon_full_reduction:android.widget.TextView tv_safe_return_pick:android.widget.TextView tv_min_count:android.widget.TextView tv_max_count:android.widget.TextView tv_use_coupon:android.widget.TextView tv_use_bonus:android.widget.TextView tv_warehouse_name:android.widget.TextView",
        "shopcart_item_shopcartmodel_invalidgroup tv_clear_invalid_product:android.widget.TextView",
        "shopcart_item_shopcartmodel_invalidproduct view_line:android.view.View iv_product:android.widget.ImageView tvProduct:com.ejiupi2.common.widgets.ProductNameTextView tvInvalidReason:android.widget.TextView",
        "shopcart_item_shopcartmodel_discount_top_view tv_discount_desc:android.widget.TextView tv_view_more:android.widget.TextView",
        "shopcart_item_shopcartmodel_not_full_reduce_top_view",
        "item_shopcart_recommend_text",
        "shopcart_item_shopcart_has_no_products_empty layout_coupon_one:android.widget.LinearLayout tv_coupon_count:android.widget.TextView tv_price_before_point:android.widget.TextView tv_price_after_point:android.widget.TextView tv_amount_from:android.widget.TextView tv_coupon_desc:android.widget.TextView tv_validate_time:android.widget.TextView tv_to_use:android.widget.TextView btn_back_to_home:android.widget.TextView",
        "item_shopcart_recommend_products img_product:android.widget.ImageView tv_product_name:com.ejiupi2.common.widgets.ProductNameTextView tv_price_front:android.widget.TextView tv_price_behind_and_unit:android.widget.TextView icon_shop_cart:android.widget.ImageView tvCanSellCount:android.widget.TextView iv_gather_icon:android.widget.ImageView recycler_product_tag:com.ejiupi2.common.widgets.FlowLayout",
        "shopcart_item_choose_to_confirm img_check_status:android.widget.ImageView tv_title:android.widget.TextView tv_least_tips:android.widget.TextView tv_go:android.widget.TextView tv_fee_amount_tips:android.widget.TextView group_line:android.view.View",
        "shopcart_item_least_buy_tips tv_title:android.widget.TextView tv_sub_title:android.widget.TextView",
        "shopcart_dialog_clear_product img_product:android.widget.ImageView img_check_text:android.widget.CheckedTextView",
        "shopcart_dialog_clear_product_title img_check_text:android.widget.CheckedTextView",
        "shopcart_item_dealer_coupons_obtain tv_amount:android.widget.TextView tv_use_desc:android.widget.TextView tv_desc:android.widget.TextView tv_time:android.widget.TextView btn_get:android.widget.Button tv_less_count:android.widget.TextView img_get_over:android.widget.ImageView layout_useLimitDesc:android.view.View tv_useLimitDesc:android.widget.TextView layout_dealer_name:android.view.View tv_dealer_name:android.widget.TextView",
        "shopcart_item_cart_long_press_pop brand_name:android.widget.TextView brand_price:android.widget.TextView spec:android.widget.TextView num:android.widget.TextView item_layout:android.widget.RelativeLayout",
        "shopcart_layout_channel_list contentTxt:android.widget.TextView rl_bg:android.widget.RelativeLayout",
        "shopcart_widget_shopcar_number_layout_v2",
        "shopcart_widget_batch_number_for_shopcart",
        "shopcart_item_shopcartmode_notification_layout_v2",
        "shopcartmodel_widget_product_price_new_v",
        "shopcart_widget_product_price_tips",
        "shopcart_widget_product_buy_limits",
        "shopcart_widget_product_buy_tags",
        "dialog_default_notice tv_title:android.widget.TextView tv_content:android.widget.TextView tv_sure:android.widget.TextView tv_cancel:android.widget.TextView",
        "layout_title_bar title_bar:android.view.View tv_title:android.widget.TextView iv_back:android.widget.ImageView",
    };

    /**
     * Looks a resource up by its field name in a generated R class, such as R.layout or R.id.
     * getField throws NoSuchFieldException for an unknown name, so a misspelt or deleted resource
     * fails the test with that exception instead of an assertion message. getInt(null) works
     * because R fields are static.
     */
    static int res(Class<?> c, String name) throws Exception {
        Field f = c.getField(name);
        return f.getInt(null);
    }

    @Test
    public void everyLayoutInflatesWithItsIds() throws Exception {
        // The inflated views need a themed context so that theme attributes referenced by the
        // layouts can resolve; the bare application context is wrapped with a framework Material
        // light theme.
        Context ctx = new ContextThemeWrapper(org.robolectric.RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        LayoutInflater inf = LayoutInflater.from(ctx);
        // Counts the rows actually inflated; the assertion after the loop compares it with the
        // number of rows in T.
        int n = 0;
        for (String row : T) {
            // A row with only a layout name, such as the price and number widgets, is inflated and
            // checked for nothing else.
            String[] p = row.split(" ");
            int layout = res(R.layout.class, p[0]);
            // The layout int from this module's R must equal the int for the same name in the
            // app's R class, so both R classes resolve the name to one resource.
            assertEquals(layout, res(com.landingtech.ejiupi2.R.layout.class, p[0]));
            View v;
            // Names containing "widget_" or "notification_layout" are inflated attached to a
            // FrameLayout. A merge root can only inflate with a non-null root and attachToRoot
            // true. inflate then returns the parent, so the id lookups below search the parent's
            // new children. The buy-count dialog also matches "widget_" and is attached the same
            // way.
            if (p[0].contains("widget_") || p[0].contains("notification_layout")) {
                FrameLayout parent = new FrameLayout(ctx);
                v = inf.inflate(layout, parent, true); // <merge>
            } else {
                // Every other layout gets a throwaway parent only so that its root receives layout
                // params. With attachToRoot false, the layout's own root view is returned.
                v = inf.inflate(layout, new FrameLayout(ctx), false);
            }
            n++;
            // Starts at 1 because p[0] is the layout name.
            for (int i = 1; i < p.length; i++) {
                // Splitting on ':' is safe because neither resource ids nor Java class names
                // contain a colon.
                String[] kv = p[i].split(":");
                View found = v.findViewById(res(R.id.class, kv[0]));
                assertNotNull(p[0] + " lacks " + kv[0], found);
                // isInstance accepts subclasses, so the view may be the cast type or any subtype
                // of it. On failure, the message gives the class that was actually inflated.
                assertTrue(p[0] + "/" + kv[0] + " is " + found.getClass().getName(), Class.forName(kv[1]).isInstance(found));
            }
            // Matches exactly two layouts: the shopping-cart clear dialog and the order
            // pre-confirm dialog. The clear-product item layouts named "dialog_clear_product" do
            // not contain "dialog_shopcart_clear", so they are not checked here. In the two
            // matched layouts, the view with id contain must sit directly inside a RelativeLayout.
            if (p[0].contains("dialog_shopcart_clear") || p[0].contains("pre_confirm")) {
                View c = v.findViewById(R.id.contain);
                assertTrue(c.getParent() instanceof RelativeLayout);
            }
        }
        // 34 is the number of rows in T. A row added to or removed from the table must change this
        // number too, which keeps the loop from silently skipping rows.
        assertEquals(34, n);
        // Inflated with no parent; that is enough for id lookups, since only the fragment's views
        // are searched.
        View frag = inf.inflate(R.layout.shopcart_fragment_common_shopcart, null);
        View sticky = frag.findViewById(R.id.group_layout);
        // T[9] is the row of the cart group item layout. Every id of that row (tokens without ':'
        // are skipped, which drops the layout name) must also exist inside the fragment's
        // group_layout, the sticky header. Only presence is checked here, not the type.
        for (String id : T[9].split(" ")) if (id.contains(":")) assertNotNull(id, sticky.findViewById(res(R.id.class, id.split(":")[0])));
        // The sticky header must also hold the clear-invalid button of the invalid-group row.
        assertNotNull(sticky.findViewById(R.id.tv_clear_invalid_product));
        View prod = inf.inflate(R.layout.shopcart_item_shopcarmodel_product_new, null);
        // A child's LayoutParams are produced by its parent, so RelativeLayout.LayoutParams on the
        // watermark image means that its direct parent in the product row is a RelativeLayout.
        assertTrue(prod.findViewById(R.id.iv_product_water).getLayoutParams() instanceof RelativeLayout.LayoutParams);
    }
}
