package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link ExpandableLayout} whose content is a list of items to choose from, one item view
 * (made by a {@link ViewFactory}) per item. The chosen item's view is checked when it is
 * {@link Checkable}; the listener hears of each choice, whether tapped in the list or set with
 * {@link #setSelectedItem(Object)}.
 *
 * @param <V> The item view type.
 * @param <D> The item type.
 */
public class GenericExpandableLayout<V extends View & Bindable<D>, D> extends ExpandableLayout {

    private final List<D> items = new ArrayList<>();
    private final List<V> itemViews = new ArrayList<>();
    private OnItemSelectListener<D> itemSelectListener;

    public GenericExpandableLayout(Context context) {
        super(context);
    }

    public GenericExpandableLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public GenericExpandableLayout(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    public void setItems(List<D> items, ViewFactory<V, D> factory) {
        this.items.clear();
        itemViews.clear();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final D item : items) {
            V view = factory.makeView();
            view.setData(item);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item, true);
                }
            });
            list.addView(view);
            this.items.add(item);
            itemViews.add(view);
        }
        setContentView(list);
    }

    public void setSelectedItem(D item) {
        select(item, false);
    }

    private void select(D item, boolean fromList) {
        for (int i = 0; i < items.size(); i++) {
            if (itemViews.get(i) instanceof Checkable)
                ((Checkable) itemViews.get(i)).setChecked(items.get(i).equals(item));
        }
        if (itemSelectListener != null)
            itemSelectListener.onItemSelected(item, fromList);
    }

    public void setOnItemSelectListener(OnItemSelectListener<D> listener) {
        itemSelectListener = listener;
    }

    public interface OnItemSelectListener<D> {
        /**
         * @param fromList Whether the item was tapped in the list, rather than set by code.
         */
        void onItemSelected(D item, boolean fromList);
    }
}
