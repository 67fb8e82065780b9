/*
 * Backs the list in the cart's long-press popup, with one row per SKU showing its name, price,
 * spec and count. setProductSkus swaps the list and redraws every row, and a null list shows no
 * rows. Each bind also stores its holder in a map by position, so getCachedViewHolder can later
 * return the holder last bound at position 0.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车长按时展示的提示框列表
 */
public class CartProductPopRecyclerAdapter extends
        RecyclerView.Adapter<CartProductPopRecyclerAdapter.CartViewHolder> {
    private List<ShopCartShopCarProductSkuVO> productSkus;
    public class CartViewHolder extends RecyclerView.ViewHolder {
        private TextView brandName;
        private TextView brandPrice;
        private TextView specText;
        public RelativeLayout contentView;
        private TextView countText;

        public CartViewHolder(View itemView) {
            super(itemView);
            brandName = itemView.findViewById(R.id.brand_name);
            brandPrice = itemView.findViewById(R.id.brand_price);
            specText = itemView.findViewById(R.id.spec);
            countText = itemView.findViewById(R.id.num);
            contentView = itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Keyed by adapter position. A rebind at the same position overwrites the entry, and entries
     * are not cleared when the list is replaced.
     */
    private Map<Integer, CartViewHolder> viewHolderCache = new HashMap<>();
    private Context context;

    public CartProductPopRecyclerAdapter(Context context) {

        this.context = context;
    }


    public void setProductSkus(List<ShopCartShopCarProductSkuVO> productSkus) {
        this.productSkus = productSkus;

        notifyDataSetChanged();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        bindProduct(holder, position);
    }


    public CartViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.shopcart_item_cart_long_press_pop, parent, false);
        return new CartViewHolder(view);
    }

    public CartViewHolder getCachedViewHolder() {
        // Null until position 0 has been bound at least once.
        return viewHolderCache.get(0);
    }


    public void bindProduct(CartViewHolder holder, int position) {
        final ShopCartShopCarProductSkuVO cartProductSku = productSkus.get(position);

        String brandName;
        // Sale mode is checked before stock state, so a cooperating SKU that is also presale gets
        // only the 【合作】 prefix.
        if (ApiConstants.ProductSaleMode.合作.model == cartProductSku.saleMode) {

            brandName = "【合作】" +cartProductSku.productName;
        } else if (cartProductSku.stockState == ApiConstants.StockState.预售.state) {

            // The presale prefix is read from a setting through a new presenter on every bind of a
            // presale row.
            brandName =new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value) + cartProductSku.productName;
        } else {
            brandName = cartProductSku.productName;
        }
        holder.brandName.setText(brandName);
        // gatherOrderPrice is shown only when it is greater than zero; at zero or below, price is
        // shown instead, followed by " 元/" and priceunit.
        holder.brandPrice.setText((cartProductSku.gatherOrderPrice > 0 ? cartProductSku.gatherOrderPrice : cartProductSku.price) + " 元/"
                + cartProductSku.priceunit);
        holder.specText.setText(cartProductSku.specName);
        // The count and its unit come from the SKU's own count-view methods, after an "x" prefix.
        holder.countText.setText("x"+cartProductSku.getBuyCountForCountView()
                + cartProductSku.getUnitAfterCountView());
        viewHolderCache.put(position, holder);

    }
    @Override
    public int getItemCount() {
        return productSkus == null ? 0 : productSkus.size();
    }
}
