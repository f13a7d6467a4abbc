/*
 * Changes a post's category on the server in a worker thread and ends with a long toast. The
 * background step yields true for any response marked successful and otherwise keeps the response
 * or ErrorKind message. The main-thread step replaces that message with the success string on true
 * and uses the connection-failure string on false, so the final check skips the toast only if
 * those strings are empty.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class EditCategoryTask extends ProgressTask {

    private Post post;
    /**
     * Sent as given along with the post; it is not validated here.
     */
    private String category;

    private String message;

    public EditCategoryTask(Post post, String category) {
        this.post = post;
        this.category = category;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return editCategory((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected Boolean editCategory(Void... params) {
        try {
            BaseResponse<EntityResponse> response = ServiceApi.getInstance().editPostCategory(post, category);
            if (response.isSuccess2()) {
                return true;
            } else {
                message = response.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = ErrorKind.fromException(e).getMessage();
        }
        // Reached both on a rejected response and on an exception; message may still be empty if
        // the server sent none.
        return false;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            message = MyApplication.getAppContext().getString(R.string.EditPostCategorySuccess);
        } else {
            // If a failure left StringUtils.isEmpty(message) true, the connection-failure string is used, so the
            // user still sees a toast.
            if (StringUtils.isEmpty(message)) {
                message = MyApplication.getAppContext().getString(R.string.connection_fail);
            }
        }

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
