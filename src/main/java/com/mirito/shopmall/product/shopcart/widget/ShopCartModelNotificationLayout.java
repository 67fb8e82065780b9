/*
 * Banner above the cart that lists products that cannot be bought, or whose price went down, in
 * one line built from ShopCartCantBuyModel entries. It starts hidden; setShow and
 * setPriceReduceShow show it when their list has entries and hide it otherwise. The close button
 * hides it, sets dismissed and calls the show listener's onClose, and tapping the text calls the
 * click listener. Both setters reset dismissed to false, so a caller reading it sees only closes
 * since the last update.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartCantBuyModel;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;

import java.util.List;

public class ShopCartModelNotificationLayout extends LinearLayout {
    public TextView notificationView;
    /**
     * Within this class, set to true only by the close button; both setters set it back to false,
     * even when they hide the banner.
     */
    public boolean dismissed = false;
    private OnNotificationShowListener showListener;
    private OnNotificationClickListener clickListener;

    public interface OnNotificationShowListener {
        /**
         * Called after the banner has already been hidden by the close button.
         */
        void onClose();
    }

    public interface OnNotificationClickListener {
        void onNotificationClick();
    }

    public ShopCartModelNotificationLayout(Context context) {
        super(context);
        initView(context);
    }

    public ShopCartModelNotificationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ShopCartModelNotificationLayout(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shopcart_item_shopcartmode_notification_layout_v2, this, true);
        notificationView = findViewById(R.id.tv_notification);
        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissed = true;
                setVisibility(View.GONE);
                if (showListener != null) {
                    showListener.onClose();
                }
            }
        });
        // Hidden until a setter finds at least one entry.
        setVisibility(GONE);
        notificationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onNotificationClick();
                }
            }
        });
    }

    public void setShow(List<ShopCartProductModel> dataList) {
        List<ShopCartCantBuyModel> cantBuyModels = ShopCartCantBuyModel.buildCantBuyList(dataList);
        if (cantBuyModels.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(VISIBLE);
            String notificationContent = "购物车中有";
            for (ShopCartCantBuyModel model : cantBuyModels) {
                // Each entry adds its count, message and a full-width comma; with entries of count
                // 2 and 1 and messages A and B, the text becomes 购物车中有2A，1B once the last comma is
                // cut.
                notificationContent = notificationContent + model.count + model.message + "，";
            }
            // Drops the trailing comma; this runs only when the list has entries, so at least one
            // comma is present.
            notificationContent = notificationContent.substring(0, notificationContent.length() - 1);
            notificationView.setText(notificationContent);
        }
        dismissed = false;
    }

    public void setPriceReduceShow(List<ShopCartProductModel> dataList) {
        // Same text format as setShow, but built from buildPriceReducedList.
        List<ShopCartCantBuyModel> cantBuyModels = ShopCartCantBuyModel.buildPriceReducedList(dataList);
        if (cantBuyModels.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(VISIBLE);
            String notificationContent = "购物车中有";
            for (ShopCartCantBuyModel model : cantBuyModels) {
                notificationContent = notificationContent + model.count + model.message + "，";
            }
            notificationContent = notificationContent.substring(0, notificationContent.length() - 1);
            notificationView.setText(notificationContent);
        }
        dismissed = false;
    }

    public void setOnNotificationShowListener(OnNotificationShowListener listener) {
        // Only one listener is kept; a new one replaces the old, and null turns the callback off.
        this.showListener = listener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
