/*
 * Confirmation dialog for removing a person from a group. The message names both, and toggling the
 * agreement box enables or disables the action button. Confirming dismisses the dialog and runs
 * RemoveMemberTask2. The group and person are fixed at construction and must be non-null, because
 * initViews reads their names immediately.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;

import ir.talnorel.sn.content.RemoveMemberTask2;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.ChoiceView;
import ir.talnorel.sn.widget.TextViewEx;

public class RemoveMemberDialog extends BaseAlertDialog {
    private ButtonEx cancelButton;
    private ButtonEx actionButton;
    private TextViewEx messageView;
    private ChoiceView agreeCheck;
    private Person person;
    private Group3 group;
    /**
     * Taken from getContext() in initViews and used to run the removal task after the dialog has
     * been dismissed.
     */
    private Context context;

    public RemoveMemberDialog(Context context, Group3 group, Person person) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        this.group = group;
        this.person = person;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.remove_member_from_group_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        context = getContext();

        actionButton = (ButtonEx) findViewById(R.id.btnAction);
        cancelButton = (ButtonEx) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        messageView = (TextViewEx) findViewById(R.id.txtMessage);
        agreeCheck = (ChoiceView) findViewById(R.id.chkAgree);
        agreeCheck.setOnClickListener(clickListener);
        agreeCheck.setText(getContext().getString(R.string.remove_member_from_group_dialog_chk));
        // The format string takes two arguments, person first and group second. Each name is
        // wrapped in the characters with codes 171 and 187 and padded with a space on each side.
        messageView.setText(String.format(context.getResources().getString(R.string.remove_member_from_group_dialog_msg),
                " " + (char) 171 + person.getName2() + (char) 187 + " ",
                " " + (char) 171 + group.getName() + (char) 187 + " "));
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chkAgree:
                    toggleAgreeCheck();
                    break;
                case R.id.btnCancel:
                    dismiss();
                    break;
                // Dismisses before starting the task, which then runs with the stored context and
                // the given message resource.
                case R.id.btnAction:
                    dismiss();
                    new RemoveMemberTask2(group, person).execute(context, R.string.removing_group_member);
                    break;
                default:
                    break;
            }
        }
    };

    // Toggles the confirmation check box and enables the action button only while it is checked.
    private void toggleAgreeCheck() {
        agreeCheck.toggle();
        if (agreeCheck.isChecked()) {
            actionButton.setBackgroundResource(R.color.dialog_with_cancel_checkbox_btn_ok2);
            actionButton.setEnabled(true);
        } else {
            actionButton.setBackgroundResource(R.color.dialog_with_cancel_checkbox_btn_ok1);
            actionButton.setEnabled(false);
        }
    }
}
