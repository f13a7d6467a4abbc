/*
 * CardView that holds one typed content child and changes its background while pressed.
 * createWithContent inflates the card layout against a required non-null root without attaching
 * it, then adds the given view at full width and wrapped height. It records that view, so
 * getContentView returns it with its own type. Cards built through the XML constructors keep a
 * null content view.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ir.talnorel.sn.shamim.R;

public class CardViewEx<V extends View> extends CardView {

    private V contentView;

    public CardViewEx(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CardViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public V getContentView() {
        return contentView;
    }

    public static <V extends View> CardViewEx<V> createWithContent(Context context, ViewGroup root, V content) {
        if (root == null) {
            throw new IllegalArgumentException("root view must not be null!");
        }
        // Unchecked cast: R.layout.card's root element must be a CardViewEx or this line throws.
        @SuppressWarnings("unchecked")
        CardViewEx<V> v = (CardViewEx<V>)LayoutInflater.from(context).inflate(R.layout.card, root, false);
        v.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        v.contentView = content;
        return v;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, so pressing switches to the selected color and
        // releasing restores the normal background.
        if (isPressed()) {
            setCardBackgroundColor(getContext().getResources().getColor( R.color.card_selected_light));
        } else {
            setCardBackgroundColor(getContext().getResources().getColor( R.color.card_background_light));
        }
    }
}
