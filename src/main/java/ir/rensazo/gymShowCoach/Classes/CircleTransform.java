/*
 * A Glide BitmapTransformation whose transform cuts the picture down to a square on its shorter
 * side and paints it through a circular shader. The output bitmap comes from Glide's pool when one
 * of that size is available and is created otherwise. getId gives Glide the fixed key it stores
 * this transformation's results under.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops a picture to the largest centred circle; outside it the result
 * is transparent.
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 200×120 picture gives size 120, x 40 and y 0, so the centre 120×120
        // square is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader is moved back by the crop offset so the centre square lands at 0,0 of the
        // result. A square source has offset 0,0 and needs no shift.
        if (x != 0 || y != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        // The radius is half the side and the centre is at (r, r), so the circle touches all four
        // edges; anti-aliasing smooths its rim.
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * Glide tells cached results apart by this key, so it must stay the same from run to run and
     * differ from the keys of other transformations.
     */
    @Override
    public String getId() {
        return "ir.rensazo.gymShowCoach.CircleTransform";
    }
}
