/*
 * Declares the app's service contract: a long list of abstract operations on posts, comments,
 * groups, circles, people, messages, search, profile and account, offered in up to three styles.
 * Blocking calls return BaseResponse or ListResponse wrappers and mostly declare account-manager,
 * I/O and concurrency exceptions. Async twins return void and deliver through a FutureCallback.
 * Cache readers declare CacheMissException and mostly return plain lists. The class also owns
 * process-wide singletons built during its static initialization: RemoteApiService and
 * SocialApiService instances, a MappingServiceImpl client and one configured Gson, which the JSON
 * helpers use. getInstance hands out the RemoteApiService one.
 */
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

public abstract class ServiceApi {
    /**
     * One of the cache-side mutators, with removeGroupFromCache, both updateGroup overloads,
     * removeGroup and saveGroup(Group2). They return a boolean and declare no checked exception,
     * so the boolean is the only outcome a caller gets.
     */
    public abstract boolean addGroupToCache(@NonNull Group3 group);
    /**
     * Same signature as getFriendsOfCountAsync further down: a nullable Person and an IntResponse
     * callback. Nothing here tells the two apart, so check the implementation before swapping one
     * for the other.
     */
    public abstract void getFriendsCountAsync(@Nullable Person person, @NonNull FutureCallback<IntResponse> callback);

    /**
     * Returns remoteInstance, the RemoteApiService built once in static initialization, so every
     * caller shares one object. localInstance has no getter and is reachable only through its
     * public field.
     */
    static public ServiceApi getInstance() {
        return remoteInstance;
    }

    /**
     * Returns the same object as the public apiClient field, so reading either is equivalent.
     */
    static public MappingService getApiClient() {
        return apiClient;
    }

    /**
     * Returns the shared gson field. Use it directly with a TypeToken when fromJson's Class
     * parameter cannot describe a generic type.
     */
    static public com.google.gson.Gson getGson() {
        return gson;
    }

    /**
     * JSON helpers over gson, for objects handed between screens in intent extras.
     */
    public String toJson(Object o) {
        // Gson's toJson(Object) serializes by the runtime class of o and writes the text null for
        // a null argument. Generic element types of a collection are not known to it at this
        // point.
        return gson.toJson(o);
    }

    /**
     * Produces the same text as toJson(message) through the same shared gson; it only narrows the
     * accepted type to Message.
     */
    public String serializeMessage(@NonNull Message message) {
        return gson.toJson(message);
    }

    /**
     * Gson returns null for a null json string and throws its unchecked JsonSyntaxException on
     * malformed input. Class<T> cannot carry type arguments, so a List<Post> request loses its
     * element type; use getGson() with a TypeToken for those.
     */
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }



    /**
     * Takes the new password twice alongside the old one, while forceChangePassword takes only the
     * new pair. Returns a raw BaseResponse, so its payload reads as Object. The exception list
     * here is the one most blocking calls repeat: two android.accounts exceptions plus
     * IOException, InterruptedException and ExecutionException.
     */
    public abstract BaseResponse changePassword(@NonNull String oldPassword, @NonNull String newPassword, @NonNull String newPasswordRepeat) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * Static fields are set in textual order, and ServiceApi's static initializer builds these
     * subclass instances before apiClient and gson are assigned. Any code run by these
     * constructors that reads apiClient or gson sees null at that moment.
     */
    static final public ServiceApi remoteInstance = new RemoteApiService();
    /**
     * Built right after remoteInstance in the same static initialization. getInstance does not
     * return it.
     */
    static final public ServiceApi localInstance = new SocialApiService();

    /**
     * Assigned only after both service instances above are constructed. Moving it above them would
     * change what their constructors see.
     */
    static final public MappingService apiClient = new MappingServiceImpl();

    // Shared JSON parser with the post deserializer and the server date format registered
    static final public com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
            .registerTypeAdapter(Post.class, new PostDeserializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssz")
            .create();

    /**
     * An instance field, so each instance reads MyApplication.getAppContext() once, at
     * construction. For the two singletons that happens when ServiceApi is first initialized, and
     * the value is not read again afterwards.
     */
    protected Context context = MyApplication.getAppContext();


    public abstract ListResponse<Category> getGroupCategories() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * The action string picks which policy is requested. It is passed as free text and has no enum
     * type here.
     */
    public abstract BaseResponse<PasswordPolicy> getPasswordPolicy(String action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * Network twin of getCachedMyGroups. This one returns a ListResponse wrapper, while the cached
     * reader returns a bare List and signals absence by CacheMissException rather than by an empty
     * result.
     */
    public abstract ListResponse<Group3> getMyGroups() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract List<Group3> getCachedMyGroups() throws CacheMissException;

    /**
     * Declares only CacheMissException, like the getCached methods, so it cannot surface the
     * network exceptions. Callers must handle a cache miss rather than an I/O failure.
     */
    public abstract List<Post> getStories() throws CacheMissException;


    /**
     * Cached and network readers of the same NamedLabel categories sit side by side.
     * getCachedPeopleCategory, further down, picks a single one by name.
     */
    public abstract List<NamedLabel> getCachedPeopleCategories() throws CacheMissException;
    public abstract ListResponse<NamedLabel> getPeopleCategories() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract List<Message> getCachedSentMessages() throws CacheMissException;


    /**
     * Declares only InterruptedException and ExecutionException, not the android.accounts
     * exceptions, so callers need not handle them. requestTokenAsync is its callback twin.
     */
    public abstract StringResponse requestToken(@NonNull String username, @NonNull String password) throws InterruptedException, ExecutionException;

    /**
     * Offset and limit is the paging pair used by most list calls here.
     */
    public abstract ListResponse<Message> getSentMessages(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    public abstract ListResponse<Person> getAllFriendsOf(long personId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<ActivityItem> getPostActivity(long postId, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * The ownerOnly flag narrows the result to the groups the user owns, per its name. Paging is
     * by offset and limit.
     */
    public abstract ListResponse<Group3> getGroupsByUser(@Nullable long userId, boolean ownerOnly, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Group3> getGroupsByCategory(@NonNull Category category, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<Group3> getGroupsByTag(@NonNull Tag tag, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<Message> getReceivedMessages(@NonNull InboxFilter filter, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Person> getPeople(@NonNull NamedLabel label, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Sits beside getFriends and getAllFriendsOf. This one pages by offset and limit and takes a
     * nullable Person, while getAllFriendsOf takes a raw long id and has no paging.
     */
    public abstract ListResponse<Person> fetchFriendsOf(@Nullable Person person, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    public abstract ListResponse<Person> getFriends(@Nullable Person person, boolean onlineOnly, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Unlike most list calls, this takes a page number and a nullable Integer lastPostId instead
     * of an offset. It also has nullable contextId and free-text keyword and filter, so callers
     * pass null for the parts they do not use.
     */
    public abstract ListResponse<Post> getPosts(@NonNull RecipientType type, int page, boolean changed, @Nullable Long contextId, String keyword, @Nullable Integer lastPostId, int limit, String filter) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Person> getMembers(@NonNull Group3 group, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * Takes only a limit and no offset, unlike searchMembers and searchEntities, so results cannot
     * be paged through this signature.
     */
    public abstract ListResponse<Person> searchUsers(@NonNull String query, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * Overloaded with the searchMembers that takes a String field, and each returns a different
     * wrapper. A null literal as the second argument would be ambiguous, so cast it if ever
     * needed.
     */
    public abstract ListResponse<Person> searchMembers(@NonNull String query, @NonNull Group3 group, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * The caller supplies its own versionCode and packageName. The result arrives wrapped in
     * BaseResponse like other single-object calls.
     */
    public abstract BaseResponse<AppUpdateInfo> fetchAppUpdate(int versionCode, String packageName) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * userId is an int while groupId is a long, a mix that other group calls repeat.
     * changeMembershipAsync is the callback twin.
     */
    public abstract BaseResponse<PostPermissions> changeMembership(long groupId, int userId, @NonNull MembershipAction action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Of its many parameters, only title and tags are marked NonNull. The listener is Ion's
     * ProgressCallback for the upload. Unlike saveGroup, which takes one int privacy, this takes
     * membershipMode, a ContentAccess value and three comment or wire flags, plus id lists for
     * owners, supervisors and categories.
     */
    public abstract BaseResponse<GroupCreation> editGroup(long groupId, File avatar, @NonNull String title, String description, String briefDescription, @NonNull List<String> tags, int membershipMode, ContentAccess contentAccess,  boolean wireEnabled,  boolean commentEnabled,  boolean commentNotJoinedUsers, List<String> ownerIds, List<String> supervisorIds , List<String> categories, @Nullable ProgressCallback listener)  throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SimpleResult> deleteGroupCategory(long groupId, @NonNull String title) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Returns a raw BaseResponse, as do voteInPoll, changeAvatar, updateUserGroups, sendViewpoint,
     * registerPushNotificationId and changePassword. Reading their payload yields Object and
     * unchecked warnings.
     */
    public abstract BaseResponse replaceInternalCategories(long groupId, String target, String title) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * The ActionMode argument decides the operation, and oldTitle names the existing category next
     * to the new title.
     */
    public abstract BaseResponse<SimpleResult> saveInternalCategories(long groupId, String title, String oldTitle,ActionMode mode) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * broadcastEvent is passed straight through to the implementation. performMessageActionAsync
     * repeats the same arguments with a callback.
     */
    public abstract BaseResponse<NotificationList> performMessageAction(@NonNull Message message, @NonNull MessageAction action, boolean broadcastEvent) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> addFriend(@NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> ignoreRecommendation(@NonNull Person person, String action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * person may be null. full selects the amount of profile data, and getUserProfileAsync is the
     * callback twin.
     */
    public abstract BaseResponse<UserProfile> getUserProfile(@Nullable Person person, @NonNull boolean full) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse voteInPoll(@NonNull PollPost post, @NonNull List<Poll.PollChoice> choices) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> changePollStatus(@NonNull PollPost post, boolean active) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> toggleCommentPermission(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> commentOnPost(@NonNull Post post, @NonNull String text) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> reportPost(@NonNull Post post, @NonNull String title, @NonNull String description) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Edits by passing the whole Post, while editPostText and the other typed edit calls below
     * identify the post by id.
     */
    public abstract BaseResponse<EntityResponse<Post>> editPost(@NonNull Post post, @NonNull String text, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> deleteGroup(@NonNull Group2 group) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<Group2> renameGroup(@NonNull Group2 group,String name) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> deleteComment(@NonNull Comment comment) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> editComment(@NonNull Comment comment, @NonNull String text) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> sendGroupInvitation(@NonNull Group3 group, @NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse changeAvatar(@NonNull File file, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Overloaded with the boolean saveGroup(Group2) cache method. This one uploads an avatar file
     * and reports progress through the optional listener.
     */
    public abstract BaseResponse<GroupCreation> saveGroup(@NonNull File avatar, @NonNull String title, @NonNull String description, @NonNull String briefDescription, @NonNull List<String> tags, @NonNull int privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * updateGroup and saveGroup each have Group2 and Group3 overloads or twins. A null argument
     * without a cast would not compile for updateGroup because both overloads match.
     */
    public abstract boolean removeGroupFromCache(@NonNull Group3 group);
    public abstract boolean updateGroup(@NonNull Group2 circle);
    public abstract boolean saveGroup(@NonNull Group2 circle);
    public abstract boolean updateGroup(@NonNull Group3 group);

    /**
     * Like requestToken, it declares no android.accounts exceptions, since it works from the token
     * passed in.
     */
    public abstract BaseResponse<UserProfile> getProfileByToken(@NonNull String token) throws InterruptedException, ExecutionException ;

    /**
     * Search calls return a SearchPage inside a BaseResponse, not the ListResponse used by plain
     * list calls. Callers therefore unwrap twice.
     */
    public abstract BaseResponse<SearchPage<Post>> searchPostsByTag(@NonNull String tag, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SearchPage<Post>> searchPosts(@NonNull String query, long scopeId, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Same name as searchMembers above but keyed by a String field, and returns a SearchPage
     * rather than a ListResponse.
     */
    public abstract BaseResponse<SearchPage<Person>> searchMembers(@NonNull String query, @NonNull String field, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * InviteMethod selects the channel, and destination is the address for that channel, both
     * required.
     */
    public abstract BaseResponse<EntityResponse> resetPassword(@NonNull String username, @NonNull InviteMethod method, @NonNull String destination) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * The only add-post call bound to a groupId, and it takes no privacy argument.
     */
    public abstract BaseResponse<EntityResponse<Post>> addGroupPost(@NonNull String text, @NonNull PostRecipients recipients, long groupId, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * Every add*Post method returns BaseResponse<EntityResponse<Post>>. Each takes PostRecipients
     * and an optional progress listener, and all but addGroupPost also take a nullable Integer
     * privacy.
     */
    public abstract BaseResponse<EntityResponse<Post>> addPost(@NonNull String text, @NonNull PostRecipients recipients, @Nullable Integer privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Most typed edit calls identify the post by a nullable Integer postId. editFilePost leaves it
     * unannotated and editImagePost uses a long.
     */
    public abstract BaseResponse<EntityResponse<Post>> editPostText(@NonNull String text, @Nullable Integer postId, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Poll options and their ids arrive as two separate lists, and only options is marked NonNull.
     */
    public abstract BaseResponse<EntityResponse<Post>> editPollPost(@NonNull String text, @Nullable Integer postId,  @NonNull List<String> options, List<String> optionIds, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editSharedPost(@NonNull String text, @Nullable Integer postId, boolean commentsEnabled, boolean sharesEnabled, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Kept and removed files are each described by parallel name and id lists, and none of the
     * four lists is annotated.
     */
    public abstract BaseResponse<EntityResponse<Post>> editFilePost(@NonNull String text,  List<String> fileNames, List<String> fileIds, List<String> removedFileIds, List<String> removedFileNames, Integer postId, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Files and their titles are passed as two separate lists, both required.
     */
    public abstract BaseResponse<EntityResponse<Post>> addFilePost(@NonNull String text, @NonNull List<File> files, @NonNull List<String> titles, @NonNull PostRecipients recipients, @Nullable Integer privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse<Post>> addImagePost(@NonNull String text, @NonNull List<File> images, @NonNull PostRecipients recipients, @Nullable Integer privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Refers to existing images by their ids rather than uploading File objects as addImagePost
     * does.
     */
    public abstract BaseResponse<EntityResponse<Post>> editImagePost(@NonNull String text, List<Long> imageIds, @Nullable long postId, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

    /**
     * Takes the link's preview fields as separate strings, all NonNull, so an empty string is the
     * only way to leave one out.
     */
    public abstract BaseResponse<EntityResponse<Post>> addSharedPost(@NonNull String text,  @NonNull String url, @NonNull String message,  @NonNull String faviconUrl, @NonNull String title, @NonNull String description, @NonNull PostRecipients recipients, @Nullable Integer privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse<Post>> addMediaPost(@NonNull String text, @NonNull String mediaTitle, @NonNull String mediaDescription, @NonNull PostRecipients recipients, @Nullable Integer privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * documentType is a NamedItem, and the files travel with the post in the same call.
     */
    public abstract BaseResponse<EntityResponse<Post>> addDocumentationPost(@NonNull String text, @NonNull String title, @NonNull String description, @NonNull NamedItem documentType, @NonNull List<File> files, @NonNull PostRecipients recipients, @Nullable Integer privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * The edit form adds resultId, tags and categories, which addDocumentationPost does not take.
     */
    public abstract BaseResponse<EntityResponse<Post>> editDocumentationPost(@NonNull String text, @NonNull String title, @NonNull String description, @NonNull NamedItem documentType, @NonNull List<File> files, @Nullable Integer postId, long resultId, List<String> tags, List<String> categories, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> editMediaPost(@NonNull String text, @NonNull String mediaTitle, @NonNull String mediaDescription,  @Nullable Integer postId, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse<Post>> addPollPost(@NonNull String text, @NonNull String question, @NonNull PollType pollType, @NonNull List<String> answers, @NonNull PostRecipients recipients, @Nullable Integer privacy, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Sends a whole list of Group2 circles for one person in a single call. Returns a raw
     * BaseResponse.
     */
    public abstract BaseResponse updateUserGroups(@NonNull List<Group2> circles, @NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * replyTo and files may be null. The listener reports upload progress for the files.
     */
    public abstract BaseResponse<EntityResponse> sendMessage(@NonNull List<Person> recipients, @NonNull String title, @NonNull String body, @Nullable Message replyTo, @Nullable List<File> files, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Takes one string value per key. submitFields, further down, takes a Map to lists, so it can
     * send several values under one key.
     */
    public abstract BaseResponse<EntityResponse> saveProfile(@NonNull Map<String, String> profile) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * Delivers an IntValue, while the friend-count callbacks receive IntResponse. Neither argument
     * is annotated here.
     */
    public abstract void getGroupInvitationCount(FutureCallback<IntValue> callback);

    /**
     * Takes the post id as an int, and the result arrives only through the callback.
     */
    public abstract void loadPost(int postId, @NonNull FutureCallback<BaseResponse<Post>> callback);

    public abstract void changeMembershipAsync(long groupId, int userId, @NonNull MembershipAction action, @NonNull FutureCallback<BaseResponse<PostPermissions>> callback);
    public abstract void performMessageActionAsync(@NonNull Message message, @NonNull MessageAction action, boolean broadcastEvent, FutureCallback<BaseResponse<NotificationList>> callback);
    /**
     * Here filter may be null, while getReceivedMessages and getCachedReceivedMessages require
     * one. Results come as a MessageBatch with a limit but no offset.
     */
    public abstract void getMessages(@Nullable InboxFilter filter, int limit, FutureCallback<BaseResponse<MessageBatch>> callback);
    /**
     * Callback-only; there is no blocking twin in this class.
     */
    public abstract void getSupervisedGroupsAsync(@Nullable Person person, @NonNull FutureCallback<ListResponse<Group3>> callback);
    public abstract void getFriendsAsync(@Nullable Person person, boolean onlineOnly, int offset, int limit, @NonNull FutureCallback<ListResponse<Person>> callback);
    public abstract void getUserProfileAsync(@Nullable Person person, @NonNull boolean full, @NonNull FutureCallback<BaseResponse<UserProfile>> callback);
    public abstract void changePollStatusAsync(@NonNull PollPost post, boolean active, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    /**
     * A blocking call placed among the async ones. It returns User items, while getMembers returns
     * Person.
     */
    public abstract ListResponse<User> getJoinRequests(@NonNull Group3 group, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * The callback is the only argument besides the post, and neither paging nor a limit is
     * passed.
     */
    public abstract void getComments(@NonNull Post post,  FutureCallback<ListResponse<Comment>> callback);
    public abstract void commentOnPostAsync(@NonNull Post post, @NonNull String text, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    /**
     * Keyed by the same InboxFilter as getReceivedMessages. A miss is signalled by
     * CacheMissException, not an empty list.
     */
    public abstract List<Message> getCachedReceivedMessages(@NonNull InboxFilter filter) throws CacheMissException;
    /**
     * Returns two independent responses in one Pair: first the link preview, second the image
     * response. Each must be checked on its own.
     */
    public abstract Pair<BaseResponse<LinkPreview2>, BaseResponse<ImageResponse>> getUrlResult(@NonNull String url) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Picks one cached category by name. Absence is signalled by CacheMissException rather than
     * null.
     */
    public abstract NamedLabel getCachedPeopleCategory(@NonNull String name) throws CacheMissException;

    /**
     * Paged, unlike getCircleRecipients and getCollectionGroups, which take no arguments.
     */
    public abstract ListResponse<CollectionGroup> getGroupRecipients(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Returns ValueCount items, a value paired with a count, with a limit but no offset.
     */
    public abstract ListResponse<ValueCount> searchHashtags(@NonNull String tag, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<Group3> getGroupById(long groupId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Multi-valued form fields: each key maps to a list of values.
     */
    public abstract BaseResponse<SimpleResult> submitFields(Map<String, List<String>> params) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract BaseResponse<EntityResponse> deletePost(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> removeFriend(@NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> likeComment(@NonNull Comment comment) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * reaction is a free string and not annotated, like the reaction argument of likePostAsync.
     */
    public abstract BaseResponse<EntityResponse> likePost(@NonNull Post post, String reaction) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<EntityResponse> removeGroupMember(@NonNull Group3 group, @NonNull Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * The payload is a plain String, and the optional listener reports upload progress.
     */
    public abstract BaseResponse<String> uploadMedia(@NonNull File file, @Nullable ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Returns the created Group2; parameters of this type are named circle elsewhere in this
     * class.
     */
    public abstract BaseResponse<Group2> createCircle(@NonNull String name) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<SearchPage<Person>> searchEntities(@NonNull String query, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse sendViewpoint(@NonNull String title, @NonNull String body) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * The Async methods from here on mirror blocking calls above with the same leading arguments.
     * Their results go only to the callback, and they declare no checked exceptions.
     */
    public abstract void deletePostAsync(@NonNull Post post, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void toggleCommentPermissionAsync(@NonNull Post post, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void likePostAsync(@NonNull Post post, String reaction, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void likeCommentAsync(@NonNull Comment comment, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void getFriendsOfCountAsync(@Nullable Person person, @NonNull FutureCallback<IntResponse> callback);
    public abstract void reportPostAsync(@NonNull Post post, @NonNull String title, @NonNull String description, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void deleteCommentAsync(@NonNull Comment comment, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void editCommentAsync(@NonNull Comment comment, @NonNull String text, @NonNull FutureCallback<BaseResponse<EntityResponse>> callback);
    public abstract void requestTokenAsync(@NonNull String username, @NonNull String password, @NonNull FutureCallback<StringResponse> callback);
    /**
     * The only method declaring both CacheMissException and the network exceptions, so callers
     * must handle both kinds. getCachedApps is its cache-only counterpart.
     */
    public abstract ListResponse<PluginInfo> getApps(int offset, int limit) throws AuthenticatorException, OperationCanceledException, CacheMissException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<Category> getGroupPostCategories(long groupId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> togglePublication(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * The post is unannotated here, unlike most post calls, and category is a plain string.
     */
    public abstract BaseResponse<EntityResponse> editPostCategory(Post post, String category) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract BaseResponse<SearchPage<Group3>> searchGroups(@NonNull String query, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Both strings are required, and the result is a raw BaseResponse.
     */
    public abstract BaseResponse registerPushNotificationId(@NonNull String value, @NonNull String pushNotificationId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    public abstract ListResponse<Tag> getTags(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Fetches by a single id yet returns a ListResponse, so callers read the list for the result.
     */
    public abstract ListResponse<Message> getMessage(long id) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract ListResponse<CollectionGroup> searchGroupRecipients(@NonNull String groupId, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<EntityResponse> togglePinGroup(@NonNull Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Takes only the new password pair, without the old password that changePassword requires.
     */
    public abstract BaseResponse<SimpleResult> forceChangePassword(String newPassword, String newPasswordRepeat) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    /**
     * Declares no exceptions, unlike the calls that need authentication.
     */
    public abstract String getAccessToken() ;

    /**
     * Keyed by a message hash string, not by a numeric id.
     */
    public abstract List<Message> getCachedMessageThread(String messageHash) throws CacheMissException;
    public abstract boolean removeGroup(@NonNull Group2 circle);

    public abstract ListResponse<TagInfo> getMostUsedTags(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Takes a long id named groupId and returns a SimpleResult.
     */
    public abstract BaseResponse<SimpleResult> removeItem(long groupId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Declares no exceptions. What it clears is left to the implementation.
     */
    public abstract void clearSession();

    public abstract ListResponse<RankedUser> getTopUsers(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * provinceId is a String, unlike the numeric ids used elsewhere.
     */
    public abstract ListResponse<TitledItem> getCities(String provinceId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Reads the cache only, so it declares only CacheMissException and no network exceptions.
     */
    public abstract List<Group2> getCachedMyCircles() throws CacheMissException;
    /**
     * Network twin of getCachedMyCircles, returning the ListResponse wrapper.
     */
    public abstract ListResponse<Group2> getMyCircles() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;
    public abstract ListResponse<MediaLink> fetchMediaPage(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract BaseResponse<SearchResultContainer> getSearchAll(String query) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException ;

    /**
     * Takes no paging arguments, unlike getGroupRecipients.
     */
    public abstract ListResponse<CollectionGroup> getCircleRecipients() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public abstract  ListResponse<CollectionGroup> getCollectionGroups() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Also reads the cache only and declares only CacheMissException, while returning a ListResponse
     * like the network calls.
     */
    public  abstract ListResponse<PluginInfo> getCachedApps() throws CacheMissException;
    /**
     * Returns a FormDescriptor. Its filled fields could plausibly go back through submitFields or
     * saveProfile, but nothing here ties them together.
     */
    public  abstract BaseResponse<FormDescriptor> getProfileForm() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    public  abstract BaseResponse<UserPolicy> getUserPolicy() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Takes no arguments, and the result comes back as an EntityResponse.
     */
    public  abstract BaseResponse<EntityResponse> acceptUserAgreement() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
    /**
     * Returns MenuItem2 entries with no paging arguments.
     */
    public  abstract ListResponse<MenuItem2> getRecommendedLinks() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;

}
