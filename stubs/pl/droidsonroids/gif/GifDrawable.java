// Stand-in for android-gif-drawable's GifDrawable (an outside library that can't run here): shows
// the resource's image as it is; start() has no animation to run.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Loads the resource through Resources.getDrawable and forwards drawing, bounds, size, alpha and
 * filter to it, with no frame decoding.
 */
public class GifDrawable extends Drawable {
    private final Drawable image;

    public GifDrawable(Resources resources, int id) {
        image = resources.getDrawable(id, null);
    }

    public void start() {
    }

    @Override
    public void draw(Canvas canvas) {
        image.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        image.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
