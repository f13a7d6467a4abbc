package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.view.RecipientCircleView;

import java.util.List;

/**
 * Shows each CollectionGroup as a RecipientCircleView and marks those found in checkedItems.
 */
public class CheckableAdapter extends ArrayAdapter<CollectionGroup> {

    private List<CollectionGroup> checkedItems;

    public CheckableAdapter(Context context, int textViewResourceId, List<CollectionGroup> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Kept by reference; it affects only views bound after it is set.
     */
    public void setCheckedItems(List<CollectionGroup> checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            RecipientCircleView circleView;

            circleView = new RecipientCircleView(getContext());
            view = circleView;
        }
        // The checked mark is applied on every bind, so a recycled convertView shows the
        // current item's checked state.
        ((RecipientCircleView) view).setChecked(checkedItems != null && checkedItems.contains(getItem(position)));

        CollectionGroup item = getItem(position);

        if (item != null) {
            view.setTag(item);
            ((RecipientCircleView) view).setData(item);
        }
        return view;
    }
}
