/*
 * Gives every subclass one progress dialog, created lazily on first show and toggled by
 * setProgersssDialogVisible.
 */
package com.ejiupi2.common.base;

import androidx.fragment.app.FragmentActivity;

import com.landingtech.tools.controls.MyProgersssDialog_car;

/**
 * 应用的基础 Activity，带一个共用的进度框
 */
public class BaseActivity extends FragmentActivity {

    private MyProgersssDialog_car progersssDialog;

    public void setProgersssDialogVisible(boolean visible) {
        if (visible) {
            // Created once and then reused; showing a dialog that is already showing, or hiding
            // one never created, does nothing.
            if (progersssDialog == null) {
                progersssDialog = new MyProgersssDialog_car(this);
            }
            if (!progersssDialog.isShowing()) {
                progersssDialog.show();
            }
        } else if (progersssDialog != null && progersssDialog.isShowing()) {
            progersssDialog.dismiss();
        }
    }
}
