/*
 * Quantity stepper made of a minus button, an editable number field and a plus button. setShow
 * sets the minimum, a maximum capped at the SKU's sellable stock, and then the current number, in
 * that order, because setCurrentNumber reads both limits to clamp and to enable or disable each
 * button. The buttons only change currentNumber by one and report it to the listener; the text and
 * button states change only when setCurrentNumber is called. Subclasses can supply another layout
 * by overriding getLayout.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;

public class ShopCartModelNumberChooseLayout extends LinearLayout {
    ImageView subButton;
    public EditText numberView;
    ImageView addButton;
    private OnNumberChangeListener changeListener;
    private int currentNumber = 1;
    /**
     * A value of 0 is read as 1 by getMin.
     */
    private int minCount;
    /**
     * Starts at 0, so before setMax is called setCurrentNumber disables the plus button for any
     * number of 0 or more.
     */
    private int maxCount;

    public interface OnNumberChangeListener {
        void onNumberChange(int number);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public ShopCartModelNumberChooseLayout(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        // getLayout is called from this constructor, so an override runs before the subclass's own
        // field initialisers and cannot depend on them.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        initView(context, attrSet);
    }

    public ShopCartModelNumberChooseLayout(Context context) {
        // Passes null attributes, so the styled text size and colour are not applied.
        this(context, null);
    }

    /**
     * 采用模板方法的形式
     *
     * @return
     */
    protected int getLayout() {
        return R.layout.shopcart_widget_shopcar_number_layout_v2;
    }

    public void initView(Context context, AttributeSet attrSet) {
        subButton = findViewById(R.id.sub_number_iv);
        numberView = findViewById(R.id.number_tv);
        // Typed input is limited to seven characters.
        InputFilter filter = new InputFilter.LengthFilter(7);
        numberView.setFilters(new InputFilter[] { filter });
        addButton = findViewById(R.id.add_number_iv);

        if (null != attrSet) {
            TypedArray array = context.obtainStyledAttributes(attrSet, R.styleable.ShopCartModelNumberChooseView);
            // The size is read in pixels and set in pixels; without the attribute it is 16sp.
            float textSize = array.getDimensionPixelSize(R.styleable.ShopCartModelNumberChooseView_numShopTextSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
            // This colour is used when the attribute is not set.
            int textColor = array.getColor(R.styleable.ShopCartModelNumberChooseView_numShopTextColor, 0xff212121);
            numberView.setTextColor(textColor);
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        subButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click changes nothing; with one, the count moves by one but
                // the text and button states stay as they were until setCurrentNumber runs.
                if (changeListener != null) {
                    currentNumber--;
                    changeListener.onNumberChange(currentNumber);
                }
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListener != null) {
                    currentNumber++;
                    changeListener.onNumberChange(currentNumber);
                }
            }
        });
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int number) {
        // Only the lower bound is clamped below: with minimum 6, a number of 3 becomes 6 and the
        // minus button is disabled.
        currentNumber = number;
        // 起售数置灰
        if (currentNumber <= getMin()) {
            currentNumber = getMin();
            // 设置disable
            subButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_shopcartmodel_cart_minus_ic_disable));
            subButton.setEnabled(false);
        } else {
            subButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_shopcartmodel_cart_minus));
            subButton.setEnabled(true);
        }

        // 限购数置灰
        if (currentNumber >= getMax()) {
            // The number is not clamped to the maximum: with maximum 24, a number of 30 stays 30
            // and only the plus button is disabled.
            addButton.setEnabled(false);
            addButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_shopcartmodel_cart_add_disable));
        } else {
            addButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_shopcartmodel_cart_add_ic));
            addButton.setEnabled(true);
        }

        // This shows the clamped currentNumber, so a value below the minimum is displayed as the
        // minimum.
        numberView.setText("" + currentNumber);
        // Puts the cursor after the last digit.
        numberView.setSelection(numberView.getText().toString().length());
    }

    public void setMax(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMax() {
        return maxCount;
    }

    public void setMin(int minCount) {
        this.minCount = minCount;
    }

    public int getMin() {
        return minCount == 0 ? 1 : minCount;
    }
    
    public void setShow(ShopCartProductModel data) {
        setMin(data.minCount);
        // The maximum is the smaller of maxCount and canSellStoreCount; for example maxCount 10000
        // with 50 in stock gives 50.
        setMax((data.maxCount <= data.skuVO.canSellStoreCount) ? data.maxCount : data.skuVO.canSellStoreCount);
        setCurrentNumber(data.skuVO.getBuyCountForCountView());
    }
}
