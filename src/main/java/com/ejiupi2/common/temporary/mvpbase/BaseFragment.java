/*
 * Base fragment for pages with a title bar, a progress dialog and a no-data prompt. onCreateView
 * inflates the subclass layout into mView, hands non-null arguments to initIntentExtras, then
 * calls initDatas and initEvents, in that order. init builds the title bar, and the no-data
 * methods look up their views in mView. These later calls therefore need onCreateView to have run,
 * and the layout to hold the matching ids.
 */
package com.ejiupi2.common.temporary.mvpbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landingtech.tools.controls.MyProgersssDialog_car;
import com.mirito.shopmall.product.shopcart.R;

/**
 * MVP 基础 Fragment：标题栏、进度框、空数据提示。
 * 顺序：onCreateView 加载 initLayoutId() 到 mView，参数交给 initIntentExtras，再 initDatas、initEvents。
 */
public abstract class BaseFragment extends com.ejiupi2.common.base.BaseFragment {

    /**
     * Set in onCreateView. setNoDataViewVisible and setNoDataViewShow dereference it, so calling
     * them earlier throws NullPointerException.
     */
    protected View mView;
    /**
     * Null until init(view, title) runs.
     */
    public BaseViewModel baseViewModel;
    /**
     * Created on the first request to show it, then reused for later show and hide calls.
     */
    public MyProgersssDialog_car progersssDialog;

    /**
     * Layout id inflated in onCreateView. It must contain layout_no_data and tv_no_data if the
     * no-data methods are used, and title_bar, tv_title and iv_back if init is used.
     */
    protected abstract int initLayoutId();

    protected abstract void initDatas();

    protected abstract void initEvents();

    /**
     * Called only when getArguments() is non-null, and always before initDatas, so data loading
     * can rely on parsed arguments.
     */
    protected void initIntentExtras(Bundle args) {
    }

    protected String getBundleName() {
        return "";
    }

    protected String getPageId() {
        return "";
    }

    protected boolean isNeedPageAgent() {
        return false;
    }

    /**
     * 空数据提示点击重试时调用
     */
    public void reload() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container supplies only layout parameters, and the returned
        // view is attached by the fragment machinery.
        mView = inflater.inflate(initLayoutId(), container, false);
        if (getArguments() != null) {
            initIntentExtras(getArguments());
        }
        initDatas();
        initEvents();
        return mView;
    }

    /**
     * 初始化标题栏，返回键关闭页面
     */
    protected void init(View view, String title) {
        // The view must contain the title bar ids; otherwise findViewById returns null and setText
        // throws.
        baseViewModel = new BaseViewModel(view);
        baseViewModel.tv_title.setText(title);
        baseViewModel.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivityBackwards();
            }
        });
    }

    /**
     * Does nothing once the fragment is detached and getActivity() returns null.
     */
    protected void onActivityBackwards() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Showing creates the dialog if needed and shows it only when it is not already showing, so
     * repeated true calls do not stack. Hiding acts only on an existing dialog that is showing, so
     * false before any true does nothing.
     */
    public void setProgersssDialogVisible(boolean visible) {
        if (visible) {
            if (progersssDialog == null) {
                progersssDialog = new MyProgersssDialog_car(getActivity());
            }
            if (!progersssDialog.isShowing()) {
                progersssDialog.show();
            }
        } else if (progersssDialog != null && progersssDialog.isShowing()) {
            progersssDialog.dismiss();
        }
    }

    public void setNoDataViewVisible(boolean visible) {
        mView.findViewById(R.id.layout_no_data).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param type 1 无网络，3 服务器错误，4 异常
     */
    public void setNoDataViewShow(int type) {
        // Only 1 and 3 get their own text. Every other value, including 2 and 4, falls to the
        // load-failed text; for example, type 4 shows "加载失败，点击重试".
        TextView textView = (TextView) mView.findViewById(R.id.tv_no_data);
        if (type == 1) {
            textView.setText("网络不可用，点击重试");
        } else if (type == 3) {
            textView.setText("服务器开小差了，点击重试");
        } else {
            textView.setText("加载失败，点击重试");
        }
        View noDataView = mView.findViewById(R.id.layout_no_data);
        // Each call replaces the previous listener. A tap hides the prompt before calling reload,
        // so a reload that fails again can call this method to bring it back.
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoDataViewVisible(false);
                reload();
            }
        });
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * 标题栏
     */
    public static class BaseViewModel {
        public TextView tv_title;
        public ImageView backView;
        public View titleBar;

        public BaseViewModel(View root) {
            titleBar = root.findViewById(R.id.title_bar);
            tv_title = (TextView) root.findViewById(R.id.tv_title);
            backView = (ImageView) root.findViewById(R.id.iv_back);
        }

        public void setBackViewVisibility(boolean visible) {
            backView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setViewTopBackgroundColor(int color) {
            titleBar.setBackgroundColor(color);
        }

        public void setBackView(int drawableRes) {
            backView.setImageResource(drawableRes);
        }

        public void setTitleTxtColor(int color) {
            tv_title.setTextColor(color);
        }
    }
}
