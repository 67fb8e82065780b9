/*
 * Loads one page of recommended products for a given target and special area. The result goes to
 * an OnRecommendProductListListener. The request asks for 20 items per page and the response is
 * parsed as RSQueryProductList. Its data and totalPages go to onProductsLoaded. onFinished is
 * raised separately from the callback's after hook, so callers should reset loading state there
 * rather than in onProductsLoaded.
 */
package com.mirito.shopmall.product.shopcart.presenter;

import android.content.Context;

import com.ejiupi2.common.callback.ModelCallBackTest;
import com.ejiupi2.common.rqbean.base.RQDataPage;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.RSQueryProductList;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.productnew.model.RecommendListBean;

import java.util.ArrayList;

import okhttp3.Request;

public class RecommendProductListPresenter {

    // 推荐页面开放类型
    public enum RecommendType {
        /**
         * Each constant carries its integer code in type. The codes are not contiguous (订单提交结果页 is
         * 9), so use type rather than ordinal().
         */
        产品详情(0),
        产品搜索(1),
        购物车(2),
        优惠特价(3),
        订单提交结果页(9);

        public int type;

        RecommendType(int type) {
            this.type = type;
        }
    }

    private Context context;

    public RecommendProductListPresenter(Context context) {
        this.context = context;
    }

    public void loadRecommendProducts(int page, int recommendTarget, String specialAreaId,
                                      final OnRecommendProductListListener listener) {
        // Page size is fixed at 20, and page is passed through unchanged.
        RQDataPage rqDataPage = new RQDataPage(context, 20, page);
        rqDataPage.data = new RecommendListBean();
        ((RecommendListBean) rqDataPage.data).recommendTarget = recommendTarget;
        ((RecommendListBean) rqDataPage.data).specialAreaId = specialAreaId;

        ApiUtils.post(context, ApiUrls.获取推荐产品列表.getUrl(context), rqDataPage, new ModelCallBackTest(context, false) {

            @Override
            public void before(Request request) {

            }

            @Override
            public void after() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            // Makes the callback parse the response into RSQueryProductList, which is what lets
            // onSuccess cast rs to that type.
            @Override
            protected Class<?> getModleClass() {
                return RSQueryProductList.class;
            }

            @Override
            public void onSuccess(RSBase rs) {
                RSQueryProductList res = (RSQueryProductList) rs;
                if (res != null && listener != null) {
                    listener.onProductsLoaded(res.data, res.totalPages);
                }
            }
        });
    }

    /**
     * Both callbacks may be skipped: every call is guarded by a null check on the listener, and
     * onProductsLoaded also needs a non-null response.
     */
    public interface OnRecommendProductListListener {

        void onProductsLoaded(ArrayList<ProductSkuVO> data, int totalPages);

        void onFinished();

    }
}
