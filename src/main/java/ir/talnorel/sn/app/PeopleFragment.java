/*
 * Shows a profile's people as a grid: loadForm flattens the form's categories into one list of
 * FormField entries, with a header entry per named category followed by that category's fields
 * whose first value passes ValueHolder.isNonZeroNumber, and hands the list to a PersonAdapter. The
 * form is kept in a field, so a loadForm call made before the view exists is repeated from
 * onCreateView once rootLayout is inflated.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.FormCategory;
import ir.talnorel.sn.service.model.FormField;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.ValueHolder;
import ir.talnorel.sn.widget.WrappedContentGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeopleFragment extends ScrollableFragment {
    private UserProfile form;
    private Context context;
    private LinearLayout rootLayout;
    private List<FormField> people = new ArrayList<>();

    public PeopleFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.form_layout, container, false);
        context = getContext();
        // Replays a form passed in earlier, when the grid could not yet be looked up.
        if (form != null) {
            loadForm(form);
        }
        return rootLayout;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // rootLayout is null before onCreateView, so no vertical scrolling is reported then.
        return rootLayout != null && ViewCompat.canScrollVertically(rootLayout, direction);
    }

    public void loadForm(UserProfile formDefinition) {
        try {
            // Stored before anything that can throw, so onCreateView can load it again later.
            form = formDefinition;
            // start from an empty list so a repeated load does not duplicate entries
            people.clear();
            List<FormCategory> categories = form.getProfileCategories();
            getActivity().getResources().getDimensionPixelSize(R.dimen.item_padding_large);
            // A null or empty category list still reaches the adapter step, leaving the grid with
            // no items.
            if (categories != null && categories.size() > 0) {
                for (int catIndex = 0; catIndex < categories.size(); catIndex++) {

                    // A header entry carries only the category name; PersonView receives it like
                    // any other FormField.
                    if (categories.get(catIndex) != null && categories.get(catIndex).getName() != null) {
                        FormField categoryName = new FormField();
                        categoryName.setHeader(true);
                        categoryName.setHeaderName(categories.get(catIndex).getName());
                        people.add(categoryName);
                    }

                    if (categories.get(catIndex) != null && categories.get(catIndex).getFields() != null && categories.get(catIndex).getFields().size() > 0) {
                        for (int mFieldIndex = 0; mFieldIndex < categories.get(catIndex).getFields().size(); mFieldIndex++) {

                            // Arrays.asList then get(0) takes the first entry of the field's value
                            // as its id; for example a category named A with field ids 5 and 0
                            // yields [header A, field 5].
                            String fieldId = new ArrayList<>(Arrays.asList(categories.get(catIndex).getFields().get(mFieldIndex).getValue())).get(0);
                            if (ValueHolder.isNonZeroNumber(fieldId)) {
                                people.add(categories.get(catIndex).getFields().get(mFieldIndex));
                            }
                        }
                    }

                }
            }

            WrappedContentGridView grid = (WrappedContentGridView) rootLayout.findViewById(R.id.people_grid_view);
            PersonAdapter adapter = new PersonAdapter(context, 0, people);
            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
