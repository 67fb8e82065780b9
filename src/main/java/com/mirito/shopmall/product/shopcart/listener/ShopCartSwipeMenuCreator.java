/*
 * Gives both valid and invalid product rows a single red delete item on the right side, replacing
 * the parent's menus. Any other view type gets no menu.
 */
package com.mirito.shopmall.product.shopcart.listener;

import android.content.Context;
import android.graphics.Color;

import com.landingtech.ejiupi2.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

public class ShopCartSwipeMenuCreator extends YJPSwipeMenuCreator {

    public ShopCartSwipeMenuCreator(Context context) {
        super(context);
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // The menu item width comes from a dimension resource and is converted to pixels.
        int width = context.getResources().getDimensionPixelSize(R.dimen.item_menu_width);

        // Unlike the parent class, valid product rows get no follow item here.
        if (viewType == ShopCartEnum.ShopCartViewType.商品项view.type
                || viewType == ShopCartEnum.ShopCartViewType.失效商品项view.type) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .a("删除\n商品").e(Color.WHITE).h(width).i(Color.WHITE).a(R.color.colorRedMenu);
            // An item that is not added to rightMenu does not appear when swiping.
            rightMenu.a(deleteItem);
        }
    }

}
