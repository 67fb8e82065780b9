/*
 * A TextView subtype whose three constructors only pass their arguments on to TextView, so it
 * behaves like a plain TextView while giving layouts their own class name.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShopCartSelfPickTextView extends TextView {

    public ShopCartSelfPickTextView(Context context) {
        super(context);
    }

    public ShopCartSelfPickTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartSelfPickTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
