package ir.talnorel.social.service;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.ActionMode;
import ir.talnorel.sn.service.model.ActivityItem;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.ContentAccess;
import ir.talnorel.sn.service.model.NamedItem;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.TagInfo;
import ir.talnorel.sn.service.model.FormDescriptor;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.service.model.ImageResponse;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.IntResponse;
import ir.talnorel.sn.service.model.IntValue;
import ir.talnorel.sn.service.model.InviteMethod;
import ir.talnorel.sn.service.model.LinkPreview2;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.MediaLink;
import ir.talnorel.sn.service.model.MembershipAction;
import ir.talnorel.sn.service.model.User;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.MessageAction;
import ir.talnorel.sn.service.model.MessageBatch;
import ir.talnorel.sn.service.model.MenuItem2;
import ir.talnorel.sn.service.model.NamedLabel;
import ir.talnorel.sn.service.model.NotificationList;
import ir.talnorel.sn.service.model.PasswordPolicy;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.PluginInfo;
import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.service.model.PollType;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostDeserializer;
import ir.talnorel.sn.service.model.PostPermissions;
import ir.talnorel.sn.service.model.PostRecipients;
import ir.talnorel.sn.service.model.RankedUser;
import ir.talnorel.sn.service.model.RecipientType;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.SearchResultContainer;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.model.Tag;
import ir.talnorel.sn.service.model.TitledItem;
import ir.talnorel.sn.service.model.UserPolicy;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.service.model.ValueCount;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Contract for the service layer, with one remote and one local implementation exposed as static
 * singletons. Blocking calls declare their failures as checked exceptions. The void "Async"
 * variants return nothing and deliver their outcome only through their callback argument.
 */
public abstract class ServiceApi {
    public abstract boolean addGroupToCache(@NonNull Group3 group);
    public abstract void getFriendsCountAsync(@Nullable Person person, @NonNull FutureCallback<IntResponse> callback);

    /**
     * Always returns remoteInstance, never localInstance. Code that needs the SocialApiService
     * implementation must read the localInstance field directly. Changing this return changes the
     * backend for every caller of getInstance.
     */
    static public ServiceApi getInstance() {
        return remoteInstance;
    }

    /**
     * Returns the shared apiClient field. It is null only while ServiceApi's own static
     * initializer is still running (see remoteInstance).
     */
    static public MappingService getApiClient() {
        return apiClient;
    }

    /**
     * Returns the shared gson field. Like apiClient, it is assigned only after both service
     * instances have been constructed.
     */
    static public com.google.gson.Gson getGson() {
        return gson;
    }

    /**
     * JSON helpers over gson, for objects handed between screens in intent extras.
     */
    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public String serializeMessage(@NonNull Message message) {
        return gson.toJson(message);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }



    /**
     * Returns a raw BaseResponse, so the payload type is unchecked at compile time. Callers must
     * not assume a specific body type from this signature.
     */
    public abstract BaseResponse changePassword(@NonNull String oldPassword, @NonNull String newPassword, @NonNull String formId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * Static fields are initialized in declaration order. remoteInstance and localInstance are
     * therefore constructed while apiClient and gson are still null. A RemoteApiService or
     * SocialApiService constructor that reads getApiClient() or getGson() would get null. Moving
     * these two lines below gson would change that.
     */
    static final public ServiceApi remoteInstance = new RemoteApiService();
    /**
     * Not returned by getInstance. This field is the only entry point to the local implementation
     * shown here.
     */
    static final public ServiceApi localInstance = new SocialApiService();

    /**
     * Assigned after both service instances exist but before gson. MappingServiceImpl's
     * constructor therefore also runs while gson is still null.
     */
    static final public MappingService apiClient = new MappingServiceImpl();

    // Shared JSON parser with the post deserializer and the server date format registered
    static final public com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
            .registerTypeAdapter(Post.class, new PostDeserializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssz")
            .create();

    /**
     * Read once per instance, at construction. Because both instances are built during ServiceApi
     * class initialization, whatever getAppContext() returns at the first use of ServiceApi is
     * what they keep. A later change is not picked up by these fields.
     */
    protected Context context = MyApplication.getAppContext();


    /**
     * The blocking calls below declare android.accounts exceptions alongside IOException,
     * InterruptedException and ExecutionException. A caller has to handle a failed or cancelled
     * account request, an I/O failure, an interrupted wait and a failed asynchronous computation.
     */
    public abstract ListResponse<Category> getGroupCategories() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<PasswordPolicy> getPasswordPolicy(String formId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract ListResponse<Group3> getMyGroups() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Cache readers declare only CacheMissException, with no account or network exceptions. Under
     * this contract a miss is the only checked failure they can report, and callers handle it
     * separately from the fetch methods.
     */
    public abstract List<Group3> getCachedMyGroups() throws CacheMissException;

    public abstract List<Post> getStories() throws CacheMissException;


    public abstract List<NamedLabel> getCachedPeopleCategories() throws CacheMissException;
    public abstract ListResponse<NamedLabel> getPeopleCategories() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract List<Message> getCachedSentMessages() throws CacheMissException;


    /**
     * Declares only InterruptedException and ExecutionException. Unlike most blocking calls here,
     * its contract includes no account or IOException failures, so callers need not handle them.
     */
    public abstract StringResponse requestToken(@NonNull String key, @NonNull String version) throws InterruptedException, ExecutionException;

    public abstract ListResponse<Message> getSentMessages(int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    public abstract ListResponse<Person> getAllFriendsOf(long id) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<ActivityItem> getPostActivity(long id, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * Returns a page of Group3 items; paging is controlled by maxResults and itemsPerPage, as in
     * the other list calls below.
     */
    public abstract ListResponse<Group3> getGroupsByUser(@Nullable long userId, boolean allPosts, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Group3> getGroupsByCategory(@NonNull Category category, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<Group3> getGroupsByTag(@NonNull Tag subject, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<Message> getReceivedMessages(@NonNull InboxFilter filter, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Person> getPeople(@NonNull NamedLabel label, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Person> fetchFriendsOf(@Nullable Person person, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    public abstract ListResponse<Person> getFriends(@Nullable Person person, boolean onlineOnly, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * ownerId and groupId are boxed and marked nullable, so null is a legal "not given" value for
     * them. postCategoryId and offset are primitives and cannot express absence.
     */
    public abstract ListResponse<Post> getPosts(@NonNull RecipientType audience, int postCategoryId, boolean isChanged, @Nullable Long ownerId, String query, @Nullable Integer groupId, int offset, String category) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Person> getMembers(@NonNull Group3 group, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract ListResponse<Person> searchUsers(@NonNull String query, int postCategoryId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    public abstract ListResponse<Person> searchMembers(@NonNull String query, @NonNull Group3 group, int postCategoryId, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<AppUpdateInfo> fetchAppUpdate(int versionCode, String platform) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<PostPermissions> changeMembership(long iterationNumber, int id, @NonNull MembershipAction action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * phones must be a non-null List; accessors, editors and parents carry no annotation, so the
     * contract says nothing about null for them.
     */
    public abstract BaseResponse<GroupCreation> editGroup(long groupId, File file, @NonNull String title, String description, String url, @NonNull List<String> phones, int status, ContentAccess contentAccess,  boolean allowPost,  boolean allowComment,  boolean allowView, List<String> accessors, List<String> editors , List<String> parents, @Nullable ProgressCallback listener)  throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SimpleResult> deleteGroupCategory(long groupId, @NonNull String value) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Unlike deleteInternalCategories and saveInternalCategories, this returns a raw BaseResponse
     * with no SimpleResult type parameter.
     */
    public abstract BaseResponse replaceInternalCategories(long groupId, String category, String vals) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SimpleResult> saveInternalCategories(long groupId, String category, String value,ActionMode action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    public abstract BaseResponse<NotificationList> performMessageAction(@NonNull Message message, @NonNull MessageAction action, boolean isOn) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> addFriend(@NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> ignoreRecommendation(@NonNull Person person, String position) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * full is a primitive boolean, so it always has a value; the annotation on it adds no null
     * guarantee.
     */
    public abstract BaseResponse<UserProfile> getUserProfile(@Nullable Person person, @NonNull boolean full) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse voteInPoll(@NonNull PollPost post, @NonNull List<Poll.PollChoice> choices) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> changePollStatus(@NonNull PollPost post, boolean isOn) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> toggleCommentPermission(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> commentOnPost(@NonNull Post post, @NonNull String id) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> reportPost(@NonNull Post post, @NonNull String tag, @NonNull String text) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editPost(@NonNull Post post, @NonNull String title, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> deleteGroup(@NonNull Group2 group) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<Group2> renameGroup(@NonNull Group2 group,String name) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> deleteComment(@NonNull Comment comment) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> editComment(@NonNull Comment comment, @NonNull String text) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> sendGroupInvitation(@NonNull Group3 group, @NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Returns a raw BaseResponse. The file must be non-null, while the trailing listener may be
     * null.
     */
    public abstract BaseResponse changeAvatar(@NonNull File file, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<GroupCreation> saveGroup(@NonNull File avatar, @NonNull String title, @NonNull String description, @NonNull String url, @NonNull List<String> phones, @NonNull int status, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * Cache probes return a plain boolean and declare no exceptions. They are meant for checks
     * that must not fail, unlike the CacheMissException readers.
     */
    public abstract boolean removeGroupFromCache(@NonNull Group3 group);
    public abstract boolean updateGroup(@NonNull Group2 group);
    public abstract boolean saveGroup(@NonNull Group2 group);
    public abstract boolean updateGroup(@NonNull Group3 group);

    /**
     * Takes the token explicitly and declares no account exceptions. This contract does not depend
     * on an account request succeeding.
     */
    public abstract BaseResponse<UserProfile> getProfileByToken(@NonNull String token) throws InterruptedException, ExecutionException ;

    public abstract BaseResponse<SearchPage<Post>> searchPostsByTag(@NonNull String tag, int page, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SearchPage<Post>> searchPosts(@NonNull String query, long groupId, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SearchPage<Person>> searchMembers(@NonNull String query, @NonNull String filter, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> resetPassword(@NonNull String nationalCode, @NonNull InviteMethod method, @NonNull String destination) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * The add and edit post calls below all return BaseResponse<EntityResponse<Post>>. Their final
     * listener argument is always nullable.
     */
    public abstract BaseResponse<EntityResponse<Post>> addGroupPost(@NonNull String id, @NonNull PostRecipients recipients, long lastPostId, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * categories is a nullable Integer, so null means no category is given. The same pattern holds
     * for the Integer category arguments on the other add and edit post calls.
     */
    public abstract BaseResponse<EntityResponse<Post>> addPost(@NonNull String id, @NonNull PostRecipients recipients, @Nullable Integer categories, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editPostText(@NonNull String postId, @Nullable Integer category, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editPollPost(@NonNull String postId, @Nullable Integer categories,  @NonNull List<String> tags, List<String> options, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editSharedPost(@NonNull String postId, @Nullable Integer category, boolean postAllowed, boolean commentsAllowed, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editFilePost(@NonNull String postId,  List<String> files, List<String> post, List<String> posts, List<String> percentageVlaues, Integer positions, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> addFilePost(@NonNull String id, @NonNull List<File> files, @NonNull List<String> values, @NonNull PostRecipients recipients, @Nullable Integer categories, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse<Post>> addImagePost(@NonNull String id, @NonNull List<File> avatar, @NonNull PostRecipients recipients, @Nullable Integer categories, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse<Post>> editImagePost(@NonNull String postId, List<Long> attachments, @Nullable long lastPostId, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    public abstract BaseResponse<EntityResponse<Post>> addSharedPost(@NonNull String id,  @NonNull String description, @NonNull String prices,  @NonNull String imageUrl, @NonNull String imagePath, @NonNull String preview, @NonNull PostRecipients recipients, @Nullable Integer categories, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse<Post>> addMediaPost(@NonNull String id, @NonNull String type, @NonNull String percentageVlaues, @NonNull PostRecipients recipients, @Nullable Integer preview, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse<Post>> addDocumentationPost(@NonNull String id, @NonNull String file, @NonNull String title, @NonNull NamedItem values, @NonNull List<File> firstName, @NonNull PostRecipients recipients, @Nullable Integer categories, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse<Post>> editDocumentationPost(@NonNull String postId, @NonNull String title, @NonNull String post, @NonNull NamedItem categoryPosition, @NonNull List<File> tags, @Nullable Integer privacy, long position, List<String> fields, List<String> percentageVlaues, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editMediaPost(@NonNull String postId, @NonNull String postUrl, @NonNull String postTitle,  @Nullable Integer category, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> addPollPost(@NonNull String id, @NonNull String question, @NonNull PollType radioButton, @NonNull List<String> positions, @NonNull PostRecipients recipients, @Nullable Integer categories, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Takes a list of Group2 and a single Person and returns a raw BaseResponse; the payload type
     * is unchecked.
     */
    public abstract BaseResponse updateUserGroups(@NonNull List<Group2> group2, @NonNull Person search) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * group3 and poll are nullable, so a message can be sent without a parent Message or without
     * files. receivedMessages, message and url must be non-null.
     */
    public abstract BaseResponse<EntityResponse> sendMessage(@NonNull List<Person> receivedMessages, @NonNull String message, @NonNull String url, @Nullable Message group3, @Nullable List<File> poll, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> saveProfile(@NonNull Map<String, String> profile) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * The async methods below declare no checked exceptions. Any failure must reach the caller
     * through the callback or as an unchecked exception. Here the callback argument is not
     * annotated, unlike most others.
     */
    public abstract void getGroupInvitationCount(FutureCallback<IntValue> callback);

    public abstract void loadPost(int postId, @NonNull FutureCallback<BaseResponse<Post>> callback);

    public abstract void changeMembershipAsync(long iterationNumber, int id, @NonNull MembershipAction action, @NonNull FutureCallback<BaseResponse<PostPermissions>> callback);
    public abstract void performMessageActionAsync(@NonNull Message message, @NonNull MessageAction action, boolean isOn, FutureCallback<BaseResponse<NotificationList>> callback);
    /**
     * The filter may be null, and the result callback is named unread and is not annotated.
     */
    public abstract void getMessages(@Nullable InboxFilter sent, int maxResults, FutureCallback<BaseResponse<MessageBatch>> unread);
    public abstract void getSupervisedGroupsAsync(@Nullable Person person, @NonNull FutureCallback<ListResponse<Group3>> callback);
    public abstract void getFriendsAsync(@Nullable Person person, boolean flag, int offset, int limit, @NonNull FutureCallback<ListResponse<Person>> callback);
    public abstract void getUserProfileAsync(@Nullable Person person, @NonNull boolean full, @NonNull FutureCallback<BaseResponse<UserProfile>> callback);
    public abstract void changePollStatusAsync(@NonNull PollPost post, boolean isOn, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    /**
     * A blocking call placed among the async ones. It still throws the full set of account and I/O
     * exceptions.
     */
    public abstract ListResponse<User> getJoinRequests(@NonNull Group3 group, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * The callback argument is not annotated, unlike addCommentAsync just below.
     */
    public abstract void getComments(@NonNull Post post,  FutureCallback<ListResponse<Comment>> callback);
    public abstract void commentOnPostAsync(@NonNull Post post, @NonNull String id, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    /**
     * Cache counterpart of getReceivedMessages. A miss is reported as CacheMissException, not
     * through the fetch exceptions.
     */
    public abstract List<Message> getCachedReceivedMessages(@NonNull InboxFilter filter) throws CacheMissException;
    /**
     * Returns two separate responses as a Pair: first is the link preview, second is the image.
     * Each BaseResponse has to be checked on its own.
     */
    public abstract Pair<BaseResponse<LinkPreview2>, BaseResponse<ImageResponse>> getUrlResult(@NonNull String url) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Looks up a cached NamedLabel by subjectName and reports a miss as CacheMissException.
     */
    public abstract NamedLabel getCachedPeopleCategory(@NonNull String subjectName) throws CacheMissException;

    public abstract ListResponse<CollectionGroup> getGroupRecipients(int postCategoriesId, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<ValueCount> searchHashtags(@NonNull String tag, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<Group3> getGroupById(long sentItems) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Values are lists, so one key can carry several values in a single update.
     */
    public abstract BaseResponse<SimpleResult> submitFields(Map<String, List<String>> params) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract BaseResponse<EntityResponse> deletePost(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> removeFriend(@NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> likeComment(@NonNull Comment comment) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> likePost(@NonNull Post post, String text) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> removeGroupMember(@NonNull Group3 group3, @NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<String> uploadMedia(@NonNull File file, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<Group2> createCircle(@NonNull String Validator) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<SearchPage<Person>> searchEntities(@NonNull String query, int postCategoriesId, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse sendViewpoint(@NonNull String firstName, @NonNull String firstName2) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract void deletePostAsync(@NonNull Post post, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void toggleCommentPermissionAsync(@NonNull Post post, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void likePostAsync(@NonNull Post post, String messages, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void likeCommentAsync(@NonNull Comment comment, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void getFriendsOfCountAsync(@Nullable Person person, @NonNull FutureCallback<IntResponse> callback);
    public abstract void reportPostAsync(@NonNull Post post, @NonNull String position, @NonNull String friendPriority, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void deleteCommentAsync(@NonNull Comment comment, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void editCommentAsync(@NonNull Comment comment, @NonNull String id, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void requestTokenAsync(@NonNull String firstName, @NonNull String firstName2, @NonNull FutureCallback<StringResponse> callback);
    /**
     * The only call that declares both CacheMissException and the network and account exceptions.
     * Callers must handle a cache miss as well as a failed request.
     */
    public abstract ListResponse<PluginInfo> getApps(int itemsPerPage, int app_version) throws AuthenticatorException, OperationCanceledException, CacheMissException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Category> getGroupPostCategories(long position) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> togglePublication(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> editPostCategory(Post post, String categoryId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<SearchPage<Group3>> searchGroups(@NonNull String query, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse registerPushNotificationId(@NonNull String value, @NonNull String pushNotificationId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract ListResponse<Tag> getTags(int postCategoriesId, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Message> getMessage(long id) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<CollectionGroup> searchGroupRecipients(@NonNull String id, int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> togglePinGroup(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<SimpleResult> forceChangePassword(String Validator, String image) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Declares no exceptions. Unlike the blocking calls, callers get no checked failure from it.
     */
    public abstract String getAccessToken() ;

    /**
     * Cache reader keyed by parentId. A miss surfaces as CacheMissException.
     */
    public abstract List<Message> getCachedMessageThread(String parentId) throws CacheMissException;
    public abstract boolean removeGroup(@NonNull Group2 group);

    public abstract ListResponse<TagInfo> getMostUsedTags(int postCategoriesId, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SimpleResult> removeItem(long groupId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Declares no exceptions, so callers have no checked failure to handle when clearing the
     * session.
     */
    public abstract void clearSession();

    public abstract ListResponse<RankedUser> getTopUsers(int maxResults, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<TitledItem> getCities(String itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Reads the cache only, so it declares only CacheMissException and no network exceptions.
     */
    public abstract List<Group2> getCachedMyCircles() throws CacheMissException;
    public abstract ListResponse<Group2> getMyCircles() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<MediaLink> fetchMediaPage(int loginVersion, int itemsPerPage) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SearchResultContainer> getSearchAll(String url) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract ListResponse<CollectionGroup> getCircleRecipients() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract  ListResponse<CollectionGroup> getCollectionGroups() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Also reads the cache only and declares only CacheMissException, while returning a ListResponse
     * like the network calls.
     */
    public  abstract ListResponse<PluginInfo> getCachedApps() throws CacheMissException;
    public  abstract BaseResponse<FormDescriptor> getProfileForm() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public  abstract BaseResponse<UserPolicy> getUserPolicy() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public  abstract BaseResponse<EntityResponse> acceptUserAgreement() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public  abstract ListResponse<MenuItem2> getRecommendedLinks() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

}
