// Stand-in for com.landingtech.tools.okhttp.request.RequestCall (the host app's OkHttp wrapper): the handle of a sent request (the module only receives it).
package com.landingtech.tools.okhttp.request;

import okhttp3.Call;

public class RequestCall {

    public RequestCall(Call call) {
    }
}
