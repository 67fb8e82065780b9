/*
 * TextView whose paint draws its text struck through and anti-aliased, set up the same way in
 * every constructor.
 */
package com.mirito.shopmall.product.shopcart.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShopCartModelMidLineTextView extends TextView {
    public ShopCartModelMidLineTextView(Context context) {
        super(context);
        setupPaint();
    }

    public ShopCartModelMidLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public ShopCartModelMidLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaint();
    }

    private void setupPaint() {
        getPaint().setAntiAlias(true);
        // setFlags replaces the whole flag set, so anti-aliasing is listed again next to
        // strike-through.
        getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
