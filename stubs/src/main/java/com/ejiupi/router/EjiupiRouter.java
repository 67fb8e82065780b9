// Stand-in for the host app's router (com.ejiupi.router): registers service stubs, hands the host a proxy of a
// registered service that follows its annotations, and opens route URLs as ACTION_VIEW Intents.
package com.ejiupi.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ejiupi.router.annotations.RouterImp;
import com.ejiupi.router.annotations.RouterParam;
import com.ejiupi.router.annotations.RouterType;
import com.ejiupi.router.rule.RuleType;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class EjiupiRouter {
    private static final String TAG = "EjiupiRouter";
    private static final Map<Class<?>, ServiceStub<?>> services = new HashMap<>();

    public static void regist(ServiceStub<?> stub) {
        services.put(stub.serviceClass(), stub);
        Log.i(TAG, "regist " + stub.serviceClass().getName() + " of module " + stub.initModule());
    }

    /**
     * 宿主调用：已注册服务的代理。METHOD 创建 @RouterImp 类并调用同名同参数个数的方法；
     * ACTIVITY 启动 @RouterImp 页面，@RouterParam 参数作为 Intent extra。
     */
    public static <T> T getService(Class<T> service) {
        if (!services.containsKey(service)) {
            throw new IllegalStateException(service.getName() + " 未注册");
        }
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> invoke(method, args == null ? new Object[0] : args)));
    }

    private static Object invoke(Method method, Object[] args) throws Exception {
        Class<?> imp = method.getAnnotation(RouterImp.class).impClass();
        if (method.getAnnotation(RouterType.class).value() == RuleType.METHOD) {
            for (Method m : imp.getMethods()) {
                if (m.getName().equals(method.getName()) && m.getParameterTypes().length == args.length) {
                    return m.invoke(imp.getDeclaredConstructor().newInstance(), args);
                }
            }
            throw new NoSuchMethodException(imp.getName() + "." + method.getName());
        }
        Context context = null;
        int requestCode = -1;
        Intent intent = new Intent();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                if (!(a instanceof RouterParam)) continue;
                String name = ((RouterParam) a).value();
                if (name.equals("context")) {
                    context = (Context) args[i];
                } else if (name.equals("requestCode")) {
                    requestCode = (Integer) args[i];
                } else if (name.equals("flags")) {
                    intent.addFlags((Integer) args[i]);
                } else if (args[i] instanceof Boolean) {
                    intent.putExtra(name, (boolean) (Boolean) args[i]);
                } else if (args[i] instanceof Integer) {
                    intent.putExtra(name, (int) (Integer) args[i]);
                } else if (args[i] instanceof String) {
                    intent.putExtra(name, (String) args[i]);
                } else {
                    intent.putExtra(name, (Serializable) args[i]);
                }
            }
        }
        intent.setClass(context, imp);
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return null;
    }

    public static Client getClient(Context context) {
        return new Client(context);
    }

    public static Client getClient(Fragment fragment) {
        return new Client(fragment.getActivity());
    }

    public static class Client {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        public Navigation build(String url, ExtendType... extendTypes) {
            return new Navigation(context, url, extendTypes);
        }
    }

    public static class Navigation {
        private final Context context;
        private final String url;
        private final ExtendType[] extendTypes;

        Navigation(Context context, String url, ExtendType[] extendTypes) {
            this.context = context;
            this.url = url;
            this.extendTypes = extendTypes;
        }

        // 打开路由页面：ACTION_VIEW + URL，由宿主的页面响应；ExtendType 对应的参数按其类型解析后作为 extra
        public void navigate() {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            for (ExtendType e : extendTypes) {
                String json = uri.getQueryParameter(e.key);
                Object value = json == null ? null : new Gson().fromJson(json, e.type);
                if (value instanceof Serializable) {
                    intent.putExtra(e.key, (Serializable) value);
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.w(TAG, "没有页面响应路由 " + url);
            }
        }

        // 查询路由：由宿主回答；本进程内无人回答，回调失败结果
        public void navigate(RouterCallback<Boolean> callback) {
            Log.w(TAG, "没有模块回答路由 " + url);
            callback.callback(new RouterCallback.Result<Boolean>(1, "没有模块回答路由 " + url, null));
        }
    }
}
