/*
 * Adapts ModelCallback for callers that need only success and one catch-all error hook. Each of
 * the three failure callbacks forwards to onAllError, the answer type is fixed to RSBase, and
 * subclasses still implement onSuccess.
 */
package com.ejiupi2.common.callback;

import android.content.Context;

import com.ejiupi2.common.rsbean.base.RSBase;

/**
 * ModelCallback 的简化版：默认解析成 RSBase，所有失败都汇总到 onAllError()。
 * 构造参数中的开关（调用方都传 false）不改变行为。
 */
public abstract class ModelCallBackTest extends ModelCallback {
    /**
     * The context given at construction, kept for subclasses to use in their hooks.
     */
    protected Context context;

    public ModelCallBackTest(Context context, boolean option) {
        this.context = context;
    }

    public ModelCallBackTest(Context context, boolean option1, boolean option2, boolean option3) {
        this.context = context;
    }

    @Override
    protected Class<?> getModleClass() {
        return RSBase.class;
    }

    public void onAllError() {
    }

    @Override
    public void onNetworknotvalide() {
        onAllError();
    }

    @Override
    public void onSericeErr(RSBase error) {
        onAllError();
    }

    @Override
    public void onSericeExp(Exception e) {
        onAllError();
    }
}
