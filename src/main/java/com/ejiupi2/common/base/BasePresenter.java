/*
 * Keeps one progress dialog per presenter, tied to the context it was last shown for.
 */
package com.ejiupi2.common.base;

import android.content.Context;

import com.landingtech.tools.controls.MyProgersssDialog_car;

/**
 * 带进度框的基础 Presenter
 */
public class BasePresenter {

    private MyProgersssDialog_car progressDialog;
    private Context dialogContext;

    public void showProgressDialog(Context context) {
        // 换了页面就换一个进度框
        if (progressDialog == null || dialogContext != context) {
            hideProgressDialog();
            progressDialog = new MyProgersssDialog_car(context);
            dialogContext = context;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog exists or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
