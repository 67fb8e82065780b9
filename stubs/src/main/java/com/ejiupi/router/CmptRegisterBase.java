// Stand-in for the host app's router (com.ejiupi.router): a bundle's registrar, naming the bundle and its service interface.
package com.ejiupi.router;

public abstract class CmptRegisterBase {
    protected final String bundleName;

    public CmptRegisterBase(String bundleName) {
        this.bundleName = bundleName;
    }

    // 该 bundle 提供的服务接口
    public abstract Class initService();
}
