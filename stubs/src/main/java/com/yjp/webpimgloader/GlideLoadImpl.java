// Stand-in for com.yjp.webpimgloader.GlideLoadImpl (in-house Glide wrapper): 把 Glide 的加载结果转给 OnImageLoadListener。
package com.yjp.webpimgloader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideLoadImpl implements RequestListener<Drawable> {
    private final OnImageLoadListener listener;

    GlideLoadImpl(OnImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
        // false：图片仍由 Glide 放进 ImageView
        return false;
    }

    public interface OnImageLoadListener {
        void onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource);
    }
}
