// Stand-in for com.landingtech.tools.utils.GsonTools (the host app's tool library, obfuscated): a(Object) = toJson.
package com.landingtech.tools.utils;

import com.google.gson.Gson;

public class GsonTools {
    private static final Gson gson = new Gson();

    public static String a(Object o) {
        return gson.toJson(o);
    }
}
