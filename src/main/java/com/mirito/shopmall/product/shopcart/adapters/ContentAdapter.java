/*
 * Shows a list of order pre-confirm items in one row layout, binding each with the shared click
 * listener and a delivery-fee flag. bindItem works that flag out from the item after the bound
 * one, using needsDeliveryFee, and it sets a row click that reports the position.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;
import com.mirito.shopmall.product.shopcart.viewitem.ContentViewHolder;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

    private Context context;
    private List<OrderPreConfirmItem> items;
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ContentAdapter(Context context, List<OrderPreConfirmItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public List<OrderPreConfirmItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ContentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.shopcart_item_choose_to_confirm, parent, false);
        return new ContentViewHolder(view, context);
    }

    /**
     * Out-of-range positions are skipped. The flag comes from the next item, position + 1, so with
     * 3 items the last row asks about index 3 and gets true.
     */
    public void bindItem(ContentViewHolder holder, final int position) {
        if (position < items.size() && position >= 0) {
            holder.bind(items.get(position), itemClickListener, needsDeliveryFee(position + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Returns true for an out-of-range index or a null item. Otherwise it returns true only when
     * the least-buy amount is not met, ordering is still allowed, and the delivery fee is above
     * zero.
     */
    private boolean needsDeliveryFee(int groupIndex) {
        if (groupIndex < 0 || items == null || groupIndex >= items.size()) {
            return true;
        }
        OrderPreConfirmItem groupItem = items.get(groupIndex);
        if (groupItem == null) {
            return true;
        }
        return !groupItem.isSatisfyLeastBuy && groupItem.notAttainLeastBuyCanOrder && groupItem.deliveryFeeAmount > 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Of these callbacks, this adapter only calls onItemClick, and only when a listener has been
     * set.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onPreConfirmItemClick(OrderPreConfirmItem model);

        void onEditModeChanged(boolean editable);

        boolean isEditable();
    }
}
