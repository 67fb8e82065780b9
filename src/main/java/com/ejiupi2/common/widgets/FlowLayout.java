/*
 * Places its children left to right and starts a new row when the next child would overflow the
 * width inside the padding. The same gap separates tags and rows. setFlowLayoutTags rebuilds the
 * children as bordered red text tags. onMeasure walks the children to size the view, and onLayout
 * repeats the same walk to place them, so the two wrapping rules must stay identical. Children
 * marked GONE take no space.
 */
package com.ejiupi2.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.ProductTagItemVO;

import java.util.List;

/**
 * 标签流式布局：一行放不下就换行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels (4dp) after each tag in a row and between rows.
     */
    private final int spacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(4);
    }

    /**
     * 每个标签一个带边框的小字
     */
    public void setFlowLayoutTags(List tags) {
        // Clearing first makes repeated calls replace the tags rather than add to them.
        removeAllViews();
        for (Object tag : tags) {
            TextView tv = new TextView(getContext());
            // A ProductTagItemVO shows its tagName. Anything else shows String.valueOf, so a null
            // entry shows the text null.
            tv.setText(tag instanceof ProductTagItemVO ? ((ProductTagItemVO) tag).tagName : String.valueOf(tag));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setTextColor(Color.parseColor("#e53535"));
            tv.setSingleLine();
            tv.setPadding(dp(3), 0, dp(3), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(1, Color.parseColor("#e53535"));
            bg.setCornerRadius(dp(2));
            tv.setBackground(bg);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps at least one tag in every row, so a tag wider than the row sits
            // alone instead of leaving an empty row. With maxWidth 100, spacing 8 and widths 40,
            // 40, 30, x becomes 48 and then 96, and because 96 + 30 > 100 the third tag wraps.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing gap after the last tag, which is subtracted so the width ends
            // at the tag's edge.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Without an exact width, the view shrinks to its widest row plus padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            // Same wrapping rule as onMeasure, so each row is placed where its height was counted.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 3dp at density 2.75 is 8.25, and adding 0.5 then truncating
        // gives 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
