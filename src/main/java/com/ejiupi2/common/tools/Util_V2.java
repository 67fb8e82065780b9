/*
 * Two helpers: a self-pickup check against the SelfPickUp setting, and a jump back to the app's
 * launch screen.
 */
package com.ejiupi2.common.tools;

import android.content.Context;
import android.content.Intent;

import com.ejiupi2.main.presenter.GetSettingValuePresenter;

public class Util_V2 {

    /** 是否可以自提（设置项 SelfPickUp 为 1） */
    public static boolean canSelfPick(Context context) {
        // Comparing from the literal means a null setting gives false instead of throwing.
        return "1".equals(new GetSettingValuePresenter(context).getValueByKey("SelfPickUp"));
    }

    /** 回到首页：启动宿主应用的入口页面 */
    public static void toHomePage(Context context) {
        // Without a launch intent nothing happens. NEW_TASK lets a non-activity context start it,
        // and CLEAR_TOP brings an existing entry activity forward.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
