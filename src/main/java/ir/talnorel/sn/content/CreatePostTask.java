/*
 * Submits a post through ServiceApi.editGroup on a worker thread and reports the server's reply as
 * a long toast. The constructor only stores the fields. createPost passes them on in the same
 * order with null as the final argument, keeps the message of a successful result or else the
 * response or exception text, and returns the whole response or null. showCreated leaves result
 * handling to ProgressTask, so a callback given to execute receives that response or null.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ContentAccess;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.List;

public class CreatePostTask extends ProgressTask {

    private String message;
    /**
     * Passed straight through as the post type; no values are checked here.
     */
    private int type;
    private long groupId;
    private File file;
    private String text;
    private String title;
    private String link;
    private List<String> tags;
    private ContentAccess access;
    private boolean commentEnabled;
    private boolean visible;
    private boolean notify;
    /**
     * These three id lists, like tags, are handed to editGroup as given, including null.
     */
    private List<String> userIds;
    private List<String> groupIds;
    private List<String> categoryIds;

    public CreatePostTask(long groupId, File file, String text, String title, String link, List<String> tags,
                          int type, ContentAccess access, boolean commentEnabled, boolean visible, boolean notify,
                          List<String> userIds, List<String> groupIds, List<String> categoryIds) {
        this.groupId = groupId;
        this.file = file;
        this.text = text;
        this.title = title;
        this.link = link;
        this.tags = tags;
        this.type = type;
        this.access = access;
        this.commentEnabled = commentEnabled;
        this.visible = visible;
        this.notify = notify;
        this.userIds = userIds;
        this.groupIds = groupIds;
        this.categoryIds = categoryIds;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return createPost((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Raw cast: createPost returns either a BaseResponse or null, and both pass it.
        showCreated((BaseResponse) result);
    }

    protected BaseResponse<GroupCreation> createPost(Void... params) {
        try {
            BaseResponse<GroupCreation> response = ServiceApi.getInstance().editGroup(groupId, file, text, title, link, tags, type,
                    access, commentEnabled, visible, notify, userIds, groupIds, categoryIds, null);
            // A successful response with a null result is treated as a failure, and its top-level
            // message is shown instead.
            if (response.isSuccess2() && response.getResult() != null) {
                message = response.getResult().getMessage();
                return response;
            } else {
                message = response.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = ErrorKind.fromException(e).getMessage();
        }

        return null;
    }

    protected void showCreated(BaseResponse<GroupCreation> response) {
        super.onPostExecute(response);

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
