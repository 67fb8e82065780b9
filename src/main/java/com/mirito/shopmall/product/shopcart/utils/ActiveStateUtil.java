/*
 * Classifies a time window against a current time: parseDateTime turns each string into epoch
 * milliseconds, then getActiveState compares them and returns the int code of an ActiveState
 * constant, and getDurationMillis reuses the same parsing.
 */
package com.mirito.shopmall.product.shopcart.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActiveStateUtil {
    public enum ActiveState {
        未开始(0), 进行中(1), 已结束(2),未定义(3);
        public int state;

        ActiveState(int state) {
            this.state = state;
        }
    }

    /**
     * Returns 未定义 (3) if any string is null or empty. Otherwise a current time at or past the end
     * gives 已结束 (2), one at or past the start gives 进行中 (1), and anything earlier gives 未开始 (0).
     * Unparsable text becomes 0, so a bad end time makes any parsed current time count as 已结束.
     */
    public static int getActiveState(String currentTime, String startTime, String endTime) {
        int state = ActiveState.未定义.state;
        if (TextUtils.isEmpty(currentTime) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return state;
        }
        long currentTimeL = parseDateTime(currentTime);
        long startTimeL = parseDateTime(startTime);
        long endTimeL = parseDateTime(endTime);
        if (currentTimeL >= endTimeL) {
            state = ActiveState.已结束.state;
        } else if (currentTimeL >= startTimeL && currentTimeL < endTimeL) {
            state = ActiveState.进行中.state;
        }else {
            state = ActiveState.未开始.state;
        }
        return state;
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone. On a
     * ParseException the trace is printed and 0 is returned.
     */
    public static long parseDateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longTime = 0;
        try {
            Date date = sdf.parse(time);
            longTime = date.getTime();
            Log.e("","");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * End minus start in milliseconds, which is negative if the end is earlier.
     */
    public static long getDurationMillis(String startTime, String endTime) {
        long startTimeL = parseDateTime(startTime);
        long endTimeL = parseDateTime(endTime);
        return endTimeL-startTimeL;
    }
}
