/*
 * Confirmation dialog built on BaseDialog: the layout id comes from setContentView, and initViews
 * finds the four text views. Both buttons are wired through setClick, so each click dismisses
 * before running any listener. Setters then replace button texts and listeners.
 */
package com.ejiupi2.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ejiupi2.common.widgets.BaseDialog;
import com.mirito.shopmall.product.shopcart.R;

/**
 * 通用提示框：标题、内容、确定和取消两个按钮，点按钮先关闭再回调
 */
public class DefaultNoticeDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView sureView;
    private TextView cancelView;

    public DefaultNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_default_notice;
    }

    @Override
    protected void initViews(Window window) {
        // The setters below dereference these fields, so they can only be called after initViews
        // has run.
        titleView = (TextView) window.findViewById(R.id.tv_title);
        contentView = (TextView) window.findViewById(R.id.tv_content);
        sureView = (TextView) window.findViewById(R.id.tv_sure);
        cancelView = (TextView) window.findViewById(R.id.tv_cancel);
        // 默认点按钮只关闭
        setClick(sureView, null);
        setClick(cancelView, null);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setSureClick(View.OnClickListener listener) {
        // Keeps the current button text and changes only the listener.
        setClick(sureView, listener);
    }

    public void setSureClick(String text, View.OnClickListener listener) {
        sureView.setText(text);
        setClick(sureView, listener);
    }

    public void setCancelClick(String text, View.OnClickListener listener) {
        cancelView.setText(text);
        setClick(cancelView, listener);
    }

    public void hideCancelBtn() {
        // GONE rather than INVISIBLE, so the button's space is released and the layout reflows.
        cancelView.setVisibility(View.GONE);
    }

    private void setClick(TextView view, final View.OnClickListener listener) {
        // Each call replaces the view's listener, so the last setter wins, and a null listener
        // leaves a button that only dismisses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so a listener that opens another dialog or page does so
                // after this one has closed.
                dissMiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
