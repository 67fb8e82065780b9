/*
 * Shows shop coupons in a bottom sheet that takes 70% of the screen height. The sheet pages
 * through them 60 at a time with pull-to-refresh and load-more. The caller passes the shop id list
 * through setCouponList, which starts a page-1 fetch through the presenter. The presenter answers
 * through onCouponsLoaded or onObtainError, and both stop the spinners and re-enable the optional
 * targetView. The dialog makes itself visible only when page 1 arrives with coupons, and closes
 * with a toast when page 1 is empty. Taps on a coupon come from the adapter, which asks the
 * presenter to claim it or routes to a product search for it.
 */
package com.mirito.shopmall.product.shopcart.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rqbean.base.RQDatasPage;
import com.ejiupi2.common.rsbean.SearchProductsDatas;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.widgets.BaseDialog;
import com.ejiupi2.common.widgets.LoadMoreRecyclerView;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.ShopCartDealerCouponsObtainsAdapter;
import com.mirito.shopmall.product.shopcart.presenter.ShopCartDealerCouponsObtainPresenter;
import com.mirito.shopmall.product.shopcart.rsbean.ShopCartDealerCoupons;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家优惠券领取弹窗
 * <p>
 * Bottom-sheet dialog listing shop coupons; it is shown only after the first page of coupons
 * arrives, and closes itself when that first page is empty.
 */

public class ShopCartDealerCouponsObtainsDialog extends BaseDialog implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, ShopCartDealerCouponsObtainsAdapter.OnDealerCouponsGetListener, ShopCartDealerCouponsObtainPresenter.OnDealerCouponsObtainListener {
    public SwipeToLoadLayout swipeLayout;
    public ImageView closeButton;
    private LoadMoreRecyclerView recyclerView;
    private ShopCartDealerCouponsObtainsAdapter adapter;
    /**
     * Shared paging state: the refresh and load-more handlers and both result callbacks read and
     * change currentPage here, and datas holds the shop ids that setCouponList supplies.
     */
    public RQDatasPage<List<String>> pageData;
    private ShopCartDealerCouponsObtainPresenter presenter;
    /**
     * Optional view that is re-enabled whenever a fetch finishes or fails; it stays null when the
     * one-argument constructor is used.
     */
    private TextView targetView;

    public ShopCartDealerCouponsObtainsDialog(Context context, TextView targetView) {
        this(context);
        this.targetView = targetView;
    }

    public ShopCartDealerCouponsObtainsDialog(Context context) {
        super(context);
        presenter = new ShopCartDealerCouponsObtainPresenter(context, this);

        // The 60 here matches the page size set on the list in initViews.
        pageData = new RQDatasPage(context, 60, 1);
    }


    @Override
    protected float setAlpha() {
        return 1f;
    }

    @Override
    protected int setContentView() {
        return R.layout.shopcart_dialog_obtain_coupons;
    }

    @Override
    protected void initViews(Window window) {

        closeButton = window.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        swipeLayout = window.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        recyclerView = window.findViewById(R.id.swipe_target);
        // Kept equal to the 60 given to pageData in the constructor, so the list's paging agrees
        // with the request.
        recyclerView.setPageSize(60);

        // recyclerView must already be found, because createDelegateAdapter sets its layout
        // manager and adapter; createCouponAdapter also fills the adapter field that setCouponList
        // and the callbacks use later.
        DelegateAdapter delegateAdapter = createDelegateAdapter();
        delegateAdapter.a(createCouponAdapter());

    }

    /**
     * 设置数据
     *
     * @param couponList
     */
    public void setCouponList(List<String> couponList) {
        // A fresh list replaces any earlier ids; a null input leaves it empty rather than null.
        // adapter must exist, so call this only after initViews has run.
        pageData.datas = new ArrayList<String>();
        if (couponList != null) {
            pageData.datas.addAll(couponList);
        }
        adapter.setShopIds(couponList);
        onRefresh();
    }

    private DelegateAdapter createDelegateAdapter() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);

        return delegateAdapter;
    }

    private ShopCartDealerCouponsObtainsAdapter createCouponAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        adapter = new ShopCartDealerCouponsObtainsAdapter(context, linearLayoutHelper);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // The multiplication comes first so integer division loses little; for example 1999 * 7 /
        // 10 gives 1399, where 1999 / 10 * 7 would give 1393.
        return SCREEN_HEIGHT * 7 / 10;
    }


    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            this.dissMiss();
        }
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    //////////////////////////////////////// 刷新、加载更多 ////////////////////////////////////////
    @Override
    public void onLoadMore() {
        if (presenter != null) {
            // The page number is advanced before the request, and onObtainError rolls it back if
            // the request fails.
            pageData.currentPage++;
            presenter.fetchCoupons(pageData);
        }
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            // A refresh always restarts from page 1, which is what onCouponsLoaded uses to decide
            // whether to show the dialog or close it.
            pageData.currentPage = 1;
            presenter.fetchCoupons(pageData);
        }
    }

    @Override
    public void onCouponsLoaded(List<ShopCartDealerCoupons> coupons) {
        stopRefreshing();
        if (targetView != null) {
            targetView.setEnabled(true);
        }
        // An empty later page only ends loading. An empty page 1 means there is nothing at all to
        // claim, so the dialog is dismissed.
        if (coupons == null || coupons.isEmpty()) {
            if (pageData != null && pageData.currentPage == 1) {
                ToastUtils.show(context, "暂无可领取优惠券");
                dissMiss();
            }
            return;
        }
        // The flag passed here is true only for page 1.
        adapter.addCoupons(coupons, pageData.currentPage == 1);
        adapter.notifyDataSetChanged();

        // The dialog is shown only on the first non-empty page, so a caller can create it and call
        // setCouponList without calling show itself.
        if (pageData != null && pageData.currentPage == 1 && !this.isShowing()) {
            show();
        }

    }

    @Override
    public void onObtainError(int errorCode) {
        // Example: a failed load-more from page 3 sets currentPage back to 2, so the next
        // load-more asks for page 3 again; a failed refresh stays on page 1.
        if (pageData.currentPage > 1) {
            pageData.currentPage--;
        }
        stopRefreshing();
        if (targetView != null) {
            targetView.setEnabled(true);
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * 优惠券领取回调
     *
     * @param couponId 优惠券id
     */
    @Override
    public void onObtained(String couponId) {
        // The adapter updates the entry with this id so the list reflects the claim.
        adapter.markCouponReceived(couponId);
    }

    @Override
    public void onCouponReceive(String couponId) {
        if (presenter != null) {
            // The claim is sent through the presenter.
            presenter.obtainCoupon(couponId);
        }
    }

    @Override
    public void onCouponUsed(ShopCartDealerCoupons coupon) {
        SearchProductsDatas searchProductsDatas = new SearchProductsDatas.Builder()
                .mMoreType(3)
                .mTemplateId(StringUtil.valueOf(coupon.couponTemplateId))
                .build();
        searchProductsDatas.isCoupon = true;
        // The special area id is copied only when it is non-empty; otherwise the value the builder
        // left stays in place.
        if (!StringUtil.isEmpty(coupon.speacialAreaId)) {
            searchProductsDatas.specialAreaId = coupon.speacialAreaId;
        }
        searchProductsDatas.amount = coupon.amount;
        searchProductsDatas.mMinOrderMoney = coupon.useOrderAmountFrom;
        searchProductsDatas.couponType = coupon.couponType;
        // The search parameters are sent as UTF-8 JSON inside the route string, and the router
        // opens the search page from that string.
        String url = String.format(RouterRules.CI_START_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(searchProductsDatas));
        EjiupiRouter.getClient(context).build(url).navigate();
    }
}
