/*
 * Shows a full-width bottom dialog in which the user ticks order groups (OrderPreConfirmItem) and
 * confirms them. showItems fills the shared items list, binds a ContentAdapter and shows the
 * dialog. Row clicks flip each item's isChecked flag in place and recompute the count and amount
 * footer through updateTotals. The confirm button hands every checked item to the
 * OrderPreConfirmListener, while the adapter's per-item confirm hands over a single item. Both
 * paths then close the dialog.
 */
package com.mirito.shopmall.product.shopcart.dialog;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiupi2.common.widgets.BaseDialog;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.ContentAdapter;
import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrderPreConfirmDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView contentList;
    private ImageView cancelView;
    private TextView sureView;
    private TextView totalNumberView;
    private TextView totalAmountView;
    private OrderPreConfirmListener listener;
    /**
     * Holds the same list instance the adapter displays, so toggling isChecked on an element
     * changes both the footer totals and the rendered rows.
     */
    private List<OrderPreConfirmItem> items;
    private ContentAdapter adapter;
    /**
     * Holds the edit mode only inside the dialog; the adapter sets it through onEditModeChanged
     * and reads it back through isEditable.
     */
    private boolean editable;

    public OrderPreConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected float setAlpha() {
        return 1.0f;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected int setContentView() {
        return R.layout.shopcart_dialog_order_pre_confirm;
    }

    @Override
    protected void initViews(Window window) {
        contentList = window.findViewById(R.id.content_list);
        cancelView = window.findViewById(R.id.tv_cancel);
        sureView = window.findViewById(R.id.tv_sure);
        totalNumberView = window.findViewById(R.id.tv_total_number);
        totalAmountView = window.findViewById(R.id.tv_total_amount);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        adjustContentHeight(window);
    }

    /**
     * The context must be an Activity, since the cast to Activity fails otherwise. Must run after
     * setContentView has inflated the layout that holds R.id.contain.
     */
    public void adjustContentHeight(Window window) {
        //设置弹框高度为屏幕高度0.7倍
        WindowManager wm = ((Activity) this.context).getWindowManager();
        // Integer math, so a display 2000 px tall gives 2000 * 7 / 10 = 1400 px for the content
        // container.
        int height = wm.getDefaultDisplay().getHeight() * 7 / 10;

        RelativeLayout contain = window.findViewById(R.id.contain);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) contain.getLayoutParams();
        mParams.height = height;
        contain.setLayoutParams(mParams);
    }

    /**
     * Always returns a new list, which is empty when items was never set, so callers can test its
     * size without a null check.
     */
    private List<OrderPreConfirmItem> getCheckedItems() {
        List<OrderPreConfirmItem> checkedItems;
        if (items == null) {
            checkedItems = new ArrayList<>();
        } else {
            checkedItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                OrderPreConfirmItem item = items.get(i);
                if (item.isChecked)
                    checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    /**
     * Appends inputItems to any items already held rather than replacing them. A null input still
     * shows the dialog, with the list left as it was.
     */
    public void showItems(List<OrderPreConfirmItem> inputItems) {
        if (items == null)
            items = new ArrayList<>();
        if (inputItems != null)
            items.addAll(inputItems);
        adapter = new ContentAdapter(context, items);
        adapter.setOnItemClickListener(new ContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position the adapter reports outside the current item range
                // before indexing into items.
                if (position < adapter.getItemCount() && position >= 0) {
                    OrderPreConfirmItem item = items.get(position);
                    // Equivalent to isSatisfyLeastBuy || notAttainLeastBuyCanOrder. An item below
                    // its minimum purchase that may not be ordered ignores clicks and keeps its
                    // checked state.
                    if (item.isSatisfyLeastBuy || (!item.isSatisfyLeastBuy && item.notAttainLeastBuyCanOrder)) {
                        item.isChecked = !item.isChecked;
                        // Totals are recomputed before the redraw so the footer and the checkbox
                        // reflect the same state.
                        updateTotals();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPreConfirmItemClick(OrderPreConfirmItem item) {
                if (listener != null)
                    listener.onItemConfirmed(item);
                // Closes even when no listener is set.
                dissMiss();
            }

            @Override
            public void onEditModeChanged(boolean isEditing) {
                editable = isEditing;

            }

            @Override
            public boolean isEditable() {
                return editable;
            }
        });
        contentList.setAdapter(adapter);
        contentList.setLayoutManager(new LinearLayoutManager(context));
        updateTotals();
        show();
    }

    /**
     * Sums only checked, non-null items. Example: checked items with counts 2 and 3 and amounts 10
     * and 20 give a count of 5 and an amount of 30.
     */
    private void updateTotals() {
        double allTotalAmount = 0;
        double allDeliveryAmount = 0;
        int allTotalNumber = 0;
        for (OrderPreConfirmItem item : items) {
            if (item == null || !item.isChecked)
                continue;
            allTotalNumber = allTotalNumber + item.productCount;
            allTotalAmount = allTotalAmount + item.totalAmount;
            // The delivery fee counts only for dealer items that miss the minimum purchase yet may
            // still be ordered. With a fee of 5 in the example above, the shown amount becomes 35
            // and the suffix becomes "(含运费5元)".
            if (item.isDealer() && !item.isSatisfyLeastBuy && item.notAttainLeastBuyCanOrder)
                allDeliveryAmount = allDeliveryAmount + item.deliveryFeeAmount;
        }
        // With nothing checked the count part is an empty string, so the template shows no number.
        String numberWithTitle = allTotalNumber <= 0 ? "" : "(共" + allTotalNumber + ")";
        totalNumberView.setText(Html.fromHtml(context.getString(R.string.shopcart_pre_number, numberWithTitle)));

        String deliveryStr = allDeliveryAmount <= 0 ? "" : "(含运费" + Tools.formatDouble(allDeliveryAmount) + "元)";
        totalAmountView.setText(Tools.getFormatSizeMsg(StringUtil.getCurrencySymbol() + StringUtil.formatAmount(allTotalAmount + allDeliveryAmount), deliveryStr, 0.8f));
    }

    public void setListener(OrderPreConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dissMiss();
        } else if (v.getId() == R.id.tv_sure) {
            // Without a listener, tapping confirm does nothing and the dialog stays open.
            if (listener != null) {
                List<OrderPreConfirmItem> checkedItems = getCheckedItems();
                // An empty selection only shows a toast and leaves the dialog open for the user to
                // tick a group.
                if (checkedItems.size() <= 0)
                    ToastUtils.showToast(context, "请勾选分组");
                else {
                    listener.onItemsConfirmed(checkedItems);
                    dissMiss();
                }
            }
        }
    }

    public interface OrderPreConfirmListener {
        void onItemsConfirmed(List<OrderPreConfirmItem> items);

        void onItemConfirmed(OrderPreConfirmItem item);
    }
}
