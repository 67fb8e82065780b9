// Stand-in for com.yjp.analytics.YJPAgent (the host app's analytics library): logs each event and keeps it in memory instead of uploading it.
package com.yjp.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YJPAgent {
    /** 已记录的事件 */
    public static final List<EvenBaseArg> events = Collections.synchronizedList(new ArrayList<EvenBaseArg>());

    public static void onEvent(EvenBaseArg arg) {
        events.add(arg);
        Log.i("YJPAgent", arg.toString());
    }
}
