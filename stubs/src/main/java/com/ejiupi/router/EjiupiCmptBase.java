// Stand-in for the host app's router (com.ejiupi.router): the entry point of a component.
package com.ejiupi.router;

import android.app.Application;

public abstract class EjiupiCmptBase {

    // 组件加载时由宿主调用
    public abstract void onCreate(Application application);

    // 组件的模块 id：组件类所在的包名
    public String getId(Class<?> componentClass) {
        return componentClass.getPackage().getName();
    }
}
