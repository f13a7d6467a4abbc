/*
 * Runs a comment action off the main thread and reports the outcome as a short toast. The
 * background step calls the action's doAction with the comment and the optional extras, turns the
 * response into true or false, and keeps any failure text in errorMessage. The result step lets
 * ProgressTask close the dialog and run the callback, and then, on success, asks the action for
 * the text to show instead.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.os.Bundle;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.CommentAction;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class ActionTask2 extends ProgressTask {

    private Post post;
    private CommentAction action;
    private Comment comment;
    /**
     * Passed unchanged to doAction; it is null when the three-argument constructor is used.
     */
    private Bundle extras;

    private String errorMessage;

    public ActionTask2(Post post, Comment comment, CommentAction action) {
        this(post, comment, action, null);
    }

    public ActionTask2(Post post, Comment comment, CommentAction action, Bundle extras) {
        this.post = post;
        this.action = action;
        this.comment = comment;
        this.extras = extras;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runAction((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected Boolean runAction(Void... params) {
        try {
            BaseResponse<EntityResponse> response = action.doAction(comment, extras);
            if (response.isSuccess2()) {
                return true;
            } else {
                errorMessage = response.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
        }
        return false;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        Context context = MyApplication.getAppContext();

        if (result) {
            // On success the error text is replaced by whatever onActionDoneSuccessfully returns,
            // so a null or empty return means no toast.
            errorMessage = action.onActionDoneSuccessfully(post, comment);
        }

        if (!StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeShortToast(context, errorMessage).show();
        }
    }
}
