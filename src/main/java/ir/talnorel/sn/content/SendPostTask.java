/*
 * Sends one new or edited post of a chosen kind in the background and reports the outcome. A
 * static factory fixes the PostType and fills only the fields that kind reads. sendPost then
 * dispatches on that type to one ServiceApi or SocialApiService call, and announces a successful
 * reply over EventBus as an ADD or EDIT change. showResult then toasts the server message or a
 * default success text. Edit factories pass an empty PostRecipients, and the edit calls never pass
 * privacy.
 */
package ir.talnorel.sn.content;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.LinkPreview2;
import ir.talnorel.sn.service.model.NamedItem;
import ir.talnorel.sn.service.model.PollType;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostRecipients;
import ir.talnorel.sn.service.model.PostType;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.List;

public class SendPostTask extends ProgressTask<Void, Void, Boolean> {
    /**
     * Passed first to every service call as the acting user.
     */
    private String userId;
    /**
     * Fixed by the factory and never changed; the switch in sendPost branches on it.
     */
    private PostType postType;
    private Post editedPost;
    /**
     * Audience for the create calls. The edit factories put a fresh, empty PostRecipients here,
     * and no edit call reads it.
     */
    private PostRecipients postOptions = null;
    private String documentationTitle;
    private String documentationDescription;
    private NamedItem documentationType;
    /**
     * Filled in the background from the reply or the caught exception, then read and possibly
     * replaced by showResult.
     */
    private String errorMessage;
    private List<String> pollAnswers;
    private String pollQuestion;
    private PollType pollSettings;
    /**
     * Attachments for documentation, image and file posts, and also resent on a documentation
     * edit.
     */
    private List<File> files;
    /**
     * Per-file titles for a new file post, passed next to files.
     */
    private List<String> fileDescriptions;
    private LinkPreview2 sharedPost;
    private String sharedPostMessage;
    /**
     * When true, the preview's description is sent as null.
     */
    private boolean sharedPostDescriptionRemoved;
    private List<Long> imageIds;
    private String mediaTitle;
    private String mediaDescription;
    private List<String> pollOptions;
    private List<String> pollOptionIds;
    private boolean commentsEnabled;
    private boolean sharesEnabled;
    /**
     * Set only by the edit branches of sendPost. sendPost reads it to choose EDIT over ADD, and
     * showResult reads it to pick the success text.
     */
    private boolean editing;
    /**
     * Stays null unless setPrivacy is called; it then goes to every create call except group
     * suggestion.
     */
    private Integer privacy;
    private List<String> fileIds;
    private List<String> fileNames;
    private List<String> removedFileIds;
    private List<String> removedFileNames;
    private List<String> documentCategories;
    private List<String> documentTags;
    /**
     * Used only by group suggestion posts.
     */
    private long groupId;
    /**
     * Set from resultId by editDocumentation and passed next to the edited post's id.
     */
    private long postId;

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected Boolean doInBackground(Void... strings) {
        return sendPost();
    }

    /**
     * Private, so every task starts from a factory that sets the matching type together with its
     * fields.
     */
    private SendPostTask(PostType postType, String userId, PostRecipients postOptions) {
        this.postType = postType;
        this.userId = userId;
        this.postOptions = postOptions;
    }

    public static SendPostTask createText(String userId, PostRecipients myProfile) {
        // Creates a plain text post for the given recipients; privacy comes only from setPrivacy.
        return new SendPostTask(PostType.Text, userId, myProfile);
    }

    public static SendPostTask editText(String userId, Post editedPost){
        // Edits carry the post itself, and its id is what the service call uses.
        SendPostTask sendPostTask = new SendPostTask(PostType.Edit_Text, userId, new PostRecipients());
        sendPostTask.editedPost = editedPost;
        return sendPostTask;
    }

    public static SendPostTask createDocumentation(String userId, PostRecipients postOptions,
                                                   NamedItem documentationType, String title,
                                                   String description, List<File> files) {
        // The type, title, description and files go to addDocumentationPost after the user id,
        // together with recipients and privacy.
        SendPostTask sendPostTask = new SendPostTask(PostType.Documentation, userId, postOptions);
        sendPostTask.documentationType = documentationType;
        sendPostTask.documentationTitle = title;
        sendPostTask.documentationDescription = description;
        sendPostTask.files = files;
        return sendPostTask;
    }

    public static SendPostTask editDocumentation(String userId, Post editedPost, long resultId,
                                                 NamedItem documentationType, String title,
                                                 String description, List<File> files, List<String> tags,
                                                 List<String> categories) {
        // Unlike the create form, this also carries tags, categories and resultId, and all of them
        // are passed to editDocumentationPost with the edited post's id.
        SendPostTask sendPostTask = new SendPostTask(PostType.Edit_Documentation, userId, new PostRecipients());
        sendPostTask.editedPost = editedPost;
        sendPostTask.documentationType = documentationType;
        sendPostTask.documentationTitle = title;
        sendPostTask.documentationDescription = description;
        sendPostTask.files = files;
        sendPostTask.documentTags = tags;
        sendPostTask.documentCategories = categories;
        sendPostTask.postId = resultId;
        return sendPostTask;
    }
    
    public static SendPostTask createMedia(String userId, PostRecipients postOptions, String title, String description) {
        // Media posts send title and description with recipients and privacy.
        SendPostTask sendPostTask = new SendPostTask(PostType.Media, userId, postOptions);
        sendPostTask.mediaTitle = title;
        sendPostTask.mediaDescription = description;

        return sendPostTask;
    }

    public static SendPostTask editMedia(String userId, Post editedPost, String title, String description) {
        // Only title, description and the edited post's id are sent for a media edit.
        SendPostTask sendPostTask = new SendPostTask(PostType.Edit_Media, userId, new PostRecipients());
        sendPostTask.mediaTitle = title;
        sendPostTask.mediaDescription = description;
        sendPostTask.editedPost = editedPost;
        return sendPostTask;
    }
    
    public static SendPostTask createImage(String userId, PostRecipients postOptions, List<File> files) {
        // files become the image list sent to addImagePost.
        SendPostTask sendPostTask = new SendPostTask(PostType.Image, userId, postOptions);
        sendPostTask.files = files;
        return sendPostTask;
    }

    public static SendPostTask editImage(String userId, Post editedPost, List<Long> ids) {
        SendPostTask sendPostTask = new SendPostTask(PostType.EditImage, userId, new PostRecipients());
        // ids go to editImagePost as the image list for the edited post.
        sendPostTask.imageIds = ids;
        sendPostTask.editedPost = editedPost;
        return sendPostTask;
    }

    /**
     * preview must not be null, because sendPost reads its url, favicon url, title and
     * description; a description the person removed from the preview is not sent.
     */
    public static SendPostTask createSharedPost(String userId, PostRecipients userProfile,
                                                LinkPreview2 preview, String message, boolean descriptionRemoved) {
        SendPostTask task = new SendPostTask(PostType.SharedPost, userId, userProfile);
        task.sharedPost = preview;
        task.sharedPostMessage = message;
        task.sharedPostDescriptionRemoved = descriptionRemoved;
        return task;
    }

    public static SendPostTask editSharedPost(String userId, Post editedPost,
                                                boolean commentsEnabled, boolean sharesEnabled) {
        // Only the comment and share switches are sent for a shared-post edit; the link preview is
        // not sent again.
        SendPostTask task = new SendPostTask(PostType.EditSharedPost, userId, new PostRecipients());
        task.commentsEnabled = commentsEnabled;
        task.sharesEnabled = sharesEnabled;
        task.editedPost = editedPost;
        return task;
    }

    public static SendPostTask createFile(String userId, PostRecipients postOptions,
                                          List<File> files, List<String> titles){
        SendPostTask sendPostTask = new SendPostTask(PostType.File, userId, postOptions);
        sendPostTask.files = files;
        // titles become fileDescriptions, sent next to files to addFilePost.
        sendPostTask.fileDescriptions = titles;
        return sendPostTask;
    }

    public static SendPostTask editFile(String userId, Post editedPost,
                                        List<String> fileNames, List<String> fileIds, List<String> removedFileIds,List<String> removedFileNames){
        SendPostTask sendPostTask = new SendPostTask(PostType.Edit_File, userId, new PostRecipients());
        // Names, ids, removed ids and removed names go to editFilePost in that order.
        sendPostTask.fileNames = fileNames;
        sendPostTask.fileIds = fileIds;
        sendPostTask.removedFileIds = removedFileIds;
        sendPostTask.removedFileNames = removedFileNames;
        sendPostTask.editedPost = editedPost;
        return sendPostTask;
    }

    public static SendPostTask createPoll(String userId, PostRecipients postOptions, String question,
                                          PollType pollSettings, List<String> answers) {
        // pollSettings is passed as given, between the question and the answers.
        SendPostTask sendPostTask = new SendPostTask(PostType.Poll, userId, postOptions);
        sendPostTask.pollQuestion = question;
        sendPostTask.pollSettings = pollSettings;
        // answers go to addPollPost after the question and the settings.
        sendPostTask.pollAnswers = answers;

        return sendPostTask;
    }
    public static SendPostTask editPoll(String userId, Post editedPost,
                                          List<String> pollOptions,List<String> pollOptionIds) {
        SendPostTask sendPostTask = new SendPostTask(PostType.EditPoll, userId, new PostRecipients());
        sendPostTask.editedPost = editedPost;
        // Option texts and their ids are sent as two lists to editPollPost.
        sendPostTask.pollOptions= pollOptions;
        sendPostTask.pollOptionIds = pollOptionIds;
        return sendPostTask;
    }

    public static SendPostTask createGroupSuggestion(String userId, long groupId, PostRecipients postOptions) {
        SendPostTask sendPostTask = new SendPostTask(PostType.GroupSuggestion, userId, postOptions);
        // The group's id is the only extra field, and this kind sends no privacy.
        sendPostTask.groupId = groupId;
        return sendPostTask;
    }

    /**
     * Returns this so it can chain on a factory result, e.g. createText(id,
     * recipients).setPrivacy(level). Call it before execute, because sendPost reads the field in
     * the background.
     */
    public SendPostTask setPrivacy(int privacy) {
        this.privacy = privacy;
        return this;
    }

    /**
     * Runs on the background thread. It returns true only when the reply reports success, after
     * posting the reply's entity as a change event, and returns false for a failed reply or any
     * exception.
     */
    protected Boolean sendPost() {
        try {
            BaseResponse<EntityResponse<Post>> result = null;

            // Create branches send postOptions and privacy. Edit branches set editing first and
            // send the edited post's id instead.
            switch (postType) {
                case Text:
                    result = ServiceApi.getInstance().addPost(userId,
                                    postOptions, privacy, null
                    );
                    break;
                case Edit_Text:
                    editing = true;
                    result = ServiceApi.getInstance().editPostText(userId,
                            editedPost.getId(), null
                    );
                    break;
                case Documentation:
                    result = SocialApiService.getInstance().addDocumentationPost(userId,
                            documentationTitle, documentationDescription, documentationType,
                            files, postOptions, privacy, null
                    );
                    break;
                case Edit_Documentation:
                    editing = true;
                    result = SocialApiService.getInstance().editDocumentationPost(userId,
                            documentationTitle, documentationDescription, documentationType,
                            files, editedPost.getId(), postId, documentTags, documentCategories
                            , null
                    );
                    break;
                case Media:
                    result = SocialApiService.getInstance().addMediaPost(userId,
                            mediaTitle, mediaDescription, postOptions, privacy, null);
                    break;
                case Edit_Media:
                    editing = true;
                    result = SocialApiService.getInstance().editMediaPost(userId,
                            mediaTitle, mediaDescription, editedPost.getId(), null);
                    break;
                case Image:
                    result = SocialApiService.getInstance().addImagePost(userId,
                            files, postOptions, privacy, null);
                    break;
                case EditImage:
                    editing = true;
                    result = SocialApiService.getInstance().editImagePost(userId,
                    imageIds,editedPost.getId(), null);
                    break;
                // Title and favicon come from the preview, and the user's message is sent as its
                // own argument.
                case SharedPost:
                    result = SocialApiService.getInstance().addSharedPost(userId,
                            sharedPost.getUrl(), sharedPostMessage, sharedPost.getFavoriteIconUrl(),
                            sharedPost.getTitle(), sharedPostDescriptionRemoved ? null : sharedPost.getDescription(), postOptions,
                            privacy, null);
                    break;
                case EditSharedPost:
                    editing = true;
                    result = SocialApiService.getInstance().editSharedPost(userId,
                            editedPost.getId(), commentsEnabled, sharesEnabled, null);
                    break;
                case File:
                    result = SocialApiService.getInstance().addFilePost(userId,
                            files,fileDescriptions, postOptions, privacy, null);
                    break;
                case Edit_File:
                    editing = true;
                    result = SocialApiService.getInstance().editFilePost(userId,fileNames,fileIds,
                            removedFileIds, removedFileNames,editedPost.getId(), null);
                    break;
                case Poll:
                    result = SocialApiService.getInstance().addPollPost(userId,
                            pollQuestion, pollSettings, pollAnswers, postOptions, privacy, null);
                    break;
                case EditPoll:
                    editing = true;
                    result=SocialApiService.getInstance().editPollPost(userId,editedPost.getId(),pollOptions,
                            pollOptionIds,null);
                    break;
                case GroupSuggestion:
                    result = SocialApiService.getInstance().addGroupPost(userId,
                            postOptions, groupId, null);
                    break;
            }
            // Read from every reply, successful or not, so a server message overrides the default
            // success text shown later.
            errorMessage = result.getMessage();
            if (result.isSuccess()) {
                // The saved post comes back wrapped in an EntityResponse and is what subscribers
                // receive.
                final Post post = result.getResult().getEntity();
                // editing is true only in the edit branches, so an EditPoll task posts EDIT and a
                // Poll task posts ADD.
                if (editing) {
                    EventBus.getDefault().post(new ContentRecords.PairRefC(post, ChangeAction.EDIT));
                } else {
                    EventBus.getDefault().post(new ContentRecords.PairRefC(post, ChangeAction.ADD));
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from the service call or from reading the reply, ends here with
            // ErrorKind's text and a false result.
            errorMessage = ErrorKind.fromException(e).getMessage();
        }
        return false;
    }

    /**
     * Default success text is filled in only when result is true and StringUtils.isEmpty(errorMessage) holds. A
     * message from the server takes precedence over it.
     */
    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        // Example: an edit that succeeds with an empty server message shows
        // editing_post_successfully, while a new post shows sending_post_successfully.
        if (result && StringUtils.isEmpty(errorMessage)) {
            if(editing)
            errorMessage = MyApplication.getAppContext().getString(R.string.editing_post_successfully);
            else
                errorMessage = MyApplication.getAppContext().getString(R.string.sending_post_successfully);
        }
        // The toast is skipped whenever StringUtils.isEmpty(errorMessage) holds, whatever the result.
        if (!StringUtils.isEmpty(errorMessage)) {
            // The toast uses the application context, so it does not depend on a screen still
            // being open.
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage)
                    .show();
        }
    }
}
