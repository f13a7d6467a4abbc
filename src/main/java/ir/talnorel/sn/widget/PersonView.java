package ir.talnorel.sn.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.talnorel.sn.service.model.FormField;
import ir.talnorel.sn.shamim.R;

/**
 * One row of a person's profile fields: a category header, or a field's label with its values.
 */
public class PersonView extends FrameLayout {

    private TextView headerView;
    private View fieldLayout;
    private TextView labelView;
    private TextView valueView;

    public PersonView(Context context) {
        super(context);
        inflate(context, R.layout.widget_person_view, this);
        headerView = (TextView) findViewById(R.id.person_field_header);
        fieldLayout = findViewById(R.id.person_field);
        labelView = (TextView) findViewById(R.id.person_field_label);
        valueView = (TextView) findViewById(R.id.person_field_value);
    }

    public void setData(FormField field) {
        if (field.isHeader()) {
            headerView.setText(field.getHeaderName());
            headerView.setVisibility(VISIBLE);
            fieldLayout.setVisibility(GONE);
        } else {
            labelView.setText(field.getLabel());
            valueView.setText(field.getValue() != null ? TextUtils.join(getContext().getString(R.string.widget_value_separator), field.getValue()) : "");
            headerView.setVisibility(GONE);
            fieldLayout.setVisibility(VISIBLE);
        }
    }
}
