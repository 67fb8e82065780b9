// Stand-in for com.landingtech.tools.okhttp.request.RequestCall (the host app's OkHttp wrapper): the handle of a sent request.
package com.landingtech.tools.okhttp.request;

import okhttp3.Call;

public class RequestCall {
    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    /** 取消后不再回调 */
    public void cancel() {
        call.cancel();
    }
}
