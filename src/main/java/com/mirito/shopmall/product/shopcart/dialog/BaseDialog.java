/*
 * Base dialog that sets up its whole window inside the constructor. It removes the title and
 * clears the background, then takes gravity, width, height, dim and alpha from overridable hooks.
 * Next it loads the layout from getLayoutId and finally calls initViews. Because these hooks run
 * from the super constructor, a subclass's own field initializers and constructor body have not
 * run yet when getLayoutId, initViews or the size hooks are called. Any exception during setup is
 * printed and swallowed, which can leave a dialog without content.
 */
package com.mirito.shopmall.product.shopcart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ejiupi2.hotfix.atlas.AtlasManager;
import com.landingtech.ejiupi2.R;

/**
 * 功能：初始化window的基础属性
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    /**
     * 屏幕宽高
     */
    protected int screenWidth, screenHeight;
    /**
     * 当前手机的屏幕密度
     */
    protected float density;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // Must run before getWidth below, which reads screenWidth. If no Activity is found the
        // metrics stay 0, and the default width becomes 0.
        initScreenMetrics();
        try {
            Window window = getWindow();
            requestWindowFeature(Window.FEATURE_NO_TITLE);  //必须放在 setContentView()之前
            window.setGravity(getGravity());
            window.setBackgroundDrawableResource(R.color.transparent);

            // 指定布局充满整个窗体
            WindowManager.LayoutParams lp = window.getAttributes();
            // Clears the decor view's padding so lp.width and lp.height size the content itself.
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = getWidth();
            lp.height = getHeight();
            lp.dimAmount = getDimAmount();
            lp.alpha = getAlpha();
            window.setAttributes(lp);
            setCancelable(isCancelable());
            // Touch-outside cancel is always turned on here, whatever isCancelable returns.
            setCanceledOnTouchOutside(true);

            try {
                window.setContentView(getLayoutId());
            } catch (Exception e) {
                e.printStackTrace();
                // If setting the layout by id fails, the view is searched for across bundles
                // through AtlasManager using getBundleName. When nothing is found the window has
                // no content, but initViews still runs.
                View view = AtlasManager.findResourceViewFromAllBunlde(context, getLayoutId(), getBundleName());
                if (view != null) {
                    window.setContentView(view);
                }
            }
            initViews(window);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Window window);

    protected String getBundleName() {
        return "";

    }

    protected float getAlpha() {
        return 0.95f;
    }

    protected boolean isCancelable() {
        return true;
    }

    protected int getThemeStyle() {
        return R.style.dialog;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 如果需要黑色透明背景的蒙层，请设置一个 0.6f 的透明度
     */
    protected float getDimAmount() {
        return 0.6f;
    }

    protected int getWidth() {
        // Five sixths of the screen width, e.g. 5 * 1080 / 6 = 900 px on a 1080 px wide screen.
        return 5 * screenWidth / 6;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    private void initScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
        }
    }

    /**
     * Unwraps ContextWrapper chains recursively until an Activity is reached; any other base
     * context yields null.
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }
}
