/*
 * Fetches a time-limited promotion by id, then opens the product detail page for a sku under that
 * promotion. loadPromotion posts the promotion id. On a successful response with data, it passes
 * the promotion and the server's serviceTime to openProductDetail, which builds a ProductDetail,
 * serializes it into the router URL and navigates. computeTimeState decides whether the promotion
 * has not started, is running or has ended by comparing that time with the promotion's begin and
 * end dates.
 */
package com.mirito.shopmall.product.shopcart.presenter;

import android.content.Context;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.callback.ModelCallBackTest;
import com.ejiupi2.common.pmodel.ProductDetail;
import com.ejiupi2.common.rsbean.RSGetTimelimitPromotion;
import com.ejiupi2.common.rsbean.TimelimitPromotionRO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.widgets.TimeCountDownTextView;
import com.ejiupi2.person.activity.request.RQDataBase;
import com.landingtech.tools.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 限时惠商品Presenter
 */
public class TimeLimitProductPresenter {

    private Context context;

    public TimeLimitProductPresenter(Context context) {
        this.context = context;
    }

    public void loadPromotion(final String promotionId, final String skuId, final String imgUrl) {
        String url = ApiUrls.获取限时惠活动详情.getUrl(context);
        // The request is sent only when the configured URL starts with http. Otherwise the method
        // does nothing and no page opens.
        if (url.startsWith("http")) {
            RQDataBase request = new RQDataBase(context);
            request.data = promotionId;
            ApiUtils.post(context, url, request, new ModelCallBackTest(context, false) {

                @Override
                protected Class<?> getModleClass() {
                    return RSGetTimelimitPromotion.class;
                }

                // A response without data opens nothing. serviceTime is taken from the response,
                // so the state is judged by server time rather than the device clock.
                public void onSuccess(RSBase result) {
                    RSGetTimelimitPromotion promotionResult = (RSGetTimelimitPromotion) result;
                    if (promotionResult != null && promotionResult.data != null) {
                        TimelimitPromotionRO promotionRO = promotionResult.data;
                        openProductDetail(promotionRO, promotionId, skuId, imgUrl, result.serviceTime);
                    }
                }
            });
        }
    }


    private void openProductDetail(TimelimitPromotionRO promotion, String promotionId, String skuId, String imgUrl, String serviceTime) {
        ProductDetail productDetail = new ProductDetail.Builder().mSkuId(skuId)
                .mImgUrl(imgUrl)
                .mSaleType(promotion.promotionType)
                .mSaleId(promotionId)
                .mSaleName(promotion.name)
                .mSaleState(promotion.state)
                .mSaleTimeState(computeTimeState(promotion, serviceTime))
                .mSaleTimeShow(promotion.showCountdownTime)
                .mStartTime(promotion.beginDate)
                .mEndTime(promotion.endDate)
                .enjoyUserLevelDiscount(promotion.enjoyUserLevelDiscount)
                .build();
        // The ProductDetail is serialized by ShopCartStringUtil.getUTF8Json and placed in the
        // first slot of the route pattern, with an empty string for the second.
        String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(productDetail), "");
        EjiupiRouter.getClient(context).build(url).navigate();
    }

    /**
     * 计算时间状态
     */
    private int computeTimeState(TimelimitPromotionRO promotion, String serviceTime) {
        // 未开始 is both the default and the result when any of the three strings fails to parse with
        // the yyyy-MM-dd HH:mm:ss pattern.
        int saleTimeState = TimeCountDownTextView.ActiveTimeState.未开始.state;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (StringUtil.isEmpty(serviceTime)) {
            // Without a server time the device clock is used, formatted so that it parses with the
            // same pattern.
            serviceTime = sdf.format(new Date());
        }

        try {
            long now = sdf.parse(serviceTime).getTime();
            long endDate = sdf.parse(promotion.endDate).getTime();
            long beginDate = sdf.parse(promotion.beginDate).getTime();
            // Both bounds are inclusive: a now equal to endDate still counts as 进行中, and one
            // second later it is 已结束.
            if (now < beginDate) {
                saleTimeState = TimeCountDownTextView.ActiveTimeState.未开始.state;
            } else if (now >= beginDate && now <= endDate) {
                saleTimeState = TimeCountDownTextView.ActiveTimeState.进行中.state;
            } else {
                saleTimeState = TimeCountDownTextView.ActiveTimeState.已结束.state;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return saleTimeState;
    }
}
