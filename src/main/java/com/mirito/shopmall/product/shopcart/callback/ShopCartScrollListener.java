/*
 * Keeps a pinned header view above the cart RecyclerView in step with scrolling. Each scroll-state
 * change records the header's current height. Each scroll step calls updateSticky, which picks the
 * item to pin through findStickyPosition and then hides, rebinds or shifts the header by that
 * item's view type. Header rows are tracked in stickyPositions through addStickyPosition and
 * clearStickyPositions, and reset reapplies the logic as if nothing had scrolled.
 */
package com.mirito.shopmall.product.shopcart.callback;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartBaseDataModel;
import com.mirito.shopmall.product.shopcart.utils.ShopCartEnum;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCart;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车的滚动处理类
 */
public class ShopCartScrollListener extends RecyclerView.OnScrollListener {
    private View stickyView;
    private CommonShopCarAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Stays 0 until the first scroll-state change, so before that every threshold comparison uses
     * a zero-height header.
     */
    private int headerHeight;
    private int stickyPosition;
    public List<Integer> stickyPositions = new ArrayList<>();

    public ShopCartScrollListener(View stickyView, CommonShopCarAdapter adapter, LinearLayoutManager layoutManager) {
        this.stickyView = stickyView;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        headerHeight = stickyView.getHeight();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        updateSticky(dy);
    }

    private void updateSticky(int dy) {
        if (adapter == null || stickyView == null || layoutManager == null) {
            return;
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        stickyPosition = findStickyPosition(adapter, firstVisiblePosition, layoutManager, dy, headerHeight);
        // Item 0 counts as unscrolled while its top is within 10 px of the list top; the header is
        // then hidden and moved back to y 0.
        if (stickyPosition == 0
                && Math.abs(layoutManager.findViewByPosition(stickyPosition).getTop()) <= 10) {
            stickyView.setY(0);
            stickyView.setVisibility(View.GONE);
        } else {
            List<ShopCartBaseDataModel> baseDataModels = adapter.baseDataModels;
            // The position must index a non-null entry of adapter.baseDataModels; otherwise the
            // header is hidden.
            if (baseDataModels != null && baseDataModels.size() > 0 && stickyPosition >= 0 && stickyPosition < baseDataModels.size() && baseDataModels.get(stickyPosition) != null) {
                int viewType = adapter.getItemViewType(stickyPosition);
                if (viewType == ShopCartEnum.ShopCartViewType.为你推荐VIEW.type) {
                    stickyView.setVisibility(View.GONE);
                } else if (viewType == ShopCartEnum.ShopCartViewType.商品项view.type) {
                    stickyView.setVisibility(View.VISIBLE);
                    stickyView.findViewById(R.id.group_item).setVisibility(View.VISIBLE);
                    stickyView.findViewById(R.id.invalid_group_item).setVisibility(View.GONE);
                    // For a product row, the header reuses the group-parent layout: a holder of
                    // type 分组父view is built on stickyView and partially bound with the product's
                    // position.
                    ItemShopCart viewHolder = adapter.createItemViewHolder(stickyView, ShopCartEnum.ShopCartViewType.分组父view.type);

                    adapter.bindItemPartial(viewHolder, stickyPosition, ShopCartEnum.ShopCartViewType.分组父view.type);
                } else if (viewType == ShopCartEnum.ShopCartViewType.失效商品项view.type) {
                    stickyView.setVisibility(View.VISIBLE);
                    stickyView.findViewById(R.id.group_item).setVisibility(View.GONE);
                    stickyView.findViewById(R.id.invalid_group_item).setVisibility(View.VISIBLE);
                    ItemShopCart viewHolder = adapter.createItemViewHolder(stickyView, ShopCartEnum.ShopCartViewType.失效商品父view.type);
                    adapter.bindItemPartial(viewHolder, stickyPosition, ShopCartEnum.ShopCartViewType.失效商品父view.type);
                } else if (viewType == ShopCartEnum.ShopCartViewType.分组父view.type || viewType == ShopCartEnum.ShopCartViewType.失效商品父view.type) {
                    // When a header row itself is on top, the row before each tracked header is
                    // checked. If that row's bottom is at or above headerHeight, the pinned view
                    // moves up by the gap; for example, height 60 and bottom 45 give setY(-15).
                    if (stickyPositions != null && stickyPositions.size() > 0) {
                        for (Integer headerPosition : stickyPositions) {
                            View rowAboveHeader = layoutManager.findViewByPosition(headerPosition - 1);
                            if (rowAboveHeader != null && rowAboveHeader.getBottom() <= headerHeight) {
                                stickyView.setY(-(headerHeight - rowAboveHeader.getBottom()));
                            }

                        }
                    }
                    // 这里是处理第一个view的消失，然如果第一个view已经被删除的话，就显爱你第一个为组头的ViewHolder
                    if (stickyPosition != layoutManager.findFirstVisibleItemPosition()) {
                        stickyPosition = layoutManager.findFirstVisibleItemPosition();
                        stickyView.setY(0);
                    }
                }
            } else {
                stickyView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 重置 按未滚动的状态刷新吸顶view
     */
    public void reset() {
        // With dy 0, the chosen position is always the first visible one.
        updateSticky(0);
    }

    // 这个就是自己的判断逻辑
    public int findStickyPosition(CommonShopCarAdapter adapter, int firstVisiblePosition, LinearLayoutManager layoutManager, int dy, int headerHeight) {
        // Looks at the row after the first visible one. If it is a sticky type and past the
        // threshold, a positive dy selects it; otherwise the first visible row is kept. Example:
        // first visible 4, headerHeight 60, dy 12 and row 5 top 50 give 5, while with dy -12 the
        // result is 4 in any case.
        return isStickyVisible(adapter, firstVisiblePosition + 1, layoutManager, dy, headerHeight) ? firstVisiblePosition + (dy > 0 ? 1 : 0) : firstVisiblePosition;
    }

    private boolean isStickyVisible(CommonShopCarAdapter commonShopCarAdapter, int position, LinearLayoutManager layoutManager, int dy, int headerHeight) {
        boolean result = false;
        if (isStickyType(commonShopCarAdapter.getItemViewType(position))) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                // With a positive dy the row qualifies once its top is at or above headerHeight;
                // otherwise it qualifies while its top is still below headerHeight. An off-screen
                // row never qualifies.
                result = dy > 0 ? view.getTop() <= headerHeight : view.getTop() > headerHeight;
            }
        }
        return result;
    }

    private boolean isStickyType(int itemType) {
        return itemType == ShopCartEnum.ShopCartViewType.分组父view.type || itemType == ShopCartEnum.ShopCartViewType.失效商品父view.type
                || itemType == ShopCartEnum.ShopCartViewType.商品项view.type || itemType == ShopCartEnum.ShopCartViewType.失效商品项view.type ;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void addStickyPosition(Integer adapterPosition) {
        if (stickyPositions != null) {
            stickyPositions.add(adapterPosition);
        }

    }

    public void clearStickyPositions() {
        if (stickyPositions != null) {
            stickyPositions.clear();
        }
    }
}
