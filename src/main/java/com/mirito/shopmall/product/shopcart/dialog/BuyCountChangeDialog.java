/*
 * Dialog that lets the user type a new buy count for one cart line and reports it through
 * OnCountSelectListener. Views are bound during the base constructor, so showWithProduct may be
 * called right after construction; it binds the product model and shows the dialog. On OK the
 * typed value is clamped between a minimum and a maximum taken from the model's limits and
 * sellable stock. For isChaibao SKUs the value must then be a multiple of saleSpecQuantity and is
 * reported divided by it. The keyboard is requested when the views are set up and hidden again on
 * every dismiss.
 */
package com.mirito.shopmall.product.shopcart.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.widget.ShopCartModelNumberChooseLayout;

/**
 * Desc：修改购物车购买数量面板
 */

public class BuyCountChangeDialog extends BaseDialog {

    private ShopCartModelNumberChooseLayout numberChooseLayout;
    private TextView okView;
    private TextView cancelView;

    public ShopCartProductModel productModel;
    private OnCountSelectListener countSelectListener;

    @Override
    protected int getLayoutId() {
        return R.layout.shopcart_widget_buy_count_dialog;
    }

    @Override
    protected void initViews(Window window) {
        numberChooseLayout = window.findViewById(R.id.numChooseView);
        okView = window.findViewById(R.id.ok_action);
        cancelView = window.findViewById(R.id.cancel_action);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no product bound, OK does nothing and the dialog stays open. With no
                // listener, OK just dismisses.
                if (productModel != null) {
                    if (countSelectListener != null) {
                        // The upper bound starts as the smaller of maxCount and canSellStoreCount,
                        // and getLimitCountForCountView then adjusts it. A model minimum of 1 or
                        // less becomes 1.
                        int count = productModel.maxCount > productModel.skuVO.canSellStoreCount ? productModel.skuVO.canSellStoreCount : productModel.maxCount;
                        int maxCount = productModel.skuVO.getLimitCountForCountView(count);
                        int minCount = productModel.minCount <= 1 ? 1 : productModel.skuVO.getLimitCountForCountView(productModel.minCount);
                        String numEtString = numberChooseLayout.numberView.getText().toString();
                        if (numEtString != null && !TextUtils.isEmpty(numEtString)) {
                            // 输入无法解析时沿用可售数量
                            try {
                                count = Integer.parseInt(numEtString);
                            } catch (Exception e) {

                            }

                            // Max is applied before min, so when minCount exceeds maxCount the
                            // result is minCount. Example: with maxCount 10 and minCount 2, typing
                            // 15 gives 10 and typing 0 gives 2.
                            if (count > maxCount) {
                                count = maxCount;
                            }
                            if (count < minCount) {
                                count = minCount;
                            }
                        } else {
                            // Empty input becomes the minimum count.
                            count = minCount;
                        }
                        // Example: with saleSpecQuantity 6, a count of 12 reports 2. A count of 10
                        // shows the toast and returns before dismiss, so the dialog stays open.
                        if (productModel.skuVO.isChaibao()) {
                            int num = count;
                            if (num % productModel.skuVO.saleSpecQuantity != 0) {
                                ToastUtils.a(context, "只能输入" + productModel.skuVO.saleSpecQuantity + "的倍数");
                                return;
                            } else {
                                num = num / productModel.skuVO.saleSpecQuantity;
                            }
                            countSelectListener.onCountSelected(num);
                        } else {
                            countSelectListener.onCountSelected(count);
                        }

                    }
                    dismiss();
                }
            }
        });

        numberChooseLayout.numberView.setFocusable(true);
        numberChooseLayout.numberView.setFocusableInTouchMode(true);
        // Writes each stepped value back to the layout's displayed number.
        numberChooseLayout.setOnNumberChangeListener(new ShopCartModelNumberChooseLayout.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int num) {
                numberChooseLayout.setCurrentNumber(num);
            }
        });
        // Called inside initViews, so at construction time, before the dialog is shown.
        showKeyboard(numberChooseLayout.numberView);
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the input method first, then asks for it on the focused view.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        inputMethodManager.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, while numberView still has its window token.
        hideKeyboard();
        super.dismiss();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (numberChooseLayout != null && numberChooseLayout.numberView != null) {
            imm.hideSoftInputFromWindow(numberChooseLayout.numberView.getWindowToken(), 0);
        }
    }

    public BuyCountChangeDialog(Context context) {
        super(context);
        // Clearing these flags lets the dialog window take focus and show the input method. With
        // SOFT_INPUT_STATE_VISIBLE, the keyboard appears when the window gets focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    /**
     * Relies on initViews having set numberChooseLayout; if base setup failed, this call throws.
     */
    public void showWithProduct(ShopCartProductModel productModel) {
        this.productModel = productModel;
        numberChooseLayout.setShow(productModel);
        show();
    }


    public interface OnCountSelectListener {
        /**
         * Receives the clamped count, or for isChaibao SKUs that count divided by
         * saleSpecQuantity.
         */
        void onCountSelected(int count);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BuyCountChangeDialog setOnCountSelectListener(OnCountSelectListener listener) {
        this.countSelectListener = listener;
        return this;
    }

}
