/*
 * Derives the answer type from the type argument that the subclass binds.
 */
package com.ejiupi2.common.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 新式接口回调：应答解析成子类给出的类型参数 T，
 * 如 new BaseModelCallback&lt;RSBaseData&lt;Integer&gt;&gt;(){...} 解析成 RSBaseData&lt;Integer&gt;。
 */
public abstract class BaseModelCallback<T> extends ApiCallback {

    @Override
    public Type getAnswerType() {
        // Requires the direct subclass to bind T to a concrete type; argument 0 of its generic
        // superclass is then, for example, RSBaseData<Integer>.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
