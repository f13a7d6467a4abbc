/*
 * Shows a list of choices in a dialog with OK and Cancel buttons. The list is in multiple-choice
 * mode by default, or single-choice mode after setChoiceMode. The ListView holds the checked
 * state, and a copy is taken on each show so Cancel can put it back. While the dialog is showing,
 * item taps are not reported; OK reports the current choice to the listener for the current mode,
 * but only when at least one item is checked, otherwise it shows a message and stays open. Calls
 * to setItemChecked made while the dialog is hidden notify the listener at once.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import ir.talnorel.sn.shamim.R;

public class ChoiceDialog extends BaseAlertDialog implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Snapshot of checked positions taken in initView and onPreShow; Cancel writes it back to the
     * list.
     */
    private SparseBooleanArray checkedPositions = new SparseBooleanArray();

    /**
     * notifyListener calls only the listener for the list's current choice mode, and either
     * listener may be null.
     */
    private OnMultiChoiceListener multiChoiceListener;
    private OnSingleChoiceListener singleChoiceListener;

    public ChoiceDialog(Context context) {
        super(context);
        initView();
    }

    public ChoiceDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    /**
     * Private and called from initView and before each show, so the snapshot is the state when the
     * dialog is shown.
     */
    private void saveCheckedState() {
        SparseBooleanArray states = getListView().getCheckedItemPositions();
        checkedPositions.clear();
        for (int i = 0; i < states.size(); i++)
            checkedPositions.put(states.keyAt(i), states.valueAt(i));
    }

    private void initView() {
        // The layout must be set first, because getListView and setChoiceMode look up the list
        // inside it.
        setContentView(R.layout.alert_dialog_multi_choice);
        // Multiple choice is the default, and setChoiceMode can switch the dialog to single
        // choice later.
        setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        saveCheckedState();
    }

    /**
     * Each call adds another child to the footer container, full width and wrapped height; earlier
     * footers are kept.
     */
    public void setFooterView(View footerView) {
        ((FrameLayout) findViewById(R.id.footer_layout)).addView(footerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public FrameLayout getFooterContainer() {
        return (FrameLayout) findViewById(R.id.footer_layout);
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    /**
     * Always false, so the branch in setItemChecked that treats position 0 as "select all" never
     * runs.
     */
    public boolean hasSelectAllItem() {
        return false;
    }

    /**
     * Goes through every adapter position and sets it on the ListView directly, so no listener is
     * notified here.
     */
    public void setAllItemsChecked(boolean isChecked) {
        for (int i = 0; i < getListView().getCount(); i++) {
            getListView().setItemChecked(i, isChecked);
        }
    }

    public void setItemChecked(int position, boolean checked) {
        // With no adapter the count is 0, so every position is rejected.
        if (position < 0 || position >= getListView().getCount()) {
            throw new IllegalArgumentException("adapter is null or position is out of adapter bound");
        }

        if (getListView().getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            if (hasSelectAllItem()) {
                if (position == 0) {
                    if (!checked)
                        getListView().clearChoices();
                    else
                        setAllItemsChecked(true);
                } else {
                    getListView().setItemChecked(position, checked);
                    getListView().setItemChecked(0, !(getListView().getCheckedItemIds().length != 0));
                }
            } else {
                getListView().setItemChecked(position, checked);
            }
        } else {
            getListView().setItemChecked(position, checked);
        }

        // While the dialog is shown, checks are reported only from the OK button; otherwise, for
        // example when items are preset before show, the listener hears each change at once.
        if (!this.isShowing())
            notifyListener();
    }

    public ListView getListView() {
        return (ListView) findViewById(R.id.spinner_list);
    }

    public void setChoiceMode(int choiceMode) {
        // Rejecting other modes keeps notifyListener and the two getters, which handle only these
        // two modes, working with a supported mode.
        if (choiceMode != AbsListView.CHOICE_MODE_MULTIPLE && choiceMode != AbsListView.CHOICE_MODE_SINGLE) {
            throw new IllegalArgumentException("choice mode only can be CHOICE_MODE_MULTIPLE or CHOICE_MODE_SINGLE");
        }
        getListView().setChoiceMode(choiceMode);
    }

    @Override
    public void onPreShow() {
        super.onPreShow();
        getListView().setOnItemClickListener(this);
        // The snapshot is retaken on each show, so Cancel returns to the state at the latest show,
        // not the first.
        saveCheckedState();

        setButton(BUTTON_POSITIVE, getContext().getString(R.string.ok), this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));

    }

    /**
     * Counts only positions whose value is true, since the array can also hold unchecked positions
     * stored as false; for example {0:true, 2:false, 3:true} gives 2.
     */
    public int getCheckedCount() {
        SparseBooleanArray states = getListView().getCheckedItemPositions();
        int count = 0;
        for (int i = 0; i < states.size(); i++)
            if (states.valueAt(i))
                count++;
        return count;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                // With nothing checked, the message is shown and the return skips dismiss, so the
                // dialog stays open; with a choice, break leads to dismiss after notifying.
                if (getCheckedCount() > 0) {
                    notifyListener();
                    break;
                } else {
                    DialogHelper.showInfo(this.getContext(), this.getContext().getString(R.string.message_select_one_at_least));
                }
                return;
            case BUTTON_NEGATIVE:
                // Cancel restores the snapshot taken when shown. Positions missing from it become
                // unchecked, because get returns false for absent keys.
                restoreChecked(checkedPositions);
                break;
        }
        dismiss();
    }

    private void restoreChecked(SparseBooleanArray states) {
        // Visits every adapter position, not only the keys in the snapshot, so items checked after
        // the show are cleared too.
        for (int i = 0; i < getListView().getCount(); i++)
            getListView().setItemChecked(i, states.get(i));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has already applied the tap to its own check state before this callback, so
        // the new state is read back and passed through setItemChecked.
        boolean itemChecked = getListView().isItemChecked(position);
        setItemChecked(position, itemChecked);
    }

    public void setMultiChoiceListener(OnMultiChoiceListener multiChoiceListener) {
        this.multiChoiceListener = multiChoiceListener;
    }

    public void setSingleChoiceListener(OnSingleChoiceListener singleChoiceListener) {
        this.singleChoiceListener = singleChoiceListener;
    }

    private void notifyListener() {
        switch (getListView().getChoiceMode()) {
            case AbsListView.CHOICE_MODE_MULTIPLE:
                if (multiChoiceListener != null)
                    multiChoiceListener.onChoicesChanged(getMultiCheckedPositions());
                break;
            case AbsListView.CHOICE_MODE_SINGLE:
                if (singleChoiceListener != null)
                    singleChoiceListener.onChoiceChanged(getSingleCheckedPosition());
                break;
        }
    }

    /**
     * Returns the ListView's single checked position, or ListView.INVALID_POSITION when none is
     * checked.
     */
    public int getSingleCheckedPosition() {
        if (getListView().getChoiceMode() != AbsListView.CHOICE_MODE_SINGLE)
            throw new UnsupportedOperationException("you can call this method only for AbsListView.CHOICE_MODE_SINGLE dialog");
        return getListView().getCheckedItemPosition();
    }

    /**
     * Positions can map to false for items that were unchecked, so callers should test each value,
     * as getCheckedCount does.
     */
    public SparseBooleanArray getMultiCheckedPositions() {
        if (getListView().getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE)
            throw new UnsupportedOperationException("you can call this method only for AbsListView.CHOICE_MODE_MULTIPLE dialog");
        return getListView().getCheckedItemPositions();
    }

    /**
     * Receives the list's checked-position array when multiple-choice changes are reported.
     */
    public interface OnMultiChoiceListener {
        void onChoicesChanged(SparseBooleanArray checkedPositions);
    }

    public interface OnSingleChoiceListener {
        void onChoiceChanged(int position);
    }
}
