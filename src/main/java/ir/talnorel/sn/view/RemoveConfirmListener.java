/*
 * On the positive answer of a dialog, it unchecks any selected public or friends group in a
 * RecipientsHeaderView, then toggles one circle and publishes its new state. It reads the header's
 * package-private recipients list and ids, posts a BoolEntry EDIT with false for each match, and
 * calls refreshList after each one.
 */
package ir.talnorel.sn.view;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.service.model.CollectionGroup;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final RecipientsHeaderView headerView;
    final RecipientCircleView checkedView;
    final CollectionGroup recipient;
    RemoveConfirmListener(RecipientsHeaderView headerView, RecipientCircleView checkedView, CollectionGroup recipient) {
        this.headerView = headerView;
        this.checkedView = checkedView;
        this.recipient = recipient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for every button. Only the positive button changes anything.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if ((headerView.recipients != null) && (headerView.recipients.size() > 0)) {
                for (int i = 0; i < headerView.recipients.size(); i++) {
                    // Each public or friends group found in the selection triggers its own EDIT
                    // event and redraw. If both are selected, both are cleared and the grid is
                    // redrawn twice.
                    if ((headerView.recipients.get(i).getId() == headerView.publicId)
                            || (headerView.recipients.get(i).getId() == headerView.friendsId)
                            ) {
                        EventBus.getDefault().post(new ContentRecords.BoolEntry(false, headerView.recipients.get(i), ChangeAction.EDIT));
                        headerView.refreshList();
                    }
                }
            }

            // The chosen circle is toggled only after the special groups are cleared. The event
            // carries its state after the toggle.
            checkedView.toggle();
            EventBus.getDefault().post(new ContentRecords.BoolEntry(checkedView.isChecked(), recipient,
                    ChangeAction.EDIT));
        }
    }
}
