// Stand-in for com.yjp.webpimgloader.ImageLoader (in-house Glide wrapper; a() = getInstance(), a(url, view) = loadImage(url, view)): 交给 Glide 异步加载图片。
package com.yjp.webpimgloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader a() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    public void a(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    // Glide 把请求记在 id 标签上，不占用 View 的普通 tag
    public void loadImage(String url, ImageView imageView, GlideLoadImpl.OnImageLoadListener listener) {
        Glide.with(imageView).load(url).listener(listener == null ? null : new GlideLoadImpl(listener)).into(imageView);
    }
}
