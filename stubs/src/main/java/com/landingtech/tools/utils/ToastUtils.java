// Stand-in for com.landingtech.tools.utils.ToastUtils (the host app's tool library, partly obfuscated): shows toasts.
package com.landingtech.tools.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void a(Context context, String msg) {
        show(context, msg);
    }
}
