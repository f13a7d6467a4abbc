/*
 * Shows a named label as a list item and implements `Checkable` for selection lists. The checked
 * state is kept only as the visibility of a check image: `setChecked` shows or hides it,
 * `isChecked` reads it back, and `toggle` flips it, so hiding that image elsewhere also unchecks
 * the item.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.service.model.NamedLabel;
import ir.talnorel.sn.shamim.R;

public class PeopleCategoryView extends FrameLayout implements Checkable, Bindable<NamedLabel> {

    private TextView nameView;

    private ImageView checkView;

    /**
     * Stored on bind, but only its label is displayed.
     */
    private NamedLabel data;


    public PeopleCategoryView(Context context) {
        this(context, null);
    }

    public PeopleCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeopleCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.people_category_item, this);

        nameView = (TextView) findViewById(R.id.name);
        checkView = (ImageView) findViewById(R.id.check);
    }

    @Override
    public void setData(NamedLabel data) {
        this.data = data;
        nameView.setText(data.getLabel());
    }

    @Override
    public void setChecked(boolean checked) {
        checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChecked() {
        // Any visibility other than `VISIBLE`, such as `GONE` or `INVISIBLE`, reads as unchecked.
        return checkView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}
