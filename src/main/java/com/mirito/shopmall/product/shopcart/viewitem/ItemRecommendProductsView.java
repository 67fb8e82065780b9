/*
 * Shows one recommended product SKU and handles its two actions. bind stores the SKU, fills the
 * name, price, promotion icon and tags, then calls refreshStockStyle to restyle the row by stock
 * state; until bind runs, productSku is null and both clicks do nothing. A row click opens product
 * detail through the router, with the SKU encoded as JSON in the url. A cart-icon click adds the
 * SKU to the cart through a new ShopCarPresenter and reports the result to
 * OnItemRecommendProductsViewListener with the current cartFlag.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.pmodel.ProductDetail;
import com.ejiupi2.common.rsbean.DiscountInfo;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.widgets.FlowLayout;
import com.ejiupi2.common.widgets.ProductNameTextView;
import com.landingtech.ejiupi2.R;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.product.shopcart.presenter.ShopCarPresenter;
import com.lantarix.util.Tools;
import com.yjp.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ItemRecommendProductsView {

    private ImageView productImage;
    private ProductNameTextView nameView;
    private TextView priceFrontView;
    private TextView priceBehindView;
    private ImageView cartIcon;
    private TextView canSellCountView;
    protected ImageView gatherIcon;
    private FlowLayout tagLayout;
    private OnViewClickListener viewClickListener;
    private ProductSkuVO productSku;
    private OnItemRecommendProductsViewListener listener;
    /**
     * Passed unchanged to onCartUpdated; it stays true until setCartFlag changes it.
     */
    private boolean cartFlag = true;

    public ItemRecommendProductsView(View itemView) {
        productImage = itemView.findViewById(R.id.img_product);
        nameView = itemView.findViewById(R.id.tv_product_name);
        priceFrontView = itemView.findViewById(R.id.tv_price_front);
        priceBehindView = itemView.findViewById(R.id.tv_price_behind_and_unit);
        cartIcon = itemView.findViewById(R.id.icon_shop_cart);
        canSellCountView = itemView.findViewById(R.id.tvCanSellCount);
        gatherIcon = itemView.findViewById(R.id.iv_gather_icon);
        tagLayout = itemView.findViewById(R.id.recycler_product_tag);
        // The stock hint starts hidden; refreshStockStyle turns it on only for stock states that
        // have text to show.
        canSellCountView.setVisibility(View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productSku != null) {
                    // Only the SKU id and the image urls go into the detail request. The router
                    // url is built by formatting CI_START_PRODUCT_DETAIL_ACTIVITY with that JSON
                    // and an empty string.
                    ProductDetail productDetail = new ProductDetail.Builder().mSkuId(productSku.productSkuId)
                            .mImgUrl(productSku.imgUrl).imgsUrl(productSku.imgsUrl).build();
                    String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY,
                            ShopCartStringUtil.getUTF8Json(productDetail), "");
                    EjiupiRouter.getClient(v.getContext()).build(url).navigate();
                    // The observer is told after navigation has started, so it cannot stop the
                    // navigation.
                    if (viewClickListener != null) {
                        viewClickListener.onProductClick(productSku);
                    }
                }
            }
        });
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productSku != null) {
                    // This callback fires before the stock check, so it is reported even when the
                    // add is refused below.
                    if (viewClickListener != null) {
                        viewClickListener.onAddToCartClick(productSku);
                    }
                    List<ProductSkuVO> addList = new ArrayList<>();
                    // updatePriceData and the productType change both mutate the bound SKU itself,
                    // and both happen before the sold-out check.
                    productSku.updatePriceData();
                    productSku.productType = ApiConstants.ProductType.普通商品.type;
                    // Either the StockState.缺货 state or a sellable store count of exactly 0 stops
                    // the add and shows a toast instead.
                    if (productSku.stockState == ApiConstants.StockState.缺货.state
                            || productSku.canSellStoreCount == 0) {
                        ToastUtils.show(v.getContext(), "该商品已售罄");
                        return;
                    }

                    addList.add(productSku);
                    // A fresh presenter is made for each click. The result callback ignores rsData
                    // and only signals that the cart call finished.
                    ShopCarPresenter presenter = new ShopCarPresenter(v.getContext());
                    presenter.addSkusToCart(addList, new ShopCarPresenter.OnShopCartListener() {
                        @Override
                        public void onResult(RSBaseData rsData) {
                            if (listener != null) {
                                listener.onCartUpdated(cartFlag);
                            }
                        }
                    });
                }
            }
        });
    }

    public void bind(ProductSkuVO product) {
        productSku = product;
        ImageLoader.getInstance().loadImage(product.imgUrl, productImage);
        nameView.setShow(product);

        // The parsed price is split across two views. When it reports gone, both views are cleared
        // so a reused row shows no stale price.
        Tools.DisplayPrice price = Tools.DisplayPrice.parse(product.productPrice, 3);
        if (!price.isGone()) {
            priceFrontView.setText(price.priceIntStr);
            priceBehindView.setText(price.priceLastStr);
        } else {
            priceFrontView.setText("");
            priceBehindView.setText("");
        }

        // 初始化凑单图标显示
        DiscountInfo discount = product.discountInfo;
        // Only the 凑单活动 promotion type shows the gather icon; a null discount hides it.
        if (discount != null && discount.attendPromotionType == ApiConstants.PromotionType.凑单活动.type) {
            gatherIcon.setVisibility(View.VISIBLE);
            gatherIcon.setImageResource(R.drawable.ic_gather_icon);
        } else {
            gatherIcon.setVisibility(View.GONE);
        }

        // 设置标签
        List tagList = product.getProductTagItems(true);
        // INVISIBLE rather than GONE keeps the tag row's space when there are no tags.
        tagLayout.setVisibility(tagList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        tagLayout.setFlowLayoutTags(tagList);

        refreshStockStyle();
    }

    /**
     * Resets the cart icon and the three text colors to their default look first, so a row reused
     * from a 缺货 product loses its grey style; then it applies the per-state overrides. A stock
     * state matching none of the four branches leaves the stock hint as the previous bind set it.
     */
    private void refreshStockStyle() {
        if (productSku != null) {
            cartIcon.setImageResource(R.drawable.icon_recommend_shopcar);
            nameView.setTextColor(0xff333333);
            priceFrontView.setTextColor(0xffe53535);
            priceBehindView.setTextColor(0xffe53535);

            if (productSku.stockState == ApiConstants.StockState.充足.state) {
                canSellCountView.setVisibility(View.GONE);
                // For 充足, the hint shows promotion time text only when the SKU has an
                // attendPromotionId and getPromotionTimeAndImg returns non-null; otherwise it
                // stays hidden.
                if (productSku.discountInfo != null && !StringUtil.isEmpty(productSku.discountInfo.attendPromotionId)) {
                    SpannableString discountRuleStr = productSku.discountInfo.getPromotionTimeAndImg(canSellCountView
                            .getContext());
                    if (discountRuleStr != null) {
                        canSellCountView.setVisibility(View.VISIBLE);
                        canSellCountView.setText(discountRuleStr);
                    }
                }
            } else if (productSku.stockState == ApiConstants.StockState.预售.state) {
                // For 预售, both a positive presale count and display text are needed; then the cart
                // icon switches to gouwuche_yellow_icon.
                if (productSku.presaleStoreCount > 0 && !StringUtil.isEmpty(productSku.inventoryShowText)) {
                    // 设置购物车按钮
                    cartIcon.setImageResource(R.drawable.gouwuche_yellow_icon);
                    canSellCountView.setVisibility(View.VISIBLE);
                    canSellCountView.setText(getStockHint(productSku));
                } else {
                    canSellCountView.setVisibility(View.GONE);
                }
            } else if (productSku.stockState == ApiConstants.StockState.缺货.state) {
                // For 缺货, the hint shows fixed text and the name and both price views turn
                // textgray1_v2.
                cartIcon.setImageResource(R.drawable.gouwuche_shouqin);
                canSellCountView.setVisibility(View.VISIBLE);
                canSellCountView.setText("已抢光");
                nameView.setTextColor(nameView.getResources().getColor(R.color.textgray1_v2));
                priceFrontView.setTextColor(priceFrontView.getResources().getColor(R.color.textgray1_v2));
                priceBehindView.setTextColor(priceBehindView.getResources().getColor(R.color.textgray1_v2));
            } else if (productSku.stockState == ApiConstants.StockState.紧张.state) {
                // The 紧张 state uses the ordinary storeCount, not the presale count, to decide
                // whether to show the text.
                if (productSku.storeCount > 0 && !StringUtil.isEmpty(productSku.inventoryShowText)) {
                    canSellCountView.setVisibility(View.VISIBLE);
                    canSellCountView.setText(getStockHint(productSku));
                } else {
                    canSellCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both callers have already checked that inventoryShowText is non-empty, so here it returns
     * that text; an empty value gives "".
     */
    private String getStockHint(ProductSkuVO product) {
        return !StringUtil.isEmpty(product.inventoryShowText) ? product.inventoryShowText : "";
    }

    public void setOnItemRecommendProductsViewListener(OnItemRecommendProductsViewListener listener) {
        this.listener = listener;
    }

    public void setCartFlag(boolean cartFlag) {
        this.cartFlag = cartFlag;
    }

    public interface OnItemRecommendProductsViewListener {
        void onCartUpdated(boolean cartFlag);
    }

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the one it needs.
     */
    public static abstract class OnViewClickListener {

        public void onProductClick(ProductSkuVO product) {

        }

        public void onAddToCartClick(ProductSkuVO product) {

        }
    }

    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }
}
