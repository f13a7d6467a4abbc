/*
 * Shows a one-field dialog that asks for a name and, on the positive button, sends an add request
 * for that name under the group given by setCategory. ResultTask runs the request with a loading
 * message. On success, a new Category carrying the typed title is posted on the EventBus as an ADD
 * change, so subscribers can update.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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

public class AddGroupCategoryDialog extends BaseAlertDialog implements DialogInterface.OnClickListener {


    private EditText nameEdit;
    /**
     * Group whose id becomes the parent of the new entry. It stays null until setCategory is
     * called.
     */
    private Group3 category;
    private Context context;


    /**
     * Stores context, which sendAddRequest passes to the add request.
     */
    public AddGroupCategoryDialog(Context context, int theme) {
        super (context,theme);
        this.context=context;
        initViews();
    }

    public AddGroupCategoryDialog(Context context) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        this.context=context;
        initViews();
    }

    /**
     * Both buttons share one colour and send clicks to this dialog's onClick. The hint is set in
     * code rather than taken from the layout, so it reads as an add prompt.
     */
    private void initViews() {
        setContentView(R.layout.rename_group_internal_category_dialog);
        final Typeface typeface = UiUtils.getDefaultTypeface();
        setTypeface(typeface);
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.add_group_category_positive_btn),
                 this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        nameEdit = (EditText) findViewById(R.id.edt_name);
        nameEdit.setHint(R.string.add_group_category_hint);
    }

    /**
     * Returns the dialog so the call can be chained after the constructor.
     */
    public AddGroupCategoryDialog setCategory(Group3 category) {
        this.category = category;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // setCategory must be called before this button is pressed, because sendAddRequest
                // reads the category id. The dialog closes at once; the request reports back
                // later.
                sendAddRequest();
                dismiss();
                break;
        }
    }

    /**
     * Builds a ResultTask from the group id, the typed name, a null third argument and
     * ActionMode.Add, then runs it with the context stored by the constructor.
     */
    private void sendAddRequest() {
        new ResultTask(category.getId(),
                nameEdit.getText().toString(), null,
                ActionMode.Add).execute(context, R.string.add_group_category_loading, new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean aBoolean) {
                // The event is posted only when there is no error and the result is true. The new
                // Category gets just a title, read again from the edit field, and no id.
                if (e == null && aBoolean) {
                    final Category newCategory = new Category();
                    newCategory.setTitle(nameEdit.getText().toString());
                    de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.ServiceContentRef(newCategory, ChangeAction.ADD));
                }
            }
        });
    }

}
