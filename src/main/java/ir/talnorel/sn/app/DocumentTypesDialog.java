/*
 * Shows a checkable list of document types built from FormField3 items and reports the user's
 * choices. setItems inflates one ChoiceViewGroupCat row per item into the types container and tags
 * each row with its position. The shared row click listener writes each toggled state straight
 * back into the matching item, so the items list itself holds the selection. The positive button
 * posts that whole list on the default EventBus as an EDIT list reference. Cancel only dismisses,
 * and any toggles already made stay in the items.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.service.model.FormField3;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ChoiceViewGroupCat;

import java.util.ArrayList;
import java.util.List;

public class DocumentTypesDialog extends BaseAlertDialog {
    private LinearLayout typesLayout;
    /**
     * Index of the row clicked most recently, taken from that row's tag.
     */
    private int selectedIndex;
    private List<ChoiceViewGroupCat> categoryViews = new ArrayList<ChoiceViewGroupCat>();
    private List<FormField3> items = new ArrayList<FormField3>();
    private Context context;

    /**
     * Every row shares this handler. The row's tag is its index into items: the third row added
     * carries tag 2 and so updates items.get(2). The toggle runs before the read, so isChecked
     * returns the new state that is copied into the item.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ChoiceViewGroupCat) {
                selectedIndex = (int) v.getTag();
                ((ChoiceViewGroupCat) v).toggle();
                items.get(selectedIndex).setSelected(((ChoiceViewGroupCat) v).isChecked());
            }
        }
    };

    /**
     * This constructor stores the context and looks up the types container. setItems reads both,
     * so rows can only be added to a dialog built through it.
     */
    public DocumentTypesDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.document_types);

        this.context = context;

        setTypeface(UiUtils.getDefaultTypeface());

        // Both buttons share one listener, which tells them apart by its which argument.
        setButton(BUTTON_POSITIVE, context.getString(R.string.select), dialogButtonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), dialogButtonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));

        typesLayout = (LinearLayout) findViewById(R.id.types_layout);
    }

    /**
     * The positive button posts items as they stand, with each selected flag already updated by
     * row clicks.
     */
    private DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:
                    EventBus.getDefault().post(new ContentRecords.ListRef(items, ChangeAction.EDIT));
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public DocumentTypesDialog(Context context) {
        super(context);
        setContentView(R.layout.document_types);
    }

    /**
     * Replaces the items list and appends one row per item to the container without clearing
     * earlier rows, then returns this for chaining. A null or empty list still replaces items but
     * adds no rows.
     */
    public DocumentTypesDialog setItems(List<FormField3> items) {
        this.items = items;
        if (this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                ChoiceViewGroupCat choiceItemView = (ChoiceViewGroupCat) LayoutInflater.from(getContext()).inflate(R.layout.multi_choice_view_group_cat, typesLayout, false);
                typesLayout.addView(choiceItemView);
                choiceItemView.setText(this.items.get(i).getTitle());
                // A non-null, non-empty status colour string is parsed with Color.parseColor. A
                // null or "" value falls back to the none_color resource.
                choiceItemView.setStatus(
                        this.items.get(i).getStatusText(),
                        this.items.get(i).getStatusColor() != null &&
                                !this.items.get(i).getStatusColor().equals("") ?
                                Color.parseColor(this.items.get(i).getStatusColor()) :
                                context.getResources().getColor(R.color.none_color));
                // The tag is the row's position in categoryViews. The click listener reads it back
                // as an index into items.
                choiceItemView.setTag(categoryViews.size());
                // The initial checked state comes from the item, so earlier selections show as
                // checked.
                choiceItemView.setChecked(this.items.get(i).isSelected());
                choiceItemView.setOnClickListener(categoryClickListener);
                categoryViews.add(choiceItemView);
            }
        }
        return this;
    }

}
