/*
 * Lists dealer coupons in a vlayout section, grouped by shop and ordered by each shop's position
 * in shopIds. setShopIds must be called before addCoupons, because the sort runs only when coupons
 * are added. The shop name header is shown on the first coupon of each run of equal shopId. The
 * button sends a receive request for a coupon not yet received and a use request for a received
 * one. markCouponReceived marks every coupon of a promotion as received and lowers its remaining
 * count on the device.
 */
package com.mirito.shopmall.product.shopcart.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.ejiupi2.productnew.adapter.BaseAdapter;
import com.ejiupi2.productnew.adapter.viewholder.BaseViewHolder;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.rsbean.ShopCartDealerCoupons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopCartDealerCouponsObtainsAdapter extends BaseAdapter {
    private Context context;
    private List<ShopCartDealerCoupons> coupons;
    private LayoutHelper layoutHelper;
    /**
     * Package-visible and read when a click happens, so a listener set after binding still
     * receives clicks.
     */
    OnDealerCouponsGetListener listener;
    /**
     * Supplies the shop order that addCoupons sorts by.
     */
    private List<String> shopIds;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast holds.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ShopCartDealerCouponsObtainsAdapter(Context context, LayoutHelper layoutHelper) {
        super(layoutHelper);
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.coupons = new ArrayList();
        this.shopIds = new ArrayList();
    }

    /**
     * The list of an earlier call is left as the caller has it; a non-null argument replaces the
     * reference, so later changes to the caller's list show up here, and null leaves no ids.
     */
    public void setShopIds(List<String> shopIds) {
        this.shopIds = new ArrayList();
        if (shopIds != null) {
            this.shopIds = shopIds;
        }
    }

    public void addCoupons(List<ShopCartDealerCoupons> coupons, boolean clear) {
        if (clear) {
            this.coupons.clear();
        }
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
        // The sort runs again on every add. Shops with the same id compare as 0 and are otherwise
        // ordered by their place in shopIds. A shop missing from shopIds gets -1 and sorts first;
        // two such shops compare as 0.
        Collections.sort(this.coupons, new Comparator<ShopCartDealerCoupons>() {
            @Override
            public int compare(ShopCartDealerCoupons first, ShopCartDealerCoupons next) {
                if (TextUtils.equals(next.shopId, first.shopId)) {
                    return 0;
                }
                return Integer.compare(ShopCartDealerCouponsObtainsAdapter.this.shopIds.indexOf(first.shopId), ShopCartDealerCouponsObtainsAdapter.this.shopIds.indexOf(next.shopId));
            }
        });
    }

    /**
     * Changes every coupon with the given promotionId, comparing with equals called on each
     * coupon's own promotionId. Example: a coupon with surplusCount 3 shows 2 after the call, and
     * its button switches to the use label.
     */
    public void markCouponReceived(String promotionId) {
        for (ShopCartDealerCoupons coupon : coupons) {
            if (coupon.promotionId.equals(promotionId)) {
                coupon.alreadyReceived = true;
                coupon.surplusCount--;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, so every row uses the same layout.
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcart_item_dealer_coupons_obtain, parent, false));
    }

    public void bindItemViewHolder(BaseViewHolder holder, final int position) {
        if (position >= 0 && position < coupons.size() && coupons.get(position) != null) {
            RecyclerViewItemHolder viewHolder = (RecyclerViewItemHolder) holder;
            // Example: shops A, A, B at positions 0, 1 and 2 show headers at 0 and 2.
            boolean needShowHeader = (position == 0 || !isSameShopAsPrevious(position));
            viewHolder.bind(coupons.get(position), needShowHeader);
        }
    }

    /**
     * Returns false for position 0 and for any position out of range.
     */
    public boolean isSameShopAsPrevious(int position) {
        if (position > 0 && position < coupons.size()) {
            return TextUtils.equals(coupons.get(position).shopId, coupons.get(position - 1).shopId);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public void setListener(OnDealerCouponsGetListener listener) {
        this.listener = listener;
    }

    public interface OnDealerCouponsGetListener {
        void onCouponUsed(ShopCartDealerCoupons coupon);
        void onCouponReceive(String couponModelId);
    }

    class RecyclerViewItemHolder extends BaseViewHolder {
        public TextView amountText;
        public TextView useDescText;
        public TextView descText;
        public TextView timeText;
        public TextView lessCountText;
        public View useLimitLayout;
        public TextView useLimitText;
        public View dealerNameLayout;
        public TextView dealerNameText;
        public Button getButton;
        public ImageView overImage;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.tv_amount);
            useDescText = itemView.findViewById(R.id.tv_use_desc);
            descText = itemView.findViewById(R.id.tv_desc);
            timeText = itemView.findViewById(R.id.tv_time);
            getButton = itemView.findViewById(R.id.btn_get);
            lessCountText = itemView.findViewById(R.id.tv_less_count);
            overImage = itemView.findViewById(R.id.img_get_over);
            useLimitLayout = itemView.findViewById(R.id.layout_useLimitDesc);
            useLimitText = itemView.findViewById(R.id.tv_useLimitDesc);
            dealerNameLayout = itemView.findViewById(R.id.layout_dealer_name);
            dealerNameText = itemView.findViewById(R.id.tv_dealer_name);
        }

        private void bind(final ShopCartDealerCoupons coupon, boolean needShowHeader) {
            useLimitLayout.setVisibility(StringUtil.b(coupon.useLimitDesc) ? View.GONE : View.VISIBLE);
            useLimitText.setText(StringUtil.a(coupon.useLimitDesc));
            dealerNameText.setText(coupon.shopName);
            dealerNameLayout.setVisibility(needShowHeader ? View.VISIBLE : View.GONE);
            amountText.setText(coupon.getAmount());
            useDescText.setText(coupon.getUseDesc(mContext));
            descText.setText(coupon.couponDesc);
            timeText.setText((coupon.effectDate + "-" + coupon.expireDate));
            // The two labels mean go use and receive now; the button's background and text colour
            // follow the same alreadyReceived flag.
            getButton.setText(coupon.alreadyReceived ? "去使用" : "立即领取");
            getButton.setBackgroundResource(coupon.alreadyReceived ? com.landingtech.ejiupi2.R.drawable.selector_dealer_coupon_get_bg_use : com.landingtech.ejiupi2.R.drawable.selector_dealer_coupon_get_bg);
            int textColor = mContext.getResources().getColor(R.color.white_v2);
            int disabledTextColor = mContext.getResources().getColor(R.color.white_disabled_v2);
            getButton.setTextColor(coupon.alreadyReceived ? disabledTextColor : textColor);
            lessCountText.setText("仅剩" + coupon.surplusCount + "张");
            bindStatusImage(coupon);
            amountText.setBackgroundResource((coupon.surplusCount <= 0) ? R.drawable.icon_huiyuandengjihui : R.drawable.ic_dealer_coupon_amount_bg);
            // Example: with warningNum 5, a coupon not yet received shows this text when
            // surplusCount is 3 but not when it is 6 or 0; INVISIBLE keeps its space in the
            // layout.
            lessCountText.setVisibility((!coupon.alreadyReceived && coupon.surplusCount > 0 && coupon.surplusCount <= coupon.warningNum) ? View.VISIBLE : View.INVISIBLE);
            // Once no coupons remain the button is hidden, still taking its space, even when the
            // coupon was already received.
            getButton.setVisibility((coupon.surplusCount > 0) ? View.VISIBLE : View.INVISIBLE);
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A received coupon passes the whole object to onCouponUsed; otherwise only
                    // its promotionId goes to onCouponReceive.
                    if (listener != null && coupon != null) {
                        if (coupon.alreadyReceived) {
                            listener.onCouponUsed(coupon);
                        } else {
                            listener.onCouponReceive(coupon.promotionId);
                        }
                    }
                }
            });
        }

        /**
         * The sold-out image applies only to coupons not yet received. A received coupon shows the
         * received image whatever its count. In every other case the image is hidden, so a
         * recycled row drops an image from its earlier coupon.
         */
        private void bindStatusImage(ShopCartDealerCoupons coupon) {
            if (!coupon.alreadyReceived && coupon.surplusCount <= 0) {
                overImage.setVisibility(View.VISIBLE);
                overImage.setImageResource(com.landingtech.ejiupi2.R.drawable.icon_yilingwanzhang);
            } else if (coupon.alreadyReceived) {
                overImage.setVisibility(View.VISIBLE);
                overImage.setImageResource(com.landingtech.ejiupi2.R.drawable.ic_order_submit_coupon_yilingqu);
            } else {
                overImage.setVisibility(View.GONE);
            }
        }
    }
}
