/*
 * Template for custom dialogs. The constructor builds a title-less Dialog and sets the layout from
 * setContentView(). It then applies background, gravity, animation, size and alpha from
 * overridable hooks, sets the cancel rules, and finally calls initViews with the window. Because
 * the hooks run inside this constructor, before subclass field initializers, overrides must not
 * rely on subclass fields. show, dissMiss and isShowing pass straight to the Dialog.
 */
package com.ejiupi2.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 模板弹框：按 setXxx() 的设置建一个 Dialog，加载 setContentView() 的布局后调用 initViews(window)
 */
public abstract class BaseDialog {

    protected Context context;
    protected Dialog dlg;
    protected int SCREEN_WIDTH;
    protected int SCREEN_HEIGHT;

    public BaseDialog(Context context) {
        this.context = context;
        // Screen size is read before any hook, so size hooks can use it.
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;

        dlg = new Dialog(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(setContentView());
        Window window = dlg.getWindow();
        // A transparent background and zero decor padding let the layout's own shape and exact
        // width show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(setDialogGravity());
        // 0 keeps the platform default animation.
        if (getWindowAnimations() != 0) {
            window.setWindowAnimations(getWindowAnimations());
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = setDialogWidth();
        lp.height = setDialogHeight();
        lp.alpha = setAlpha();
        window.setAttributes(lp);
        dlg.setCancelable(setCanceled());
        // The hook's return value is what finally applies; an override returning false disables
        // outside-touch cancel even though true is passed in.
        dlg.setCanceledOnTouchOutside(setCanceledOnTouchOutside(true));
        initViews(window);
    }

    protected abstract int setContentView();

    protected abstract void initViews(Window window);

    protected int setDialogWidth() {
        // Five sixths of the screen width; for example, 1080 px gives 900 px.
        return SCREEN_WIDTH * 5 / 6;
    }

    protected int setDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int setDialogGravity() {
        return Gravity.CENTER;
    }

    protected float setAlpha() {
        return 1.0f;
    }

    /**
     * 返回键能否关闭
     */
    protected boolean setCanceled() {
        return true;
    }

    protected int getWindowAnimations() {
        return 0;
    }

    /**
     * 点外部能否关闭；返回值就是生效的设置
     */
    protected boolean setCanceledOnTouchOutside(boolean cancel) {
        dlg.setCanceledOnTouchOutside(cancel);
        return cancel;
    }

    public boolean isShowing() {
        return dlg.isShowing();
    }

    public void show() {
        dlg.show();
    }

    public void dissMiss() {
        dlg.dismiss();
    }

    /**
     * Replaces any earlier listener; a null listener throws only when the dialog is dismissed.
     */
    public void setOnDismissListener(final OnDismissListener listener) {
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
