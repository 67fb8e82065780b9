/*
 * Confirmation dialog that lists OrderPreConfirmItem entries through ShopCarLeastBuyAdapter and
 * offers sure, cancel and ok buttons. initViews binds the views, hides the ok button and installs
 * default handlers on all three buttons that only call dissMiss. showItems picks the layout by
 * item count. A single item shows the sure/cancel row and can replace the sure handler; several
 * items show the ok button instead. Every button handler built here calls dissMiss before the
 * caller's listener. All methods except setTitleText(int) and showItems skip views that are still
 * null.
 */
package com.mirito.shopmall.product.shopcart.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.ShopCarLeastBuyAdapter;
import com.mirito.shopmall.product.shopcart.model.OrderPreConfirmItem;

import java.util.List;

public class LeastBuyAmountDialog extends com.ejiupi2.common.widgets.BaseDialog {

    public TextView titleView, sureView, cancelView;
    private View gapView;
    private View singleLayoutView;
    public TextView okView;
    private ListView contentList;
    /**
     * Own copy of the context, used for title resources and the adapter.
     */
    private Context context;
    private List<OrderPreConfirmItem> items;

    public LeastBuyAmountDialog(Context context) {
        super(context);
        this.context = context;
        // Touching outside does not dismiss the dialog; only the buttons do.
        setCanceledOnTouchOutside(false);
    }

    protected int setContentView() {
        return R.layout.shopcart_dialog_least_buy;
    }

    protected void initViews(Window window) {
        titleView = window.findViewById(R.id.tv_title);
        sureView = window.findViewById(R.id.tv_sure);
        cancelView = window.findViewById(R.id.tv_cancel);
        gapView = window.findViewById(R.id.view_gap);
        window.setWindowAnimations(R.style.default_dialog_animate);
        contentList = window.findViewById(R.id.content_list);
        singleLayoutView = window.findViewById(R.id.singleLayout);
        okView = window.findViewById(R.id.tv_ok);
        // Stays hidden until showItems gets more than one item.
        okView.setVisibility(View.GONE);
        // Installs dismiss-only handlers so each button works even if the caller never sets one.
        setSureClick(null);
        setCancelClick(null);
        setOkClick(null);
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * An unknown resource id is ignored and the title keeps its text. titleView is not
     * null-checked here.
     */
    public void setTitleText(int title) {
        try {
            titleView.setText(context.getResources().getText(title));
        } catch (Resources.NotFoundException e) {

        }
    }

    /**
     * Also hides gapView, as hideSure does.
     */
    public void hideCancel() {
        if (cancelView != null) {
            cancelView.setVisibility(View.GONE);
        }
        if (gapView != null) {
            gapView.setVisibility(View.GONE);
        }
    }

    public void hideSure() {
        if (sureView != null) {
            sureView.setVisibility(View.GONE);
        }
        if (gapView != null) {
            gapView.setVisibility(View.GONE);
        }
    }

    /**
     * Private, so callers can replace the sure handler only through showItems with a single item.
     */
    private void setSureClick(final View.OnClickListener listener) {
        if (sureView != null) {
            sureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Null or empty items return without showing anything, though this.items is replaced even
     * then.
     */
    public void showItems(List<OrderPreConfirmItem> items, final View.OnClickListener listener) {
        this.items = items;
        if (this.items == null || this.items.size() == 0) {
            return;
        }

        if (this.items.size() == 1) {
            singleLayoutView.setVisibility(View.VISIBLE);
            okView.setVisibility(View.GONE);
            // A null listener keeps the sure handler installed earlier.
            if (listener != null) {
                setSureClick(listener);
            }
        } else {
            singleLayoutView.setVisibility(View.GONE);
            // With several items, a tap on ok is handled by whatever setOkClick last installed, or
            // by the default. listener is not used in this branch.
            okView.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every call.
        ShopCarLeastBuyAdapter adapter = new ShopCarLeastBuyAdapter(context, this.items);
        contentList.setAdapter(adapter);
        show();
    }

    /**
     * Does nothing before initViews has bound cancelView; otherwise it sets the label and replaces
     * the handler.
     */
    public void setCancelButton(String str, View.OnClickListener cancelListener) {
        if (cancelView != null) {
            cancelView.setText(str);
            setCancelClick(cancelListener);
        }
    }

    public void setCancelButton(int resId, View.OnClickListener cancelListener) {
        if (cancelView != null) {
            cancelView.setText(resId);
            setCancelClick(cancelListener);
        }
    }

    /**
     * Each call replaces the previous handler, including the default one installed in initViews.
     */
    public void setCancelClick(final View.OnClickListener listener) {
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }

                }
            });
        }
    }

    public void setOkClick(final View.OnClickListener listener) {
        if (okView != null) {
            okView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }

                }
            });
        }
    }
}
