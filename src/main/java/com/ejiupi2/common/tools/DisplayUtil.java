/*
 * Converts dp to pixels using the system display density; for example, 10 dp at density 3.0 gives
 * 30.0 px.
 */
package com.ejiupi2.common.tools;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
