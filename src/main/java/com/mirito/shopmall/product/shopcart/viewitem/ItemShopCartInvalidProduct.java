/*
 * Binds one row of an invalid cart product: its image, a prefixed name and the reason text. The
 * image follows the same path as the other cart rows. It reads YImageLruCache by skuVO.imgUrl
 * first; on a miss it loads through ImageLoader and caches any BitmapDrawable result under that
 * url. bind calls bindProductName, which can also be called on its own to refresh just the name.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.widgets.ProductNameTextView;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartInvalidProductModel;
import com.mirito.shopmall.product.shopcart.datamodel.ShopCartShopCarProductSkuVO;
import com.mirito.shopmall.product.shopcart.utils.YImageLruCache;
import com.yjp.webpimgloader.GlideLoadImpl;
import com.yjp.webpimgloader.ImageLoader;

public class ItemShopCartInvalidProduct extends ItemShopCart {
    private View lineView;
    private ImageView productImage;
    private ProductNameTextView nameView;
    private TextView invalidReasonView;
    private Context context;

    public ItemShopCartInvalidProduct(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        lineView = itemView.findViewById(R.id.view_line);
        productImage = itemView.findViewById(R.id.iv_product);
        nameView = itemView.findViewById(R.id.tvProduct);
        invalidReasonView = itemView.findViewById(R.id.tvInvalidReason);
    }

    public void bind(ShopCartInvalidProductModel product) {
        Bitmap bitmap = YImageLruCache.getInstance().getBitmap(product.skuVO.imgUrl);
        productImage.setTag(null);
        if (bitmap != null) {
            productImage.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().loadImage(product.skuVO.imgUrl, productImage, new GlideLoadImpl.OnImageLoadListener() {

                @Override
                public void onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                            DataSource dataSource, boolean isFirstResource) {
                    // Non-bitmap drawables are displayed but not cached.
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        YImageLruCache.getInstance().putBitmap(product.skuVO.imgUrl, bitmap);
                    }
                }
            });
        }
        bindProductName(product.skuVO);
        invalidReasonView.setText(product.invalidReason);
        // The last product hides its divider with INVISIBLE, which keeps the space the divider
        // takes.
        lineView.setVisibility(product.isLastProduct ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Limits the name to two lines ending in an ellipsis, then picks a prefix. The 合作 sale mode
     * wins over stock state, so a 合作 product in 预售 gets only "【合作】". Any other 预售 product gets the
     * text of the 预售产品标签 setting before its name, and all others show the bare name.
     */
    public void bindProductName(ShopCartShopCarProductSkuVO skuVO) {
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        String showname;
        if (ApiConstants.ProductSaleMode.合作.model == skuVO.saleMode) {
            showname = "【合作】" + skuVO.productName;
        } else if (skuVO.stockState == ApiConstants.StockState.预售.state) {

            showname = new GetSettingValuePresenter(nameView.getContext()).getValueByKey(GetSettingValuePresenter
                    .SettingValues.预售产品标签.value) + skuVO.productName;
        } else {
            showname = skuVO.productName;
        }
        nameView.setText(showname);
    }

}
