/*
 * Base for requests, stamping each one with the stored token.
 */
package com.ejiupi2.common.rqbean.base;

import android.content.Context;

import com.ejiupi2.common.tools.SPStorage;

import java.io.Serializable;

/**
 * 所有请求的基类：服务器凭 token 识别用户
 */
public class RQBase implements Serializable {
    public String token;

    public RQBase(Context context) {
        // The token is read once at construction, so later changes in storage do not reach a
        // request that already exists.
        this.token = SPStorage.getToken(context);
    }
}
