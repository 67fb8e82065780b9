// Stand-in for com.yjp.analytics.YJPAgent (the host app's analytics library): logs each event instead of uploading it.
package com.yjp.analytics;

import android.util.Log;

public class YJPAgent {

    public static void onEvent(EvenBaseArg arg) {
        Log.i("YJPAgent", arg.toString());
    }
}
