// Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter (SwipeRecyclerView 1.x): 创建器给了右侧菜单的行包进 SwipeMenuLayout。
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    SwipeMenuCreator menuCreator;
    OnSwipeMenuItemClickListener menuItemClickListener;

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** realContentView 在有菜单时是包好的 SwipeMenuLayout。 */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateContentView(parent, viewType);
        if (menuCreator != null) {
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            menuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            // Only the right menu is used: items put in leftMenu are dropped in this stub, unlike
            // SwipeRecyclerView, which also builds a left swipe menu.
            if (!rightMenu.items.isEmpty()) {
                view = new SwipeMenuLayout(view, rightMenu.items, menuItemClickListener);
            }
        }
        return onCompatCreateViewHolder(view, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // 记下 holder，点菜单时才知道行的位置；复用的行先关上菜单
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).bind(holder);
        }
        onBindViewHolder(holder, position);
    }
}
