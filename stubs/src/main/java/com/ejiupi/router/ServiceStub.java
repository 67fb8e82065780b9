// Stand-in for the host app's router (com.ejiupi.router): binds the service interface T to its module.
package com.ejiupi.router;

import java.lang.reflect.ParameterizedType;

public abstract class ServiceStub<T> {

    // 提供该服务的模块 id
    public abstract String initModule();

    // 子类的泛型参数即服务接口
    Class<?> serviceClass() {
        return (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
