package ir.talnorel.sn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ir.talnorel.sn.service.model.Reaction;
import ir.talnorel.sn.util.DimensionUtils;

/**
 * One reaction on the {@link ReactionPicker}'s bar: its icon, drawn in a square slot.
 */
class BarItem {

    /**
     * Side of an item's slot on the bar, in pixels. An item under the finger grows to
     * ShadowBar.thumbSize.
     */
    static final int size = DimensionUtils.dpToPx(32);

    final Reaction reaction;
    private final Drawable icon;

    BarItem(Context context, Reaction reaction) {
        this.reaction = reaction;
        int iconId = reaction.getIcon(context);
        icon = iconId != 0 ? ContextCompat.getDrawable(context, iconId) : null;
    }

    /**
     * Draws the icon in the square of the given side whose bottom centre is (centerX, bottom).
     */
    void draw(Canvas canvas, float centerX, float bottom, int side) {
        if (icon != null) {
            icon.setBounds((int) (centerX - side / 2f), (int) (bottom - side), (int) (centerX + side / 2f), (int) bottom);
            icon.draw(canvas);
        }
    }
}
