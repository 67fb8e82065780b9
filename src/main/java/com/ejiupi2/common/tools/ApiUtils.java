/*
 * Sends a request object as a JSON POST through one shared OkHttp client and reports the outcome
 * on the main thread. post serializes the request and calls callback.before synchronously on the
 * caller's thread. It then either stops early when there is no network, or enqueues the call.
 * Every outcome funnels through deliver, which posts success or failed, followed by after, onto
 * the main looper. Failures other than a server-side false flag carry a locally built RSBase whose
 * desc holds a user-facing message.
 */
package com.ejiupi2.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ejiupi2.common.callback.ApiCallback;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.google.gson.Gson;
import com.landingtech.tools.okhttp.request.RequestCall;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口请求：把请求对象转成 JSON 以 POST 发出，应答按回调给出的类型解析，
 * 在主线程回调 before、success 或 failed、after。
 */
public class ApiUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls back on its own threads; results are handed to this main-looper handler so
     * callback code can touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /** callback 为 ModelCallback、ModelCallBackTest 或 BaseModelCallback */
    public static RequestCall post(Context context, String url, Object request, final ApiCallback callback) {
        Request httpRequest = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, gson.toJson(request))).build();
        final Call call = client.newCall(httpRequest);
        callback.before(httpRequest);
        // With no network the call is never enqueued: failed gets STATUS_NO_NETWORK, and the
        // returned RequestCall wraps a call that never ran.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            deliver(callback, ApiCallback.STATUS_NO_NETWORK, null, error("网络不可用，请检查网络"));
            return new RequestCall(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Connection-level failures such as timeouts arrive here with the IOException and
                // become STATUS_EXCEPTION.
                deliver(callback, ApiCallback.STATUS_EXCEPTION, e, error("网络请求失败"));
            }

            @Override
            public void onResponse(Call c, Response response) {
                RSBase result;
                try {
                    // A non-2xx status is turned into an IOException so it takes the same catch
                    // path; a 500 reaches failed with the message "HTTP 500".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is parsed into the type the callback names. A malformed body throws
                    // into the catch, and an empty body makes Gson return null, which the next
                    // check turns into an exception.
                    result = gson.fromJson(response.body().string(), callback.getAnswerType());
                    if (result == null) {
                        throw new IOException("应答为空");
                    }
                } catch (Exception e) {
                    deliver(callback, ApiCallback.STATUS_EXCEPTION, e, error("服务器异常，请稍后再试"));
                    return;
                } finally {
                    // Closes the response on every path, including the early return from the
                    // catch.
                    response.close();
                }
                // A parsed response is split on its own success flag. True becomes status 0 and
                // goes to success; false goes to failed with STATUS_SERVICE_ERROR and the server's
                // result, so its desc reaches the caller.
                if (result.success) {
                    deliver(callback, 0, null, result);
                } else {
                    deliver(callback, ApiCallback.STATUS_SERVICE_ERROR, null, result);
                }
            }
        });
        return new RequestCall(call);
    }

    /** status 为 0 时回调 success，否则回调 failed */
    private static void deliver(final ApiCallback callback, final int status, final Exception e, final RSBase result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    callback.success(result);
                } else {
                    callback.failed(status, e, result);
                }
                callback.after();
            }
        });
    }

    /**
     * The built result has success false, the given desc and a null serviceTime.
     */
    private static RSBase error(String desc) {
        RSBase error = new RSBase();
        error.success = false;
        error.desc = desc;
        return error;
    }
}
