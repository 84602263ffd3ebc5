/*
 * Glide transformation that center-crops a bitmap to the target's aspect ratio and paints it with
 * rounded corners, where each corner can be left square. transform computes the crop size and
 * draws the source through a shifted BitmapShader onto a bitmap from the Glide pool. It returns
 * that bitmap wrapped for the pool. updateDiskCacheKey feeds the radius and corner flags into the
 * cache key. setRoundedCorners must be called to round any corner, because all four flags start
 * false and unrounded corners are painted square.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedBitmapTransformation implements Transformation<Bitmap> {

    public BitmapPool pool;
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;
    public float radius;

    public RoundedBitmapTransformation(Context context, float radius) {
        pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        roundTopLeft = topLeft;
        roundTopRight = topRight;
        roundBottomLeft = bottomLeft;
        roundBottomRight = bottomRight;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int sourceWidth = 0;
        int sourceHeight = 0;
        // Finds the largest crop with the target's aspect ratio: it first keeps the full source
        // width (or the full height for tall targets), and if the other side then exceeds the
        // source, it keeps that side whole instead. Example: a 1000×300 source for 200×100 needs
        // height 500, which is too tall, so the crop becomes 600×300.
        if (outWidth > outHeight) {
            sourceWidth = source.getWidth();
            sourceHeight = (int) (source.getWidth() * (((float) outHeight) / ((float) outWidth)));
            if (sourceHeight > source.getHeight()) {
                sourceHeight = source.getHeight();
                sourceWidth = (int) (source.getHeight() * (((float) outWidth) / ((float) outHeight)));
            }
        } else if (outWidth < outHeight) {
            sourceWidth = (int) (source.getHeight() * (((float) outWidth) / ((float) outHeight)));
            sourceHeight = source.getHeight();
            if (sourceWidth > source.getWidth()) {
                sourceWidth = source.getWidth();
                sourceHeight = (int) (source.getWidth() * (((float) outHeight) / ((float) outWidth)));
            }
        } else {
            // Square targets use the shorter source side for both sides.
            sourceWidth = Math.min(source.getWidth(), source.getHeight());
            sourceHeight = sourceWidth;
        }

        // Scales the corner radius from target pixels to crop pixels for this call; the field keeps
        // the radius given, so the same instance rounds each image alike.
        float radius = this.radius * ((float) sourceHeight / outHeight);

        // 以下是按照大图均匀分布截取
        Bitmap result = pool.get(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // 矩阵
        int left = (source.getWidth() - sourceWidth) / 2;
        int top = (source.getHeight() - sourceHeight) / 2;
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // 四个角
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // drawRoundRect rounds all four corners; each corner not marked as rounded is then
        // repainted as a radius-sized square through the same shader, which restores the image's
        // square corner.
        if (!roundTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!roundTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (!roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (!roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // The result is handed back to Glide tied to the pool, so Glide can return it there when
        // it is released.
        return BitmapResource.obtain(result, pool);
    }

    /**
     * The radius and corner flags take part in Glide's cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Equal radius and flags give equal key bytes, so two instances with the same settings
        // share cached results.
        messageDigest.update((getClass().getName() + radius + roundTopLeft + roundTopRight
                + roundBottomLeft + roundBottomRight).getBytes(CHARSET));
    }
}
