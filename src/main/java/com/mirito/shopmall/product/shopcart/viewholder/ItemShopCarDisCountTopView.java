/*
 * Binds the header row of a full-reduction group. It shows the reduction description and a link
 * whose label depends on whether reduceAmount is above zero. Clicking the link asks the fragment
 * to show more products for the group's discountId. The link is hidden when groupRo has an empty
 * companyId.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.view.View;
import android.widget.TextView;

import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.adapters.CommonShopCarAdapter;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartDiscountModel;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.viewitem.ItemShopCart;

import java.math.BigDecimal;

/**
 * 购物车满减分组顶部View
 */
public class ItemShopCarDisCountTopView extends ItemShopCart {

    private TextView descView;
    private TextView viewMoreView;

    public ItemShopCarDisCountTopView(View rootView) {
        super(rootView);

        descView = rootView.findViewById(R.id.tv_discount_desc);
        viewMoreView = rootView.findViewById(R.id.tv_view_more);
    }

    public void bindDiscount(final ShopCartDiscountModel discountModel, final CommonShopCarAdapter adapter, final
    CommonShopCarFragment fragment) {

        descView.setText(discountModel.reduceVo.description);

        viewMoreView.setVisibility(View.VISIBLE);
        // compareTo is used because BigDecimal.equals also compares scale; with compareTo, 0.00
        // counts as zero and gets the "去凑单" label.
        if (discountModel.reduceVo.reduceAmount.compareTo(BigDecimal.ZERO) > 0) {
            viewMoreView.setText("再逛逛  >");
        } else {
            viewMoreView.setText("去凑单  >");
        }

        viewMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // discountModel.groupRo.discountVO is read at click time, so the click uses
                // whatever it holds then.
                fragment.viewMoreFullReduceProducts(discountModel.groupRo.discountVO.discountId);
            }
        });

        // Hiding happens after the visible state and listener are set; when groupRo is null this
        // check is skipped and the link stays visible.
        if (discountModel.groupRo != null && StringUtil.isEmpty(discountModel
                .groupRo.companyId)) {
            viewMoreView.setVisibility(View.GONE);
        }
    }
}
