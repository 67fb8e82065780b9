package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 活动倒计时文字
 */
public class TimeCountDownTextView extends TextView {

    public TimeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 活动时间状态
     */
    public enum ActiveTimeState {
        未开始(0), 进行中(1), 已结束(2);
        public int state;

        ActiveTimeState(int state) {
            this.state = state;
        }
    }
}
