/*
 * Loads the coupon list for the cart's dealers and claims a single coupon, reporting both through
 * one OnDealerCouponsObtainListener supplied at construction. fetchCoupons forwards the server's
 * list or the failure status, then toasts the server's message. obtainCoupon shows a progress
 * dialog while its request runs when the context is a BaseActivity.
 */
package com.mirito.shopmall.product.shopcart.presenter;

import android.content.Context;
import android.widget.Toast;

import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.rqbean.base.RQDatasPage;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseDataList;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.rsbean.ShopCartDealerCoupons;

import java.util.List;

public class ShopCartDealerCouponsObtainPresenter {
    private Context context;
    private OnDealerCouponsObtainListener listener;

    public ShopCartDealerCouponsObtainPresenter(Context context, OnDealerCouponsObtainListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * The caller builds the paged request. The list handed to onCouponsLoaded is result.data,
     * passed on without filtering.
     */
    public void fetchCoupons(RQDatasPage<List<String>> request) {
        ApiUtils.post(context, ApiUrls.获取购物车优惠券列表.getUrl(context), request, new BaseModelCallback<RSBaseDataList<ShopCartDealerCoupons>>() {
            @Override
            public void success(RSBase result) {
                handleResult((RSBaseDataList<ShopCartDealerCoupons>) result);
            }

            public void handleResult(RSBaseDataList<ShopCartDealerCoupons> result) {
                if (listener != null) {
                    listener.onCouponsLoaded(result.data);
                }
            }

            // The listener is told before the toast. The toast shows the server's desc when
            // present, otherwise a fixed text.
            public void failed(int status, Exception e, RSBase result) {
                if (listener != null) {
                    listener.onObtainError(status);
                }
                String message = "获取优惠券失败";
                if (result != null && !StringUtil.isEmpty(result.desc)) {
                    message = result.desc;
                }
                ToastUtils.show(context, message);
            }

        });
    }

    public void obtainCoupon(final String couponId) {
        // The dialog is toggled only for a BaseActivity context, and after() hides it again once
        // the request ends.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setProgersssDialogVisible(true);
        }
        RequestParams request = new RequestParams(context, couponId);
        ApiUtils.post(context, ApiUrls.领取店铺优惠券.getUrl(context), request, new BaseModelCallback<RSBase>() {
            public void after() {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setProgersssDialogVisible(false);
                }
            }

            // Only success is handled here, and onObtained receives the same couponId that was
            // posted.
            public void success(RSBase result) {
                if (listener != null) {
                    listener.onObtained(couponId);
                }
                Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnDealerCouponsObtainListener {
        void onCouponsLoaded(List<ShopCartDealerCoupons> coupons);

        void onObtained(String couponId);

        void onObtainError(int errorCode);
    }
}
