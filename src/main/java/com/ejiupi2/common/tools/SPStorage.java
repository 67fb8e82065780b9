/*
 * Stores the server address, token, login type, cart count, audit state, user detail, distributor
 * flag and coupons in one private SharedPreferences file. It also lazily loads a settings object,
 * read once from a classpath JSON resource. Every accessor goes through sp, which captures the
 * application context on its first call. getUserState depends on that and returns 0 until some
 * other accessor has run. Objects are stored as Gson JSON strings and rebuilt on read, and writes
 * use apply, so they show in memory at once and reach disk asynchronously.
 */
package com.ejiupi2.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ejiupi2.common.rsbean.CouponVO;
import com.ejiupi2.common.rsbean.UserDetailVO;
import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landingtech.ejiupi2.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 应用缓存的用户与应用状态（SharedPreferences），以及随代码发布的设置文件 shopcart_settings.json。
 * 第一次带 Context 的调用记下应用 Context，供不带 Context 的 getUserState() 使用。
 */
public class SPStorage {
    private static final String NAME = "ejiupi2_storage";
    private static final Gson gson = new Gson();
    /**
     * Holds getApplicationContext(), so this static reference is to the application rather than to
     * the caller's activity.
     */
    private static Context appContext;
    private static BatchSettingVO appSetting;

    /**
     * Looks up with the passed context; since the name is fixed, every call reaches the same file.
     */
    private static SharedPreferences sp(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 服务器地址：设置过的地址，否则为 R.string.server_address */
    public static String getServerAddress(Context context) {
        // Falls back to the bundled resource string only while no address has been saved.
        return sp(context).getString("serverAddress", context.getString(R.string.server_address));
    }

    public static void setServerAddress(Context context, String address) {
        sp(context).edit().putString("serverAddress", address).apply();
    }

    public static String getToken(Context context) {
        // Empty string when no token has been saved.
        return sp(context).getString("token", "");
    }

    public static void setToken(Context context, String token) {
        sp(context).edit().putString("token", token).apply();
    }

    /** 登录方式（ApiConstants.LoginType），未登录为游客 */
    public static int getLoginType(Context context) {
        // Defaults to 游客 (0) when nothing has been saved.
        return sp(context).getInt("loginType", ApiConstants.LoginType.游客.loginType);
    }

    public static void setLoginType(Context context, int loginType) {
        sp(context).edit().putInt("loginType", loginType).apply();
    }

    /** 最近一次批量加入购物车后服务端返回的购物车商品数 */
    public static int getShopCartSyncCount(Context context) {
        return sp(context).getInt("shopCartSyncCount", 0);
    }

    public static void setShopCartSyncCount(Context context, int count) {
        sp(context).edit().putInt("shopCartSyncCount", count).apply();
    }

    /** 用户审核状态（ApiConstants.UserAuditState），未保存时为 0 */
    public static int getUserState() {
        // Returns 0 without touching storage while appContext is null, that is, before any
        // context-taking method has run.
        return appContext == null ? 0 : sp(appContext).getInt("userState", 0);
    }

    public static void setUserState(Context context, int state) {
        sp(context).edit().putInt("userState", state).apply();
    }

    public static UserDetailVO getUserDetail(Context context) {
        // With nothing saved, getString yields null and Gson returns null for null input, so
        // callers can receive null.
        return gson.fromJson(sp(context).getString("userDetail", null), UserDetailVO.class);
    }

    public static void setUserDetail(Context context, UserDetailVO userDetail) {
        // Saving null stores the text "null", which reads back as null.
        sp(context).edit().putString("userDetail", gson.toJson(userDetail)).apply();
    }

    /** 是否分销用户 */
    public static boolean isFXUser(Context context) {
        return sp(context).getBoolean("fxUser", false);
    }

    public static void setFXUser(Context context, boolean fxUser) {
        sp(context).edit().putBoolean("fxUser", fxUser).apply();
    }

    /** 用户的优惠券 */
    public static List<CouponVO> getCoupons(Context context) {
        // Returns null when nothing is saved. The TypeToken keeps the CouponVO element type, so
        // elements come back as CouponVO objects.
        return gson.fromJson(sp(context).getString("coupons", null), new TypeToken<List<CouponVO>>() {
        }.getType());
    }

    public static void setCoupons(Context context, List<CouponVO> coupons) {
        sp(context).edit().putString("coupons", gson.toJson(coupons)).apply();
    }

    /** 应用设置，读自类路径上的 shopcart_settings.json */
    public static synchronized BatchSettingVO getAppSetting(Context context) {
        if (appSetting == null) {
            // If the resource is absent, the null stream makes the reader constructor throw; that
            // happens inside the try, so the catch wraps it.
            try (Reader reader = new InputStreamReader(SPStorage.class.getClassLoader()
                    .getResourceAsStream("shopcart_settings.json"), StandardCharsets.UTF_8)) {
                appSetting = gson.fromJson(reader, BatchSettingVO.class);
            } catch (Exception e) {
                throw new IllegalStateException("读取 shopcart_settings.json 失败", e);
            }
        }
        return appSetting;
    }
}
