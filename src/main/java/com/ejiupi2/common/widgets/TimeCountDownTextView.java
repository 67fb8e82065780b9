/*
 * Holds only the ActiveTimeState enum, whose state field gives each activity-time phase the code
 * 0, 1 or 2.
 */
package com.ejiupi2.common.widgets;

/**
 * 活动倒计时文字；模块只用到其中的活动时间状态
 */
public class TimeCountDownTextView {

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
