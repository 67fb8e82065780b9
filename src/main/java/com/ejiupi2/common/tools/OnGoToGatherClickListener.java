/*
 * Click listener that opens a product search screen for one column through the router. It passes
 * the search data, holding the column id, the selected amount and a minimum order amount, and the
 * column object, each through ShopCartStringUtil.getUTF8Json.
 */
package com.ejiupi2.common.tools;

import android.content.Context;
import android.view.View;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.SearchProductsDatas;

/**
 * 去凑单：打开该专区的商品列表，带上已选金额和凑够起送还差的金额
 */
public class OnGoToGatherClickListener implements View.OnClickListener {

    private Context context;
    private String columnId;
    /**
     * Amount already selected in this column.
     */
    private double currentAmount;
    /**
     * Amount still needed, added to currentAmount to form the minimum order amount.
     */
    private double canBuyAmount;
    private PurchaseColumnListVO column;

    public OnGoToGatherClickListener(Context context, String columnId, double currentAmount, double canBuyAmount,
                                     boolean isCanGetPerPel, PurchaseColumnListVO column, int refType) {
        this.context = context;
        this.columnId = columnId;
        this.currentAmount = currentAmount;
        this.canBuyAmount = canBuyAmount;
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        SearchProductsDatas datas = new SearchProductsDatas(-1);
        datas.specialAreaId = columnId;
        datas.mCurrentSelectAmount = currentAmount;
        // The minimum is what is already selected plus what is still needed; for example, 80
        // selected and 20 to go gives 100.
        datas.mMinOrderMoney = currentAmount + canBuyAmount;
        // When column is null, null is passed as the second format argument in place of its JSON.
        String url = String.format(RouterRules.CI_START_OTHER_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(datas),
                column == null ? null : ShopCartStringUtil.getUTF8Json(column), true);
        EjiupiRouter.getClient(context).build(url).navigate();
    }
}
