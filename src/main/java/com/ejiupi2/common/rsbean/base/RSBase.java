/*
 * Common base of every response: a success flag, a description and a server time string, with a
 * toString that prints all three.
 */
package com.ejiupi2.common.rsbean.base;

import java.io.Serializable;

/**
 * 所有接口返回的基类
 */
public class RSBase implements Serializable {
    public boolean success;
    /** 错误或说明文字 */
    public String desc;
    /** 服务器时间 yyyy-MM-dd HH:mm:ss */
    public String serviceTime;

    public RSBase() {
    }

    public RSBase(boolean success, String desc, String serviceTime) {
        this.success = success;
        this.desc = desc;
        this.serviceTime = serviceTime;
    }

    /**
     * desc and serviceTime print inside single quotes, and a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "RSBase{success=" + success + ", desc='" + desc + "', serviceTime='" + serviceTime + "'}";
    }
}
