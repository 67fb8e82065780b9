/*
 * Backs the cart's channel list, with one row per PurchaseColumnListVO showing its columnName.
 * Each row's look follows the item's isSelect flag: selected rows get the selected background and
 * red text, and others get the plain background and black text. The adapter only reads isSelect,
 * so a changed flag shows only after the list is set again or the adapter is notified. A row click
 * forwards the whole list and the row position to the listener set by setItemListener.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.mirito.shopmall.product.shopcart.R;

import java.util.List;

/**
 * 购物车频道列表
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHodler> {


    private Context context;

    private List<PurchaseColumnListVO> columns;

    private OnChannelItemClickerListener itemListener;


    public ChannelListAdapter(Context context) {
        this.context = context;
    }

    public void setColumns(List<PurchaseColumnListVO> items) {
        this.columns = items;
        notifyDataSetChanged();
    }

    public void setItemListener(OnChannelItemClickerListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        bindColumn(holder, position);
    }


    public ViewHodler inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        View view = LayoutInflater.from(context).inflate(
                R.layout.shopcart_layout_channel_list, parent, false);

        return new ViewHodler(view);
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        TextView contentText;
        RelativeLayout bgLayout;

        private ViewHodler(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.contentTxt);
            bgLayout = itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * position is fixed when the row is bound, so a click reports the position as of the last
     * bind.
     */
    public void bindColumn(ViewHodler holder, final int position) {


        PurchaseColumnListVO column = columns.get(position);
        holder.contentText.setText(column.columnName);

        if (columns.get(position).isSelect) {
            holder.bgLayout.setBackgroundResource(R.drawable.bg_balance_pay_select);
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.red2_v2));
        } else {
            holder.bgLayout.setBackgroundResource(R.drawable.bg_balance_pay);
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.black_v2));
        }

        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks do nothing.
                if (itemListener != null && view !=null) {
                    // The listener gets the same list object the adapter holds, so any changes it
                    // makes to the items are what the next bind reads.
                    itemListener.onItemClick(view, columns, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return columns == null ? 0 : columns.size();
    }

    public interface OnChannelItemClickerListener {
        void onItemClick(View view, List<PurchaseColumnListVO> columns, int position);
    }

    public List<PurchaseColumnListVO> getColumns() {
        // Returns the list as given to setColumns, or null if none was set.
        return columns;
    }
}
