/*
 * Shows or hides the gather strip on one cart row, using the data in the product's
 * skuVO.productCanGatherCountVo. bindData hides the strip when the product is null, unchecked or
 * has no gather data. Otherwise it picks one of three messages by comparing gatherCount with
 * buyCount, and points the go-gather button at the fragment's onGotoGatherClick. isGatherVisible
 * reads back whatever visibility the last bindData set, so it only means something after a bind.
 */
package com.mirito.shopmall.product.shopcart.viewholder;

import android.view.View;
import android.widget.TextView;

import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.fragment.CommonShopCarFragment;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.lantarix.util.Tools;

/**
 * 购物车凑单view
 */
public class ItemGatherLayout {

    private View gatherLayout;
    private TextView gatherText;
    private View goGatherButton;

    /**
     * The view must contain the gatherTxt, gatherLayout and goGatherView ids; if any is missing,
     * its field stays null and bindData throws when it touches it.
     */
    public ItemGatherLayout(View view) {
        this.gatherText = view.findViewById(R.id.gatherTxt);
        this.gatherLayout = view.findViewById(R.id.gatherLayout);
        this.goGatherButton = view.findViewById(R.id.goGatherView);
    }

    public void bindData(final ShopCartProductModel product, final CommonShopCarFragment fragment) {

        // The null check on product runs before any skuVO access. product.skuVO itself is not
        // checked, so it must be non-null for any checked product.
        if (product == null ||
                product.skuVO.productCanGatherCountVo == null ||
                !product.checked) {
            this.gatherLayout.setVisibility(View.GONE);

            return;
        }

        this.gatherLayout.setVisibility(product.skuVO.productCanGatherCountVo.showGather ? View.VISIBLE : View.GONE);

        // The button is set back to visible on every bind because the fully gathered branch below
        // hides it, and the same views can be bound again for a different state.
        this.goGatherButton.setVisibility(View.VISIBLE);

        if (product.skuVO.productCanGatherCountVo.showGather) {
            String text = "";
            //可凑单数为0
            if (product.skuVO.productCanGatherCountVo.gatherCount == 0) {
                text = "另购商品金额满" + Tools.formatDouble(product.skuVO.productCanGatherCountVo.getAllGatherAmount) + "元，即可享受凑单价，省" +
                        Tools.formatDouble(product.skuVO.productCanGatherCountVo.gatherSaveAmount) + "元，还差"
                        + Tools.formatDouble(product.skuVO.productCanGatherCountVo.getGatherOtherAmount) + "元";
            } else if (product.skuVO.productCanGatherCountVo.gatherCount < product.skuVO.buyCount &&
                    product.skuVO.productCanGatherCountVo.gatherCount > 0) {
                //可凑单数大于0且小于购买数
                text = product.skuVO.productCanGatherCountVo.getGatherCountDesc() + "已享受凑单价，再购指定产品" +
                        Tools.formatDouble(product.skuVO.productCanGatherCountVo.getGatherOtherAmount) + "元，" +
                        "剩余" + product.skuVO.productCanGatherCountVo.getCannotGatherCountDesc() + "即可享受凑单价，省"
                        + Tools.formatDouble(product.skuVO.productCanGatherCountVo.gatherSaveAmount) + "元";
            } else if (product.skuVO.productCanGatherCountVo.gatherCount == product.skuVO.buyCount) {
                //已全部凑单
                text = product.skuVO.productCanGatherCountVo.getGatherCountDesc() + "已享受凑单价，" + "已省"
                        + Tools.formatDouble(product.skuVO.productCanGatherCountVo.gatherSaveAmount) + "元";
                this.goGatherButton.setVisibility(View.GONE);
            }
            this.gatherText.setText(text);

            // 去凑单
            this.goGatherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onGotoGatherClick(product.skuVO.specialAreaId,
                            false,
                            0,
                            product.skuVO.productCanGatherCountVo.getGatherOtherAmount);
                }
            });
        } else {
            this.gatherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 凑单是否显示
     *
     * @return true 显示
     */
    public boolean isGatherVisible() {
        return this.gatherLayout.getVisibility() == View.VISIBLE;
    }

}
