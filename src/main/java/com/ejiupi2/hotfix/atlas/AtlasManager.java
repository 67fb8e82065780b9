/*
 * Finds layouts without bundles: both methods inflate from the given context's own resources.
 */
package com.ejiupi2.hotfix.atlas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Atlas 分包的布局查找。这里没有分包，所有布局都在应用自身的资源里。
 */
public class AtlasManager {

    /**
     * 加载失败时换一个能找到布局的 LayoutInflater：就是 context 自己的
     */
    public static LayoutInflater findViewFormBundler(LayoutInflater inflater, Context context, Exception e) {
        // The inflater and exception passed in have no effect on the result.
        return LayoutInflater.from(context);
    }

    /**
     * 在所有分包里找布局；找不到返回 null
     */
    public static View findResourceViewFromAllBunlde(Context context, int layoutId, String bundleName) {
        try {
            // A null root means the layout's root parameters are not applied. A missing id or a
            // broken layout throws a RuntimeException, and the method returns null.
            return LayoutInflater.from(context).inflate(layoutId, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
