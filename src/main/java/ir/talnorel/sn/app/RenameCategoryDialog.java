/*
 * Dialog that renames a group's category. bindCategory supplies the category and group and
 * pre-fills the text field. OK sends a ResultTask edit request. Only a successful result updates
 * the category title, posts an EDIT event on EventBus and dismisses the dialog. Cancel just
 * dismisses.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.koushikdutta.async.future.FutureCallback;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.ResultTask;
import ir.talnorel.sn.service.model.ActionMode;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

public class RenameCategoryDialog extends BaseAlertDialog implements DialogInterface.OnClickListener {

    private EditText nameInput;
    private List<Category> categories;
    private Category category;
    private Group3 group;
    private Context context;

    /**
     * Uses the app's alert dialog theme, while the second constructor accepts any theme. Both keep
     * the context for the later request.
     */
    public RenameCategoryDialog(final Context context) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        this.context = context;
        initViews();
    }

    public RenameCategoryDialog(final Context context, final int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.rename_group_internal_category_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.ok),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        nameInput = (EditText) findViewById(R.id.edt_name);
    }

    /**
     * Must be called before OK is pressed, because sendRenameRequest dereferences both group and
     * category. Returns this for chaining.
     */
    public RenameCategoryDialog bindCategory(Category category, List<Category> categories, Group3 group) {
        this.group = group;
        this.categories = categories;
        this.category = category;
        nameInput.setText(this.category.getTitle());
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                dismiss();
                break;
            case BUTTON_POSITIVE:
                sendRenameRequest();
                break;
            default:
                break;
        }
    }


    // Sends the rename request and, on success, updates the category and notifies listeners.
    private void sendRenameRequest() {
        // The arguments are the group id, the new name from the field and the current title; the
        // title is still unchanged when it is sent. Example: renaming "Work" to "Office" sends
        // "Office" and "Work".
        final ResultTask effect = new ResultTask(group.getId(),
                nameInput.getText().toString(), category.getTitle(), ActionMode.Edit);

        effect.execute(context, R.string.edit_group_category_loading, new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception error, Boolean sucess) {
                // On an error or a false result, nothing is changed, posted or dismissed here.
                if (error == null && sucess) {
                    category.setTitle(nameInput.getText().toString());
                    EventBus.getDefault().post(new ContentRecords.ServiceContentRef(category, ChangeAction.EDIT));
                    dismiss();
                }
            }
        });
    }


}
