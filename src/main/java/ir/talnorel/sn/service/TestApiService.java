package ir.talnorel.sn.service;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.service.model.PollType;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.NotificationList;
import ir.talnorel.sn.service.model.MessageAction;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.TagInfo;
import ir.talnorel.sn.service.model.MessageBatch;
import ir.talnorel.sn.service.model.ActivityItem;
import ir.talnorel.sn.service.model.InviteMethod;
import ir.talnorel.sn.service.model.NamedLabel;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.ContentAccess;
import ir.talnorel.sn.service.model.IntValue;
import ir.talnorel.sn.service.model.User;
import ir.talnorel.sn.service.model.Tag;
import ir.talnorel.sn.service.model.ValueCount;
import ir.talnorel.sn.service.model.MediaLink;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.PostRecipients;
import ir.talnorel.sn.service.model.RecipientType;
import ir.talnorel.sn.service.model.MenuItem2;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.service.model.ActionMode;
import ir.talnorel.sn.service.model.SearchResultContainer;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.RankedUser;
import ir.talnorel.sn.service.model.ImageResponse;
import ir.talnorel.sn.service.model.LinkPreview2;
import ir.talnorel.sn.service.model.FormDescriptor;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.service.model.PluginInfo;
import ir.talnorel.sn.service.model.IntResponse;
import ir.talnorel.sn.service.model.NamedItem;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.UserPolicy;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.PostPermissions;
import ir.talnorel.sn.service.model.MembershipAction;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.TitledItem;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.service.model.PasswordPolicy;
import ir.talnorel.sn.service.model.StringResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Test implementation of ServiceApi. A few list and lookup calls are answered from JSON files
 * under the app's test/ assets. Only requestToken builds a token request through the HTTP client.
 */
public class TestApiService extends ServiceApi {
    @Override
    public void getGroupInvitationCount(FutureCallback<IntValue> f) {

    }

    /**
     * Synchronous variant. It waits on the request with get(), and InterruptedException and
     * ExecutionException from that wait pass straight to the caller.
     */
    @Override
    public StringResponse requestToken(@NonNull String username, @NonNull String password) throws InterruptedException, ExecutionException {
        return buildTokenRequest(username, password).get();
    }

    /**
     * Asynchronous variant of the same request. The result or error goes to the callback instead
     * of being returned, so this method does not wait.
     */
    @Override
    public void requestTokenAsync(@NonNull String username, @NonNull String password, FutureCallback<StringResponse> callback) {
        buildTokenRequest(username, password).setCallback(callback);
    }

    @Override
    public String getAccessToken() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void clearSession() {
        throw new UnsupportedOperationException("Not implemented yet!");

    }

    @Override
    public BaseResponse<EntityResponse> resetPassword(@NonNull String groupGuid
            , @NonNull InviteMethod method, @NonNull String payload) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse registerPushNotificationId(@NonNull String phoneNumber, @NonNull String phoneCode) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse changePassword(@NonNull String phoneNumber, @NonNull String phoneCode, @NonNull String activationCode) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse forceChangePassword(@NonNull String newGuid, @NonNull String firstName) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<UserProfile> getProfileByToken(@NonNull final String jid) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<UserProfile> getUserProfile(@Nullable Person person, @NonNull boolean isShortProfile) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void getUserProfileAsync(@Nullable Person person, @NonNull boolean isShortProfile, @NonNull FutureCallback<BaseResponse<UserProfile>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void getSupervisedGroupsAsync(@Nullable Person person, @NonNull FutureCallback<ListResponse<Group3>> callback) {
    }

    @Override
    public BaseResponse<EntityResponse> saveProfile(@NonNull Map<String, String> fields) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse changeAvatar(@NonNull File imageFile, @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> addFriend(@NonNull Person friend) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> removeFriend(@NonNull Person friend) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Person> getFriends(@Nullable Person person, boolean requested, int offset, int retry) {
        return null;
    }

    @Override
    public void getFriendsAsync(@Nullable Person person, boolean requested, int offset, int retry,
                                @NonNull FutureCallback<ListResponse<Person>> callback) {
    }

    @Override
    public ListResponse<Person> fetchFriendsOf(@Nullable Person person, int offset, int retry) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void getFriendsCountAsync(@Nullable Person person, @NonNull FutureCallback<IntResponse> callback) {
        //TODO : unImplemented
    }

    @Override
    public void getFriendsOfCountAsync(@Nullable Person person, @NonNull FutureCallback<IntResponse> callback) {
        //TODO : unImplemented
    }

    @Override
    public BaseResponse<Group2> createCircle(@NonNull String key) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> deleteGroup(@NonNull Group2 group) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<Group2> renameGroup(@NonNull Group2 group, String title) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public List<Group2> getCachedMyCircles() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public boolean removeGroup(@NonNull Group2 group) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public boolean saveGroup(@NonNull Group2 group) {
        //TODO : unImplemented
        return false;
    }

    @Override
    public boolean updateGroup(@NonNull Group2 group) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Group2> getMyCircles() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Person> getAllFriendsOf(long personId) {
        return null;
    }

    @Override
    public BaseResponse updateUserGroups(@NonNull List<Group2> addedGroups, @NonNull Person person) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Category> getGroupCategories() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Group3> getMyGroups() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public List<Group3> getCachedMyGroups() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public boolean addGroupToCache(@NonNull Group3 group) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public boolean removeGroupFromCache(@NonNull Group3 group) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public boolean updateGroup(@NonNull Group3 group) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    //TODO No group by category.
    @Override
    public ListResponse<Group3> getGroupsByCategory(@NonNull Category category, int retry, int count) {
        // Category is not read, so every category yields the same asset data. The retry argument
        // is used as the page offset and count as the page size, matching the parameter order of
        // loadAssetPage.
        try {
            List<Group3> groups = loadAssetPage("test/groups.txt", Group3.class, retry, count);
            return new ListResponse<>(groups);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a parse error, becomes a response that wraps null rather than
            // an exception. A page past the 100-item limit also arrives here as a null list.
            return new ListResponse<>(null);
        }
    }

    @Override
    public ListResponse<Group3> getGroupsByUser(@Nullable long categoryId, boolean description,
                                                int offset, int retry) {
        return null;
    }

    @Override
    public BaseResponse<Group3> getGroupById(long userId) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public ListResponse<Category> getGroupPostCategories(long groupId) {
        return null;
    }

    @Override
    public ListResponse<Person> getMembers(@NonNull Group3 group, int offset, int retry) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Person> searchMembers(@NonNull String sort, @NonNull Group3 group
            , int offset, int retry) {
        return null;
    }

    @Override
    public ListResponse<User> getJoinRequests(@NonNull Group3 group, int offset, int retry) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse> sendGroupInvitation(@NonNull Group3 group, @NonNull Person person) {
        return null;
    }

    @Override
    public BaseResponse<EntityResponse> removeGroupMember(@NonNull Group3 group, @NonNull Person person) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }


    @Override
    public BaseResponse<PostPermissions> changeMembership(long postId, int action,
                                                              @NonNull MembershipAction membership) {
        return null;
    }

    @Override
    public void changeMembershipAsync(long postId, int action, @NonNull MembershipAction membership,
                                     @NonNull FutureCallback<BaseResponse<PostPermissions>> callback) {

    }


    @Override
    public BaseResponse<EntityResponse> commentOnPost(@NonNull Post post, @NonNull String text) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void commentOnPostAsync(@NonNull Post post, @NonNull String text, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> editComment(@NonNull Comment comment, @NonNull String text) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void editCommentAsync(@NonNull Comment comment, @NonNull String text, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> deleteComment(@NonNull Comment comment) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void deleteCommentAsync(@NonNull Comment comment, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> likePost(@NonNull Post post, String text) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public void likePostAsync(@NonNull Post post, String text, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
    }

    @Override
    public BaseResponse<EntityResponse> likeComment(@NonNull Comment comment) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void likeCommentAsync(@NonNull Comment comment, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> reportPost(@NonNull Post post, @NonNull String title, @NonNull String text) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void reportPostAsync(@NonNull Post post, @NonNull String title, @NonNull String text, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Post> getPosts(@NonNull RecipientType recipientType, int offset, boolean isUpdate,
                                         @Nullable Long recipientKey, String postId, @Nullable Integer sorting,
                                         int retry, String recipientGuid) {
        return null;
    }

    @Override
    public List<Post> getStories() {

        throw new UnsupportedOperationException("Not implemented yet!");
    }

    /**
     * Looks up one post by id in the asset file and reports through the callback. Success and
     * not-found each call the callback exactly once, with the other argument null.
     */
    @Override
    public void loadPost(int postId, @NonNull FutureCallback<BaseResponse<Post>> callback) {
        try {
            List<Post> posts = loadAssetList("test/simple_posts.txt", Post.class);
            // A null list is handled like an empty file and falls through to the not-found error
            // below.
            if (posts != null) {
                BaseResponse<Post> response = null;
                for (Post post : posts) {
                    // Ids are compared as numbers, and the scan stops at the first match, so with
                    // duplicate ids the earlier post wins.
                    if (post.getId() == postId) {
                        response = new BaseResponse<>(post);
                        break;
                    }
                }
                if (response != null) {
                    callback.onCompleted(null, response);
                    // Returning here keeps the not-found error below from also reaching the
                    // callback after a success.
                    return;
                }
            }
            // Both a missing post and an unparsable list end here with a RuntimeException and a
            // null response.
            callback.onCompleted(new RuntimeException("Post id not found"), null);
        } catch (Exception e) {
            // Read and parse exceptions are handed to the callback, not rethrown, so callers see
            // every failure in one place.
            callback.onCompleted(e, null);
        }
    }

    @Override
    public BaseResponse<SearchPage<Post>> searchPostsByTag(@NonNull String query, int offset, int retry) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public ListResponse<Person> searchUsers(@NonNull String query, int offset) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<ValueCount> searchHashtags(@NonNull String type, int recipientKey) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addPost(@NonNull String recipient, @NonNull PostRecipients postRecipients,
                                                         @Nullable Integer sorting, @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editPostText(@NonNull String title, @Nullable Integer categories,
                                                                @Nullable ProgressCallback files) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editPost(@NonNull Post post, @NonNull String recipient,
                                                      @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addImagePost(@NonNull String recipient,
                                                                  @NonNull List<File> files,
                                                                  @NonNull PostRecipients postRecipients,
                                                                  @Nullable Integer categories,
                                                                  @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editImagePost(@NonNull String recipient,
                                                                List<Long> postIds,
                                                                @Nullable long categories,
                                                                @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addSharedPost(@NonNull String recipient,
                                                                  @NonNull String image,
                                                                  @NonNull String link,
                                                                  @NonNull String owner,
                                                                  @NonNull String userName,
                                                                  @NonNull String musicId,
                                                                  @NonNull PostRecipients postRecipients,
                                                                  @Nullable Integer categories,
                                                                  @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editSharedPost(@NonNull String image, @Nullable Integer categories,
                                                                    boolean showGoogleAccounts,boolean enableWallPaperDefault,
                                                                    @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addGroupPost(@NonNull String messageId, @NonNull PostRecipients postRecipients,
                                                                      long categories, @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addFilePost(@NonNull String message, @NonNull List<File> attachments,
                                                                        @NonNull List<String> streamHashes, @NonNull PostRecipients postRecipients,
                                                                        @Nullable Integer categories, @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editFilePost(@NonNull String whiteList, List<String> blackList,
                                                              List<String> linkTo, List<String> images,
                                                              List<String> videos, Integer groupId, @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addPollPost(@NonNull String recipient, @NonNull String question,
                                                         @NonNull PollType type, @NonNull List<String> options,
                                                         @NonNull PostRecipients postRecipients,
                                                         @Nullable Integer categories, @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editPollPost(@NonNull String message, @Nullable Integer categVal,
                                                                 @NonNull List<String> tags, List<String> inlineTagString,
                                                                 @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addMediaPost(@NonNull String url, @NonNull String caption,
                                                                  @NonNull String circle, @NonNull PostRecipients postRecipients,
                                                                  @Nullable Integer categories, @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editMediaPost(@NonNull String description, @NonNull String url,
                                                                @NonNull String caption, @Nullable Integer categories,
                                                                @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addDocumentationPost(@NonNull String attr, @NonNull String attrEx,
                                                                 @NonNull String parentUrl, @NonNull NamedItem item,
                                                                 @NonNull List<File> files, @NonNull PostRecipients postRecipients,
                                                                 @Nullable Integer categories, @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editDocumentationPost(@NonNull String url, @NonNull String categKey,
                                                                       @NonNull String categVal, @NonNull NamedItem channel,
                                                                       @NonNull List<File> files, @Nullable Integer categories,
                                                                       long categContentVal, List<String> categIconsList,
                                                                       List<String> authorityList, @Nullable ProgressCallback params) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse voteInPoll(@NonNull PollPost poll, @NonNull List<Poll.PollChoice> selected) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> changePollStatus(@NonNull PollPost poll, boolean active) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void changePollStatusAsync(@NonNull PollPost poll, boolean active, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<String> uploadMedia(@NonNull File attachment, @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    /**
     * The post argument is not read, so every post gets the same comments. The asset list is
     * repeated 20 times to produce a long thread; with 5 comments in the file the callback
     * receives 100.
     */
    @Override
    public void getComments(@NonNull Post post, FutureCallback<ListResponse<Comment>> callback) {
        try {
            List<Comment> comments = loadAssetList("test/comments.txt", Comment.class);
            // When the parsed list is null, neither a result nor an error is sent, so the callback
            // is not invoked at all.
            if (comments != null) {
                List<Comment> commentList = new ArrayList<>();
                // A new ArrayList is filled because the list from loadAssetList is fixed-size and
                // cannot be appended to.
                for (int i = 0; i < 20; i++) commentList.addAll(comments);
                callback.onCompleted(null, new ListResponse<>(commentList));
            }
        } catch (Exception e) {
            callback.onCompleted(e, null);
        }
    }

    @Override
    public BaseResponse<EntityResponse> deletePost(@NonNull Post post) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void deletePostAsync(@NonNull Post post, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> toggleCommentPermission(@NonNull Post post) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void toggleCommentPermissionAsync(@NonNull Post post, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public List<NamedLabel> getCachedPeopleCategories() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public NamedLabel getCachedPeopleCategory(@NonNull String label) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<NamedLabel> getPeopleCategories() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    /**
     * The label is not read. Offset and retry go to loadAssetPage as offset and page size, so
     * retry sets how many people are returned.
     */
    @Override
    public ListResponse<Person> getPeople(@NonNull NamedLabel currentLabel, int offset, int retry) {
        try {
            List<Person> people = loadAssetPage("test/people.txt", Person.class, offset, retry);
            return new ListResponse<>(people);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets a response that wraps a null list, the same shape
            // fetchGroupsByCategory uses.
            return new ListResponse<>(null);
        }

    }


    @Override
    public BaseResponse<SearchPage<Person>> searchEntities(@NonNull String filter, int offset, int retry) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<SearchPage<Person>> searchMembers(@NonNull String strFilter, @NonNull String filter,
                                                                    int offset, int retry) {
        return null;
    }

    @Override
    public BaseResponse<SearchPage<Post>> searchPosts(@NonNull String sort, long id, int offset, int search) {
        //TODO : unImplemented
        return null;
    }

    @Override
    public BaseResponse<SearchPage<Group3>> searchGroups(@NonNull String filter, int offset, int search) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Message> getReceivedMessages(@NonNull InboxFilter filter, int offset, int retry) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public List<Message> getCachedReceivedMessages(@NonNull InboxFilter filter) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Message> getSentMessages(int offset, int retry) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public List<Message> getCachedSentMessages() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<Message> getMessage(long parentId) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public List<Message> getCachedMessageThread(String hash) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void getMessages(@Nullable InboxFilter filter, int count, FutureCallback<BaseResponse<MessageBatch>> f) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<NotificationList> performMessageAction(@NonNull Message message, @NonNull MessageAction action, boolean isChecked) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void performMessageActionAsync(@NonNull Message message, @NonNull MessageAction action, boolean isChecked, FutureCallback<BaseResponse<NotificationList>> callback) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public BaseResponse<EntityResponse> sendMessage(@NonNull List<Person> recipients, @NonNull String recipientType,
                                                    @NonNull String message, @Nullable Message replyTo,
                                                    @Nullable List<File> files, @Nullable ProgressCallback params) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<CollectionGroup> getCollectionGroups() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<CollectionGroup> getCircleRecipients() {
        return null;
    }

    @Override
    public ListResponse<CollectionGroup> getGroupRecipients(int offset, int retry) {
        return null;
    }

    @Override
    public ListResponse<CollectionGroup> searchGroupRecipients(@NonNull String callback, int offset,
                                                           int retry) {
        return null;
    }

    @Override
    public BaseResponse<AppUpdateInfo> fetchAppUpdate(int versionCode, String messenger) {
        return null;
    }

    @Override
    public Pair<BaseResponse<LinkPreview2>, BaseResponse<ImageResponse>> getUrlResult(@NonNull String link) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public ListResponse<PluginInfo> getCachedApps() {
        return null;
    }

    @Override
    public ListResponse<PluginInfo> getApps(int offset, int retry) {
        return null;
    }

    @Override
    public BaseResponse<EntityResponse> togglePublication(@NonNull Post post) {
        return null;
    }

    @Override
    public BaseResponse<EntityResponse> togglePinGroup(@NonNull Post post) {
        return null;
    }

    @Override
    public BaseResponse<FormDescriptor> getProfileForm() {
        return null;
    }

    @Override
    public BaseResponse<SimpleResult> submitFields(Map<String, List<String>> data) {
        return null;
    }

    @Override
    public ListResponse<TitledItem> getCities(String type) {
        return null;
    }

    @Override
    public BaseResponse<UserPolicy> getUserPolicy() {
        return null;
    }

    @Override
    public BaseResponse sendViewpoint(String entry, String signature) {
        return null;
    }

    @Override
    public BaseResponse<GroupCreation> saveGroup(@NonNull File imageFile, @NonNull String group, @NonNull String name,
                                                   @NonNull String title, @NonNull List<String> image, @NonNull int flag, @Nullable ProgressCallback params) {
        return null;
    }

    @Override
    public BaseResponse<SimpleResult> deleteGroupCategory(long id, @NonNull String value) {
        return null;
    }

    @Override
    public BaseResponse saveInternalCategories(long id, String deviceName, String deviceId,
                                      ActionMode mode) {
        return null;
    }

    @Override
    public BaseResponse replaceInternalCategories(long id, String action, String uploadId) {
        return null;
    }

    @Override
    public BaseResponse<SimpleResult> removeItem(long id) {
        return null;
    }

    @Override
    public BaseResponse<GroupCreation> editGroup(long id, File imagePath, @NonNull String queryOptions,
                                                             String queryUrl, String title, @NonNull List<String> categories, int headers,
                                                             ContentAccess access, boolean visible, boolean draggable,
                                                             boolean requiresRecipient, List<String> expected, List<String> isShared,
                                                             List<String> type, @Nullable ProgressCallback params) {

        return null;
    }

    @Override
    public BaseResponse<EntityResponse> acceptUserAgreement() {
        return null;
    }

    @Override
    public ListResponse<Tag> getTags(int offset, int retry) {
        return null;
    }

    @Override
    public ListResponse<Group3> getGroupsByTag(@NonNull Tag currentLabel, int offset, int retry) {
        return null;
    }

    @Override
    public ListResponse<TagInfo> getMostUsedTags(int offset, int retry) {
        return null;
    }

    @Override
    public ListResponse<ActivityItem> getPostActivity(long activity, int offset, int retry) {

        return null;

    }

    @Override
    public ListResponse<RankedUser> getTopUsers(int offset, int retry) {
        return null;
    }

    @Override
    public ListResponse<MediaLink> fetchMediaPage(int offset, int retry) {
        return null;
    }

    @Override
    public BaseResponse<SearchResultContainer> getSearchAll(String query) {
        return null;
    }

    @Override
    public BaseResponse<PasswordPolicy> getPasswordPolicy(String password) {
        return null;
    }

    @Override
    public BaseResponse<EntityResponse> ignoreRecommendation(@NonNull Person person, String text) {
        return null;
    }

    @Override
    public BaseResponse<EntityResponse> editPostCategory(Post post, String text) {
        return null;
    }

    @Override
    public ListResponse<MenuItem2> getRecommendedLinks() {
        return null;
    }

    //region helper methods

    private com.koushikdutta.ion.future.ResponseFuture<StringResponse> buildTokenRequest(@NonNull String username, @NonNull String pass) {
        String tokenUrl = "https://api.example/services/api/rest/json?method=auth.gettoken";
        // Each parameter carries exactly one value, wrapped as a one-element list because the
        // request builder takes a map of value lists.
        Map<String, List<String>> params = new HashMap<>();
        params.put("username", Collections.singletonList(username));
        params.put("password", Collections.singletonList(pass));
        // A new request is built on every call from the current context. Nothing is cached between
        // the synchronous and asynchronous requestToken calls.
        com.koushikdutta.ion.builder.Builders.Any.U d = Ion.with(context).load(tokenUrl).setBodyParameters(params);
        // The response body is parsed as StringResponse. The returned object is what requestToken
        // either waits on or attaches a callback to.
        return d.as(StringResponse.class);
    }

    /**
     * Reads a JSON array from the given asset path and returns it as a list of the requested
     * element type. The asset is read and parsed again on every call.
     */
    public <T> List<T> loadAssetList(String assetPath, Class<T> type) {
        String json = readAsset(assetPath);
        // Array.newInstance(type, 0).getClass() gives the runtime class of T[], for example Post[]
        // for Post. This lets the parser build a typed array even though the generic T is erased.
        T[] array = (T[]) gson.fromJson(json, Array.newInstance(type, 0).getClass());
        // Arrays.asList returns a fixed-size list backed by the parsed array. Callers that need to
        // grow it copy it into an ArrayList first.
        List<T> responseList = Arrays.asList(array);
        return responseList;
    }

    /**
     * Serves one page of test data starting at offset, capped at searchCount items. The total is
     * limited to 100 across all offsets.
     */
    public <T> List<T> loadAssetPage(String assetPath, Class<T> type, int offset, int searchCount) {

        // at most 100 test items are served in total
        int count = Math.min(100 - offset, searchCount);
        // For example, offset 90 and searchCount 20 give min(10, 20) = 10 items. Offset 100 or
        // more, or a searchCount of 0 or less, makes count 0 or negative, and the method returns
        // null without reading the asset.
        if (count > 0) {
            // The asset is read only after count is known to be positive, so out-of-range pages
            // cost no I/O.
            List<T> responseList = loadAssetList(assetPath, type);
            if (responseList != null) {
                // The file's contents are repeated until at least 30 items exist. With 7 items in
                // the file that takes 5 copies, giving 35 items.
                List<T> posts = new ArrayList<>();
                while (posts.size() < 30) posts.addAll(responseList);
                // Every page starts from the first item of the repeated list; offset only limits
                // how many items are left. With 35 items and count 10, items 0 to 9 are returned.
                return posts.subList(0, count);
            }
        }
        // A null return means an empty page, either past the 100-item limit or because the asset
        // parsed to null.
        return null;
    }

    /**
     * Returns the whole asset as one string and always closes the stream. Read failures never
     * propagate from here.
     */
    private String readAsset(String assetPath) {
        // Starting from an empty string keeps the return value non-null when open or read fails.
        String json = "";
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetPath);
            json = org.apache.commons.io.IOUtils.toString(is);
        } catch (IOException e) {
            // a missing or unreadable asset yields an empty string
        } finally {
            // The stream is null when open itself threw, so there is nothing to close in that
            // case.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    // A failure on close is only printed. The text already read is still returned.
                    e.printStackTrace();
                }
        }
        return json;
    }

    //endregion
}
