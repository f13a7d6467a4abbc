/*
 * Shows a dialog with a list and reports the clicked row's position to one OnItemSelectListener.
 * Callers supply the adapter and the listener. The click handler is attached in onPreShow, which
 * runs just before the dialog shows.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import ir.talnorel.sn.shamim.R;

public class SubGroupDialog extends BaseAlertDialog implements AdapterView.OnItemClickListener {
    private SparseBooleanArray checkedItems;
    private OnItemSelectListener listener;

    public SubGroupDialog(Context context) {
        super(context);
        checkedItems = new SparseBooleanArray();
        initViews();
    }

    public SubGroupDialog(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        checkedItems = new SparseBooleanArray();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.sub_group_dialog);
    }

    public void setAdapter(ListAdapter paramListAdapter) {
        getListView().setAdapter(paramListAdapter);
    }

    /**
     * The list is looked up on every call rather than cached. This works only after initViews has
     * set the content view, which both constructors do.
     */
    public ListView getListView() {
        return (ListView) findViewById(R.id.spinner_list);
    }

    @Override
    public void onPreShow() {
        super.onPreShow();
        getListView().setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt,
                            long paramLong) {
        // A click is ignored while no listener is set. The position is the raw ListView position,
        // so any header rows are counted in it.
        if (listener != null) {
            listener.onItemSelected(paramInt);
        }
    }

    /**
     * Holds a single listener: a later call replaces it, and null turns reporting off.
     */
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
