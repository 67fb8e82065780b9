/*
 * Binds one pre-confirm group row: a status icon, a title with a count, an optional tips line, a
 * fee hint and a "go" action. The icon and the fee hint depend on two flags of
 * OrderPreConfirmItem, isSatisfyLeastBuy and notAttainLeastBuyCanOrder. The go action hands the
 * item back through ContentAdapter.OnItemClickListener.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.ContentAdapter;
import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;

public class ContentViewHolder extends RecyclerView.ViewHolder {

    View groupLine;
    TextView feeTipsView;
    ImageView statusIcon;
    TextView titleView;
    TextView leastTipsView;
    TextView goView;
    Context context;

    public ContentViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        statusIcon = itemView.findViewById(R.id.img_check_status);
        titleView = itemView.findViewById(R.id.tv_title);
        leastTipsView = itemView.findViewById(R.id.tv_least_tips);
        goView = itemView.findViewById(R.id.tv_go);
        feeTipsView = itemView.findViewById(R.id.tv_fee_amount_tips);
        groupLine = itemView.findViewById(R.id.group_line);
    }

    /**
     * listener must be non-null when the least buy is not met but ordering is still allowed,
     * because isEditable is called on it there without a check.
     */
    public void bind(final OrderPreConfirmItem item,
                     final ContentAdapter.OnItemClickListener listener, boolean isListEmpty) {
        // The checked or unchecked drawable appears when the least buy is met or the item can be
        // ordered anyway; otherwise bukegouxuan is shown whatever isChecked holds.
        if (item.isSatisfyLeastBuy || (!item.isSatisfyLeastBuy && item.notAttainLeastBuyCanOrder)) {
            statusIcon.setImageResource(item.isChecked ? R.drawable.gouxuan : R.drawable.weigouxuan);
        } else {
            statusIcon.setImageResource(R.drawable.bukegouxuan);
        }
        // A count of 3 gives "Title(3)"; a count of 0 or less leaves the bare title.
        titleView.setText(item.groupTitle + (item.productCount > 0 ? "(" + item.productCount + ")" : ""));
        leastTipsView.setText(item.groupTips);
        leastTipsView
                .setVisibility(item.groupTips == null || StringUtil.isEmpty(item.groupTips.toString()) ? View.GONE
                        : View.VISIBLE);

        if (!item.isSatisfyLeastBuy && item.notAttainLeastBuyCanOrder) {
            // In edit mode the fee hint stays hidden unless the item already has isShowFeeTips.
            // Once it is shown, the item is flagged and the listener is told edit mode changed, so
            // later binds keep it visible.
            feeTipsView.setVisibility(listener.isEditable() && !item.isShowFeeTips ? View.GONE : View.VISIBLE);
            if (feeTipsView.getVisibility() == View.VISIBLE) {
                item.setShowFeeTips(true);
                listener.onEditModeChanged(true);
            }
            groupLine.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        } else {
            feeTipsView.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
        }
        // The go view shows whenever the least buy is not met, including when ordering is still
        // allowed.
        goView.setVisibility(item.isSatisfyLeastBuy ? View.GONE : View.VISIBLE);
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPreConfirmItemClick(item);
                }
            }
        });
    }
}
