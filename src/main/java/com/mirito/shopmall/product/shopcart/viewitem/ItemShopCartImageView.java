/*
 * Draws a cart product's image, its watermark, its bottom text and its dimmed state. The main
 * image is first looked up in the YImageLruCache singleton by skuVO.imgUrl. On a miss, ImageLoader
 * fetches it and the listener stores the resulting bitmap under the same url, so later binds of
 * that url skip the loader. The watermark comes from one of three sources chosen by enjoyReduce,
 * getImageWaterUrl and the sale mode. A product that cannot be bought is drawn at half opacity.
 */
package com.mirito.shopmall.product.shopcart.viewitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.product.shopcart.R;
import com.mirito.shopmall.product.shopcart.model.ShopCartProductModel;
import com.mirito.shopmall.product.shopcart.utils.YImageLruCache;
import com.yjp.webpimgloader.GlideLoadImpl;
import com.yjp.webpimgloader.ImageLoader;

public class ItemShopCartImageView {
    public ImageView productImage;
    public Context context;
    public TextView canSellCountView;
    public ImageView waterMarkImage;
    private ViewGroup imageLayout;

    public ItemShopCartImageView(View itemView) {
        this.context = itemView.getContext();
        productImage = itemView.findViewById(R.id.iv_product);
        waterMarkImage = itemView.findViewById(R.id.iv_product_water);
        canSellCountView = itemView.findViewById(R.id.tvCanSellCount);
        imageLayout = itemView.findViewById(R.id.layout_shopcart_product_image);
    }

    public void bind(ShopCartProductModel product) {
        // Visibility follows imageBottomText here; the text itself is set near the end of bind.
        canSellCountView.setVisibility(TextUtils.isEmpty(product.imageBottomText) ? View.GONE : View.VISIBLE);
        Bitmap bitmap = YImageLruCache.getInstance().getBitmap(product.skuVO.imgUrl);
        // The tag is cleared before both the cached path and the loaded path.
        productImage.setTag(null);
        if (bitmap != null) {
            productImage.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().loadImage(product.skuVO.imgUrl, productImage, new GlideLoadImpl.OnImageLoadListener() {

                @Override
                public void onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                            DataSource dataSource, boolean isFirstResource) {
                    // Only BitmapDrawable results are cached; other drawable types are shown but
                    // fetched again on the next bind.
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        YImageLruCache.getInstance().putBitmap(product.skuVO.imgUrl, bitmap);
                    }
                }
            });
        }
        // The full-reduction watermark url comes from a setting, and an empty value hides the
        // watermark. This branch sets no size, so the view keeps whatever layout params it last
        // had, including ones that an earlier bind of a reused row set.
        if (product.enjoyReduce) {
            String imgUrl = new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter.SettingValues
                    .全场满减产品列表图片水印.value);
            if (StringUtil.isEmpty(imgUrl)) {
                waterMarkImage.setVisibility(View.GONE);
            } else {
                waterMarkImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(imgUrl, waterMarkImage);
            }
        } else {
            // With no per-SKU watermark, only the 包销产品 sale mode shows one. It is sized from
            // space_24 and loaded from a setting url or, when that is empty, from the bundled
            // dujiabaoxiao_biaoqin_small drawable.
            if (StringUtil.isEmpty(product.skuVO.getImageWaterUrl())) {
                if (product.skuVO.saleMode == ApiConstants.ProductSaleMode.包销产品.model) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waterMarkImage.getLayoutParams();
                    lp.width = (int) context.getResources().getDimension(R.dimen.space_24);
                    lp.height = lp.width;
                    waterMarkImage.setLayoutParams(lp);
                    String imgUrl = new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter
                            .SettingValues.独家包销水印.value);
                    if (StringUtil.isEmpty(imgUrl)) {
                        waterMarkImage.setImageResource(R.drawable.dujiabaoxiao_biaoqin_small);
                    } else {
                        ImageLoader.getInstance().loadImage(imgUrl, waterMarkImage);
                    }
                    waterMarkImage.setVisibility(View.VISIBLE);
                } else {
                    waterMarkImage.setVisibility(View.GONE);
                }
            } else {
                // A per-SKU watermark url is shown at the space_36 size.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waterMarkImage.getLayoutParams();
                lp.width = (int) context.getResources().getDimension(R.dimen.space_36);
                lp.height = lp.width;
                waterMarkImage.setLayoutParams(lp);
                waterMarkImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(product.skuVO.getImageWaterUrl(), waterMarkImage);
            }
        }
        canSellCountView.setText(product.imageBottomText);
        // When canBuy is false, the whole image layout gets 0.5 alpha.
        imageLayout.setAlpha(product.canBuy ? 1 : 0.5f);
    }
}
