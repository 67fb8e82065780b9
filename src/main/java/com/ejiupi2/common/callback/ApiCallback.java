package com.ejiupi2.common.callback;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * ApiUtils.post 的回调：ModelCallback 与 BaseModelCallback 的共同父类。
 * 全部方法都在主线程调用：before，然后 success 或 failed，最后 after。
 */
public abstract class ApiCallback {
    /** 没有网络 */
    public static final int STATUS_NO_NETWORK = 1;
    /** 服务端返回 success=false */
    public static final int STATUS_SERVICE_ERROR = 3;
    /** 请求或解析出错 */
    public static final int STATUS_EXCEPTION = 4;

    /** 应答解析成的类型（RSBase 或其子类） */
    public abstract Type getAnswerType();

    /**
     * Receives the request about to be sent.
     */
    public void before(Request request) {
    }

    /**
     * Called last in every case, after success or failed, so cleanup such as hiding a progress
     * dialog belongs here.
     */
    public void after() {
    }

    /**
     * result is an instance of getAnswerType().
     */
    public abstract void success(RSBase result);

    /** error 总不为 null：服务端错误时是应答本身，其它情况是 success=false 的 RSBase */
    public void failed(int status, Exception e, RSBase error) {
    }
}
