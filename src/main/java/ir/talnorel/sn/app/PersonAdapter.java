/*
 * Binds each FormField to a PersonView, creating one only when the list has no recycled view to
 * reuse, and tags the view with its item.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ir.talnorel.sn.service.model.FormField;
import ir.talnorel.sn.widget.PersonView;

import java.util.List;

public class PersonAdapter extends ArrayAdapter<FormField> {

    public PersonAdapter(Context context, int textViewResourceId, List<FormField> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            PersonView personView;

            personView = new PersonView(getContext());
            view = personView;
        }

        FormField item = getItem(position);

        // A null item skips binding, so a reused view keeps whatever data it last showed.
        if (item != null) {
            ((PersonView) view).setData(item);
            view.setTag(item);
        }
        return view;
    }
}
