/*
 * Shows one category row with its title and a check mark, and reports that mark as the row's
 * checked state. Implementing Checkable lets a list in a choice mode mark the row by calling
 * setChecked. setData only changes the title, so the mark survives rebinding.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.widget.Bindable;

public class CategoryItemView extends FrameLayout implements Checkable, Bindable<Category> {

    private Category data;

    private TextView nameView;
    private ImageView checkView;

    public CategoryItemView(Context context) {
        this(context, null);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this frame before the lookups below, which need its name and
        // check children.
        inflate(context, R.layout.group_category_item, this);
        nameView = (TextView) findViewById(R.id.name);
        checkView=(ImageView)findViewById(R.id.check);
    }

    @Override
    public void setData(Category data) {
        this.data = data;
        nameView.setText(data.getTitle());
    }

    // The checked state is kept as the visibility of the check mark.
    @Override
    public void setChecked(boolean checked) {
        checkView.setVisibility((checked) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChecked() {
        // GONE, as set by setChecked(false), and INVISIBLE both read as unchecked.
        return checkView.getVisibility()==View.VISIBLE;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
