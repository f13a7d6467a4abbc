package ir.talnorel.sn.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The choices of a form's spinner, each shown in the given row layout, in the list as in the
 * drop-down.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
