/*
 * Draws a drawable resource as a square inline image in text, loading it on first use and
 * centering it vertically between the line's top and bottom instead of resting it on the baseline.
 * draw gets the drawable through resolveDrawable, which falls back to getDrawable when its weak
 * reference is empty.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

final class EmojiSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int drawableRes;
    private final int size;
    private int baselineShift;

    EmojiSpan(Context context, int drawableRes, int size) {
        this.context = context;
        this.drawableRes = drawableRes;
        this.size = size;
    }

    private Drawable drawable;
    private WeakReference<Drawable> drawableRef;


    @Override
    public Drawable getDrawable() {
        // Only the first call loads and sizes the drawable; later calls return the same instance
        // with the bounds already set.
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, drawableRes);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable b = resolveDrawable();
        canvas.save();
        int transY = bottom - b.getBounds().bottom;
        // Center the drawable vertically within the line
        canvas.translate(x, (bottom-top)/2+top-(b.getBounds().bottom-b.getBounds().top)/2 - baselineShift);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable resolveDrawable() {
        Drawable d;
        if (drawableRef == null || drawableRef.get() == null) {
            drawableRef = new WeakReference<>(getDrawable());
        }
        d = drawableRef.get();
        return d;
    }

}
