/*
 * Minus/count/plus stepper for one cart product's buy count. bindData fills the count and wires
 * the three controls to the given model. Each change writes skuVO.buyCount, recomputes inventory,
 * refreshes the buttons and text, asks the adapter to refresh, and then notifies the optional
 * OnBuyCountChangeListener. Tapping the count opens BuyCountChangeDialog for direct entry.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.dialog.BuyCountChangeDialog;
import com.mirito.shopmall.product.shopcart.listener.OnBuyCountChangeListener;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;

public class ShopCarBuyCountView extends LinearLayout {

    private ImageView minusButton;
    private ImageView plusButton;
    private TextView countText;

    private OnBuyCountChangeListener buyCountListener;

    public ShopCarBuyCountView(Context context) {
        super(context);
        initView(context);
    }

    public ShopCarBuyCountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopCarBuyCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shopcart_widget_batch_number_for_shopcart, this, true);

        minusButton = this.findViewById(R.id.iv_batch_number_minus);
        plusButton = this.findViewById(R.id.iv_batch_number_plus);
        countText = this.findViewById(R.id.tv_batch_number);
    }

    /**
     * Listeners are replaced on each bind, so a recycled view always edits the model it was last
     * bound to.
     */
    public void bindData(final ShopCartProductModel model, final CommonShopCarAdapter adapter) {
        refreshView(model);

        //减购买数量
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no bounds check here. The limit relies on updateMinusState disabling
                // the button, since a disabled view delivers no click.
                model.skuVO.buyCount = model.skuVO.buyCount - 1;
                // Inventory is recomputed right after the count changes so that refreshView and
                // the adapter read values that match the new count.
                model.skuVO.updateInventory(model.skuVO.findCurrentInventory());
                refreshView(model);
                // 重新计算总价
                if (adapter != null) {
                    adapter.refreshAll();
                }
                //触发回调事件
                if (ShopCarBuyCountView.this.buyCountListener != null)
                    buyCountListener.onBuyCountChanged(model);
            }
        });


        //加购买数量
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                model.skuVO.buyCount = model.skuVO.buyCount + 1;
                model.skuVO.updateInventory(model.skuVO.findCurrentInventory());
                refreshView(model);
                // 重新计算总价
                if (adapter != null) {
                    adapter.refreshAll();
                }
                //触发回调事件
                if (ShopCarBuyCountView.this.buyCountListener != null)
                    buyCountListener.onBuyCountChanged(model);
            }
        });


        //购买数量显示
        countText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示输入框
                showCountDialog(model, adapter);
            }
        });
    }

    /**
     * Button states are based on skuVO.buyCount, but the text comes from
     * getBuyCountForCountView(), which can differ from the raw count.
     */
    private void refreshView(ShopCartProductModel model) {

        updateMinusState(model);
        updatePlusState(model);

        countText.setText(model.skuVO.getBuyCountForCountView() + "");
    }


    private void showCountDialog(final ShopCartProductModel model, final CommonShopCarAdapter adapter) {

        BuyCountChangeDialog dialog = new BuyCountChangeDialog(getContext());
        dialog.setOnCountSelectListener(new BuyCountChangeDialog.OnCountSelectListener() {
            @Override
            public void onCountSelected(int buyCount) {
                // Picking the same count as the current one does nothing, so no refresh and no
                // callback occur.
                if (model.skuVO.buyCount != buyCount) {
                    model.skuVO.buyCount = buyCount;

                    model.skuVO.updateInventory(model.skuVO.findCurrentInventory());

                    refreshView(model);
                    if (adapter != null) {
                        adapter.refreshAll();
                    }
                    //触发回调事件
                    if (ShopCarBuyCountView.this.buyCountListener != null)
                        buyCountListener.onBuyCountChanged(model);
                }
            }
        }).showWithProduct(model);
    }

    private void updateMinusState(ShopCartProductModel model) {

        //是否可以减少
        if (model.skuVO.buyCount <= model.minCount) {
            minusButton.setEnabled(false);
            minusButton.setAlpha(0.5f);
        } else {
            minusButton.setEnabled(true);
            minusButton.setAlpha(1f);
        }
    }

    private void updatePlusState(ShopCartProductModel model) {

        ShopCartShopCarProductSkuVO skuVO = model.skuVO;
        // The effective maximum is the smaller of maxCount and the sellable store count. For
        // example, maxCount 50 and canSellStoreCount 30 give 30, and buyCount 30 disables plus.
        int maxCount = model.maxCount > model.skuVO.canSellStoreCount ?
                model.skuVO.canSellStoreCount :
                model.maxCount;
        if (skuVO.buyCount >= maxCount) {
            plusButton.setEnabled(false);
            plusButton.setAlpha(0.5f);
        } else {
            plusButton.setEnabled(true);
            plusButton.setAlpha(1f);
        }
    }

    public void setOnBuyCountListener(OnBuyCountChangeListener listener) {
        this.buyCountListener = listener;
    }
}
