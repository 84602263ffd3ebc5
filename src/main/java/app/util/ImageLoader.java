/*
 * Loads an image from a url into an ImageView through Glide in one of three forms: with rounded
 * corners, circle-cropped, or plain with a placeholder and a callback that reports success or
 * failure. Each call starts its own Glide request on the given context. The class holds no state
 * and cannot be instantiated.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading through Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Centre-cropped to the view's shape with all four corners rounded by radiusPx. */
    public static void loadTransformedImage(Context context, String url, int radiusPx, ImageView imageView) {
        RoundedBitmapTransformation transformation = new RoundedBitmapTransformation(context, radiusPx);
        transformation.setRoundedCorners(true, true, true, true);
        Glide.with(context).load(url).transform(transformation).into(imageView);
    }

    public static void loadCircleCropImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    /** placeholderResId 0 means no placeholder; the callback tells whether the image arrived. */
    public static void loadImageWithCallback(@Nullable Context context, int placeholderResId, String url,
                                             ImageView imageView, final ImageLoadCallback callback) {
        // Callers without a context at hand may pass null, and the view's own context is used
        // instead.
        Context ctx = context != null ? context : imageView.getContext();
        Glide.with(ctx).load(url).placeholder(placeholderResId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onFailed();
                        // Returning false lets Glide still pass the failure on to the ImageView
                        // target, so the callback only observes it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onReady();
                        // Returning false lets Glide still set the drawable on the ImageView;
                        // returning true would leave the view without it.
                        return false;
                    }
                })
                .into(imageView);
    }

    public interface ImageLoadCallback {
        void onReady();

        void onFailed();
    }
}
