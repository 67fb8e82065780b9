// Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenuItem (SwipeRecyclerView 1.x, obfuscated setters, all chaining).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

public class SwipeMenuItem {
    String text;
    int textColor;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int background;

    /**
     * The context is ignored in this stub, while SwipeRecyclerView keeps it to resolve drawable
     * resources.
     */
    public SwipeMenuItem(Context context) {
    }

    /** setText */
    public SwipeMenuItem a(String text) {
        this.text = text;
        return this;
    }

    /** setTextColor */
    public SwipeMenuItem e(int color) {
        this.textColor = color;
        return this;
    }

    /** setWidth */
    public SwipeMenuItem h(int width) {
        this.width = width;
        return this;
    }

    /** setHeight（-1 即 MATCH_PARENT） */
    public SwipeMenuItem i(int height) {
        this.height = height;
        return this;
    }

    /** setBackgroundDrawable(资源 id，颜色或图片) */
    public SwipeMenuItem a(int resId) {
        this.background = resId;
        return this;
    }
}
