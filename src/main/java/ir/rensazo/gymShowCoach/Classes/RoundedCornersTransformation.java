/*
 * transform draws the source through a BitmapShader into a bitmap of the same size, taken from
 * Glide's pool when one is free. It draws a rounded rectangle inset by margin, and for a
 * single-corner type it then paints square patches over the other three corners. getId gives Glide
 * a cache key built from all three settings.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds a picture's corners with the given radius, inset by margin on
 * every side; one corner type rounds a single corner and keeps the others square.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The pool returns null when it has no bitmap of this size and config, and then a new
        // bitmap is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each shape drawn with this paint is filled with the source pixels at the same
        // coordinates, so drawing a rectangle copies that part of the picture. Pixels outside
        // every shape stay transparent.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // Example: a 200x100 source with margin 10 gives the rectangle (10,10)-(190,90).
        float right = width - margin, bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (cornerType != CornerType.ALL) {
            // Square off the three corners that stay sharp.
            float mid = radius;
            // Each patch is a radius-sized square in one corner of the inset rectangle, which
            // covers that corner's curve. For example, TOP_LEFT with radius 20 and margin 10 on a
            // 200x100 source paints (170,10)-(190,30), (10,70)-(30,90) and (170,70)-(190,90), so
            // only the top-left corner stays round.
            if (cornerType != CornerType.TOP_LEFT) canvas.drawRect(margin, margin, margin + mid, margin + mid, paint);
            if (cornerType != CornerType.TOP_RIGHT) canvas.drawRect(right - mid, margin, right, margin + mid, paint);
            if (cornerType != CornerType.BOTTOM_LEFT) canvas.drawRect(margin, bottom - mid, margin + mid, bottom, paint);
            if (cornerType != CornerType.BOTTOM_RIGHT) canvas.drawRect(right - mid, bottom - mid, right, bottom, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The key changes whenever radius, margin or corner type changes, so Glide's cache does
        // not hand back a bitmap that was rounded with other settings.
        return "ir.rensazo.gymShowCoach.RoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType + ")";
    }
}
