/*
 * Shows a dialog that lists one GroupInvitationView per Group3, each bound to the same Person,
 * inside the container from the groups_for_invititions layout. The caller builds the dialog with
 * the theme constructor, then calls showGroups with the list and gets the same dialog back for
 * chaining. The single close button dismisses it.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.GroupInvitationView;

import java.util.ArrayList;
import java.util.List;

public class InvitationGroupsDialog extends BaseAlertDialog {

    private LinearLayout typesLayout;
    private List<Group3> groups = new ArrayList<>();
    private Person group;
    /**
     * All three button cases only dismiss the dialog; the neutral button is the only one wired to
     * this listener.
     */
    private DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    break;
            }
        }
    };

    public InvitationGroupsDialog(Context context) {
        super(context);
        setContentView(R.layout.groups_for_invititions);
    }

    public InvitationGroupsDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.groups_for_invititions);
        setTypeface(UiUtils.getDefaultTypeface());
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.close), closeListener,
                getContext().getResources().getColor(R.color.alert_dialog_btn_color));

        // typesLayout is looked up only here, after setContentView has inflated the layout.
        // showGroups adds its views into it, so it needs a dialog built with this constructor.
        typesLayout = (LinearLayout) findViewById(R.id.types_layout);

    }

    /**
     * Views are appended without clearing, so a second call with the same list shows each group
     * twice. A null or empty list adds nothing but still replaces both stored fields.
     */
    public InvitationGroupsDialog showGroups(List<Group3> groups, Person group) {
        this.groups = groups;
        this.group = group;

        if (this.groups != null && this.groups.size() > 0) {
            for (int i = 0; i < this.groups.size(); i++) {
                GroupInvitationView v = new GroupInvitationView(getContext());
                v.bind(this.groups.get(i), this.group);
                typesLayout.addView(v);
            }
        }

        return this;
    }

}
