package ir.talnorel.sn.app;

import android.content.Context;
import android.widget.ArrayAdapter;

import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.view.PersonView2;

import java.util.List;

/**
 * Shows people as PersonView2 rows and marks the ones found in the list given to setCheckedItems.
 */
public class CheckableListAdapter extends ArrayAdapter<Person> {

    private List<Person> checkedItems;

    public CheckableListAdapter(Context context, int resource, List<Person> objects) {
        super(context, resource, objects);
    }

    void setCheckedItems(List<Person> items){
        checkedItems = items;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView,
            android.view.ViewGroup parent) {
        android.view.View v = convertView;
        if (v == null) {
            v = new PersonView2(getContext());
        }
        // The checked state is set each time a row view is bound. The match uses
        // contains, so it relies on Person equality.
        ((PersonView2) v).setChecked(checkedItems != null && checkedItems.contains((getItem(position))));
        Person item = getItem(position);
        if(item != null) {
            ((PersonView2) v).setData(item);
            // The row's tag holds the bound Person.
            v.setTag(item);
        }
        return v;
    }
}
