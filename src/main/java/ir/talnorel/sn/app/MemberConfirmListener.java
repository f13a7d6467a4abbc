/*
 * Dialog button handler. On the positive button it clears the special circles in the owner
 * fragment's recipient header and adds the stored person as a tag.
 */
package ir.talnorel.sn.app;

import android.content.DialogInterface;

import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;

class MemberConfirmListener implements DialogInterface.OnClickListener {

    final MemberSelectListener owner;
    final Person person;

    MemberConfirmListener(MemberSelectListener owner, Person person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // BUTTON1 is the deprecated alias of BUTTON_POSITIVE; any other button only dismisses the
        // dialog.
        if (which == DialogInterface.BUTTON1) {
            owner.fragment.recipientView.deselectSpecialCircles();
            owner.fragment.addTag(person, person.getName2(), R.drawable.people_background);
        }
    }
}
