/*
 * Runs the app's Glide BitmapTransformations on solid red ARGB_8888 bitmaps, with native graphics
 * so pixels are really drawn, then checks output size and which pixels turned transparent. The
 * helper wraps the source in a BitmapResource over a BitmapPoolAdapter, a Glide pool that keeps
 * nothing. It also requests an output the size of the source, so any size change comes from the
 * transformation itself.
 */
package ir.rensazo.gymShowCoach.Classes;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The Glide transformations that shape the avatars, gym pictures and movement thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationsTest {

    private static Bitmap apply(com.bumptech.glide.load.resource.bitmap.BitmapTransformation t, Bitmap source) {
        Resource<Bitmap> in = BitmapResource.obtain(source, new BitmapPoolAdapter());
        return t.transform(in, source.getWidth(), source.getHeight()).get();
    }

    private static Bitmap red(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void circleCropsTheCentredSquareAndClearsItsCorners() {
        // A 100 by 60 source becomes its centred 60 by 60 square. (1,1) and (58,58) lie about 41
        // and 40 pixels from the centre (30,30), outside the radius of 30, so they are cleared,
        // while the centre stays red.
        Bitmap out = apply(new CircleTransform(RuntimeEnvironment.getApplication()), red(100, 60));
        assertEquals(60, out.getWidth());
        assertEquals(60, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
        assertEquals(0, Color.alpha(out.getPixel(58, 58)));
        assertEquals(Color.RED, out.getPixel(30, 30));
    }

    @Test
    public void roundedCornersClearAllCornersOrOnlyTheChosenOne() {
        // With 20 and 0 as the last arguments, an 80 by 80 source keeps its size, and the extreme
        // corner pixels fall outside the rounded arcs while the middle stays red.
        Bitmap all = apply(new RoundedCornersTransformation(RuntimeEnvironment.getApplication(), 20, 0), red(80, 80));
        assertEquals(80, all.getWidth());
        assertEquals(0, Color.alpha(all.getPixel(0, 0)));
        assertEquals(0, Color.alpha(all.getPixel(79, 79)));
        assertEquals(Color.RED, all.getPixel(40, 40));

        // With BOTTOM_RIGHT only (79,79) is cleared; the other three corner pixels stay fully
        // opaque red.
        Bitmap one = apply(new RoundedCornersTransformation(RuntimeEnvironment.getApplication(), 20, 0,
                RoundedCornersTransformation.CornerType.BOTTOM_RIGHT), red(80, 80));
        assertEquals(0, Color.alpha(one.getPixel(79, 79)));
        assertEquals(Color.RED, one.getPixel(0, 0));
        assertEquals(Color.RED, one.getPixel(79, 0));
        assertEquals(Color.RED, one.getPixel(0, 79));
    }
}
