/*
 * Builds right-side swipe menus by row view type. Valid product rows get a grey 关注 item followed
 * by a red delete item. Invalid product rows get only the delete item, and other view types get no
 * menu. The Context passed to the constructor provides the resources and the menu item
 * construction.
 */
package com.mirito.shopmall.product.shopcart.listener;

import android.content.Context;
import android.graphics.Color;

import com.landingtech.ejiupi2.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;

public class YJPSwipeMenuCreator implements SwipeMenuCreator {
    /**
     * It is public so that subclasses such as ShopCartSwipeMenuCreator can use the same context in
     * their own onCreateMenu.
     */
    public Context context;

    public YJPSwipeMenuCreator(Context context) {
        this.context = context;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Read on every call, in pixels, and shared by every item built below.
        int width = context.getResources().getDimensionPixelSize(R.dimen.item_menu_width);

        if (viewType == ShopCartEnum.ShopCartViewType.商品项view.type) {
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            SwipeMenuItem collectItem = new SwipeMenuItem(context).a("关注") // 文字。
                    .e(Color.WHITE) // 文字颜色
                    .h(width) // 宽度
                    .i(Color.WHITE)
                    .a(R.color.colorGrayMenu); // 背景颜色
            rightMenu.a(collectItem); // 在Item右侧添加一个菜单。

            // Added after 关注, so it holds the second slot in rightMenu.
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .a("删除\n商品").e(Color.WHITE).h(width).i(Color.WHITE).a(R.color.colorRedMenu);
            rightMenu.a(deleteItem);

        } else if (viewType == ShopCartEnum.ShopCartViewType.失效商品项view.type) {
            // Invalid rows get the same delete item without the follow option.
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .a("删除\n商品").e(Color.WHITE).h(width).i(Color.WHITE).a(R.color.colorRedMenu);
            rightMenu.a(deleteItem);
        }

    }
}
