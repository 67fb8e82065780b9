/*
 * Static pass-throughs to SPStorage for the current user's token and whether the user is an FX
 * user.
 */
package com.ejiupi2.commonbusiness.common.tools;

import android.content.Context;

import com.ejiupi2.common.tools.SPStorage;

/**
 * 当前用户的会话信息
 */
public class Util_V1_V2 {

    public static String getToken(Context context) {
        return SPStorage.getToken(context);
    }

    public static boolean isFXUser(Context context) {
        return SPStorage.isFXUser(context);
    }
}
