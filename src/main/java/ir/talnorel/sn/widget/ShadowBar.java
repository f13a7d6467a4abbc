/*
 * Draws a white rounded bar with a black drop shadow onto a canvas, using static layout constants.
 * setHeight anchors the bottom edge of the bar at barTopLimit and grows the bar upward, and draw
 * paints the current rectangle.
 */
package ir.talnorel.sn.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import ir.talnorel.sn.app.Dimens;
import ir.talnorel.sn.util.DimensionUtils;

/**
 * A rounded bar with a drop shadow, drawn on a canvas.
 */
public class ShadowBar {

    static final int contentWidth = BarItem.size * 6 + Dimens.spacingSmall * 7;
    static final int barHeight = DimensionUtils.dpToPx(48);
    static final int thumbSize = DimensionUtils.dpToPx(38);
    /**
     * Static and rewritten by every constructor, so all bars share the x position of the last one
     * created.
     */
    static float barX = DimensionUtils.dpToPx(16);
    static final float barTopLimit = Dimens.largeSize - DimensionUtils.dpToPx(95);
    static final float barBottomLimit = barTopLimit - barHeight;
    static final float maxY = barBottomLimit + BarItem.size + Dimens.spacingMedium;


    float scrollOffset;
    float lastOffset;
    float targetOffset;
    float pendingOffset;
    float currentHeight = barHeight;
    float barY;
    private Paint paint;
    private RectF rect;
    /**
     * Fixed at half of barHeight when the object is created. setHeight does not change it.
     */
    private float cornerRadius = currentHeight / 2;

    ShadowBar(int width) {
        // make bar x relative to the width of view
        barX = width - contentWidth ;
        initPaint();
        rect = new RectF();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(5, 0, 2, Color.BLACK);
    }


    void setHeight(float height) {
        currentHeight = height;
        // The bottom stays at barTopLimit. For example, a height of 48 pixels puts the top at
        // barTopLimit minus 48.
        barY = barTopLimit - currentHeight;
    }


    void draw(Canvas canvas) {
        rect.set(barX, barY , barX + contentWidth, barY + currentHeight);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
