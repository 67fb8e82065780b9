/*
 * Maps the generic ApiCallback hooks onto older per-case callbacks: the answer type comes from
 * getModleClass, and success forwards to onSuccess.
 */
package com.ejiupi2.common.callback;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.lang.reflect.Type;

/**
 * 旧式接口回调：应答解析成 getModleClass()，各种失败分别回调。
 */
public abstract class ModelCallback extends ApiCallback {

    protected abstract Class<?> getModleClass();

    public abstract void onNetworknotvalide();

    public abstract void onSuccess(RSBase result);

    public abstract void onSericeErr(RSBase error);

    public abstract void onSericeExp(Exception e);

    @Override
    public Type getAnswerType() {
        return getModleClass();
    }

    @Override
    public void success(RSBase result) {
        onSuccess(result);
    }

    @Override
    public void failed(int status, Exception e, RSBase error) {
        // Status 1 goes to onNetworknotvalide and status 3 to onSericeErr with the reply; every
        // other status, such as 4, goes to onSericeExp with the exception.
        if (status == STATUS_NO_NETWORK) {
            onNetworknotvalide();
        } else if (status == STATUS_SERVICE_ERROR) {
            onSericeErr(error);
        } else {
            onSericeExp(e);
        }
    }
}
