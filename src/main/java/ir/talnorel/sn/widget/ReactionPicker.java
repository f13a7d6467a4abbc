package ir.talnorel.sn.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import ir.talnorel.sn.app.Dimens;
import ir.talnorel.sn.service.model.Reaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The reaction choice a long press on a post's like button opens: Like, Love, Haha, Wow, Sad and
 * Angry on a rounded {@link ShadowBar}. A tap on a reaction picks it, a tap beside the bar picks
 * none; either way the picker is dismissed, and the owner reads the choice in onDismiss.
 */
public class ReactionPicker extends View {

    private final List<BarItem> items = new ArrayList<>();
    private ShadowBar bar;
    private int anchorX;
    private int hoverIndex = -1;
    private int selectedIndex = -1;

    public ReactionPicker(Context context) {
        super(context);
        for (Reaction reaction : Reaction.values())
            items.add(new BarItem(context, reaction));
    }

    /**
     * As wide as the parent allows, so the bar can be placed anywhere along it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(ShadowBar.contentWidth, widthMeasureSpec),
                getDefaultSize((int) ShadowBar.barTopLimit, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bar = new ShadowBar(w);
        bar.setHeight(ShadowBar.barHeight);
        placeBar();
    }

    /**
     * Opens the bar with its left edge at x (kept inside the view) and clears the last choice.
     */
    public void showAt(int x) {
        anchorX = x;
        hoverIndex = -1;
        selectedIndex = -1;
        if (bar == null)
            return;
        placeBar();
        ValueAnimator animator = ValueAnimator.ofFloat(0, ShadowBar.barHeight);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bar.setHeight((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    private void placeBar() {
        ShadowBar.barX = Math.max(0, Math.min(anchorX, getWidth() - ShadowBar.contentWidth));
    }

    /**
     * -1 when no reaction was picked.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Null when no reaction was picked.
     */
    public Reaction getSelectedLikeType() {
        return selectedIndex >= 0 ? items.get(selectedIndex).reaction : null;
    }

    /**
     * Runs once a tap has picked a reaction or none. Hides the picker.
     */
    protected void onDismiss() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                hoverIndex = itemAt(event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                selectedIndex = itemAt(event.getX(), event.getY());
                hoverIndex = -1;
                invalidate();
                onDismiss();
                break;
            case MotionEvent.ACTION_CANCEL:
                hoverIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * The index of the item whose slot holds the point, or -1 outside the bar.
     */
    private int itemAt(float x, float y) {
        if (bar == null || y < bar.barY || y > ShadowBar.barTopLimit
                || x < ShadowBar.barX || x > ShadowBar.barX + ShadowBar.contentWidth)
            return -1;
        int index = (int) ((x - ShadowBar.barX - Dimens.spacingSmall / 2f) / (BarItem.size + Dimens.spacingSmall));
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bar == null)
            return;
        bar.draw(canvas);
        // Items rest spacingMedium below the bar's top edge, so at full height they end at maxY.
        float bottom = bar.barY + Dimens.spacingMedium + BarItem.size;
        for (int i = 0; i < items.size(); i++) {
            float centerX = ShadowBar.barX + Dimens.spacingSmall + i * (BarItem.size + Dimens.spacingSmall) + BarItem.size / 2f;
            items.get(i).draw(canvas, centerX, bottom, i == hoverIndex ? ShadowBar.thumbSize : BarItem.size);
        }
    }
}
