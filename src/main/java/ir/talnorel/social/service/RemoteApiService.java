package ir.talnorel.social.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.authenticator.AuthenticatorConstants;
import ir.talnorel.sn.service.model.ActionMode;
import ir.talnorel.sn.service.model.ActivityItem;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.ContentAccess;
import ir.talnorel.sn.service.model.EntityResponse;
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
import ir.talnorel.sn.service.model.MenuItem2;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.MessageAction;
import ir.talnorel.sn.service.model.MessageBatch;
import ir.talnorel.sn.service.model.NamedItem;
import ir.talnorel.sn.service.model.NamedLabel;
import ir.talnorel.sn.service.model.NotificationList;
import ir.talnorel.sn.service.model.PasswordPolicy;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.PluginInfo;
import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.service.model.PollType;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostPermissions;
import ir.talnorel.sn.service.model.PostRecipients;
import ir.talnorel.sn.service.model.PostType;
import ir.talnorel.sn.service.model.RankedUser;
import ir.talnorel.sn.service.model.RecipientType;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.SearchResultContainer;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.model.Tag;
import ir.talnorel.sn.service.model.TagInfo;
import ir.talnorel.sn.service.model.TitledItem;
import ir.talnorel.sn.service.model.User;
import ir.talnorel.sn.service.model.UserPolicy;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.service.model.ValueCount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * The remote implementation of ServiceApi: every network method is one request to the server
 * through ApiClient (one request builder per shape, as in MappingServiceImpl), parsed with the
 * app's Gson (ServiceApi.gson, which knows the post types). The cache methods read and write
 * CacheManager only.
 *
 * <h3>Server API</h3>
 * The server stand-in follows this table; it is the one place where paths and parameters are fixed.
 * <ul>
 * <li>Base: ServiceConfig.getApiBaseUrl() (server + "api/v1/"); every path below is relative to it.</li>
 * <li>Parameters and the session token "auth.token" travel together: GET in the query string,
 * POST as an url-encoded form body, and a multipart form (fields + named file parts) when the row
 * names a file part. A parameter given as "x[]" is the key x repeated once per value (possibly
 * absent when the list is empty). Absent optional values are left out. Booleans are "true"/"false".
 * A request repeated after a re-login reuses its builder, so a multipart form then carries its
 * fields twice: the last "auth.token" counts.
 * Enums are sent as their wire strings (InboxFilter __private|__notification|__send|__all,
 * MessageAction reply|markread|markunread|delete, MembershipAction join|leave|killinvitation|
 * acceptrequest|killrequest, ActionMode add|edit, InviteMethod mobile|email, PollType single|multi,
 * RecipientType all|user|collection|group, ContentAccess members_only|unrestricted, PostType as in
 * post_type). "recipients" is PostRecipients as JSON {"collections":[ids],"users":[ids]}.</li>
 * <li>Every reply is the envelope {"status":int,"message":string,"result":...}: status 0 = success,
 * -20 = the token is missing, unknown or expired (the app then asks auth/token again and repeats
 * the request once), any other value (use -1) = failure, with a Persian message that the app shows.
 * Result shapes are the model classes' JSON names (ir.talnorel.sn.service.model); dates are
 * written with the app's pattern yyyy-MM-dd'T'HH:mm:ssz (GsonBuilder.setDateFormat); a post's
 * subclass is chosen by its "post_type". ListResponse = a JSON array; SearchPage = {count,time,entities}; EntityResponse = {id,message,success,entity,...};
 * StringResponse/IntResponse/IntValue = a string/int result; "raw" = any result (not read).</li>
 * <li>Paging: offset = items (or, where noted, pages) already shown, limit = page size.</li>
 * <li>Every path except auth/token, user/resetPassword and app/version requires a valid auth.token.
 * Each reply is computed from the request and the store; a write shows in the matching reads.</li>
 * </ul>
 * <pre>
 * verb path                      parameters                                   result                   what the server does
 * -- session / account --
 * POST auth/token                username, password (no token)               StringResponse           checks the password; result = a new token, remembered for the user
 * GET  user/profile              user_id (absent = me), username (a person known by name only), full   UserProfile   the person's profile (full: with profile_fields and details); with auth.token alone = the token's user
 * POST user/updateProfile        one field per key (single values)           EntityResponse           stores the edited profile fields
 * POST user/avatar               file part "avatar"                          raw                      stores the image; the user's avatar_url points at it (image/get)
 * POST user/changePassword       old_password, new_password, new_password_repeat   raw               checks the old password and that the two new ones match; sets it
 * POST user/forceChangePassword  new_password, new_password_repeat          SimpleResult             sets the password, clears the policy's change_password flag
 * GET  user/passwordPolicy       action (update_password|force_change)      PasswordPolicy           password rules for that form
 * GET  user/policy               -                                           UserPolicy               agreement text (empty once accepted), change_password, update_profile_info
 * POST user/acceptAgreement      -                                           EntityResponse           records that the user accepted the agreement
 * GET  user/profileForm          -                                           FormDescriptor           the profile-completion form (fields with current values)
 * POST user/submitProfileForm    one key per form field, values[]            SimpleResult             stores the values; clears update_profile_info
 * POST user/pushId               value, push_id                              raw                      remembers the push id of this user
 * POST user/resetPassword        username, method, destination (mobile number or email; no token)   EntityResponse   if destination is the user's mobile/email: sets a new password and records it as sent there; else failure
 * GET  user/mappingServices      username                                    ServiceAccounts          the user's accounts in the outside systems (MappingServiceImpl)
 * GET  app/version               version_code, package (no token needed)     AppUpdateInfo            newest version of the package; required = must update
 * GET  geo/cities                province_id                                 TitledItem[]             the cities of a province
 * POST feedback/send             title, body                                 raw                      stores the user's feedback
 * -- friends / people --
 * POST friends/add               user_id                                     EntityResponse           makes the person my friend
 * POST friends/remove            user_id                                     EntityResponse           ends that friendship
 * GET  friends/count             user_id (absent = me)                       IntResponse              how many friends the person has
 * GET  friends/ofCount           user_id (absent = me)                       IntResponse              how many people have the person as a friend
 * GET  friends/list              user_id (absent = me), online_only, offset, limit   Person[]         the person's friends (no presence is kept: online_only lists all)
 * GET  friends/of                user_id, offset?, limit?                    Person[]                 people who added the person (all when no limit)
 * POST friends/ignoreRecommendation  user_id, action ("ignore")              EntityResponse           drops the person from my recommendations
 * GET  people/labels             -                                           NamedLabel[]             people categories (e.g. friendof, friendoffriend)
 * GET  people/list               label (NamedLabel.name; absent = all), offset, limit   Person[]      people in that category
 * GET  people/search             q, limit                                    Person[]                 people whose name/username contains q (mentions)
 * GET  people/top                offset, limit                               RankedUser[]             people ranked by activity
 * GET  search/all                q                                           SearchResultContainer    posts, people and groups matching q
 * GET  search/people             q, field (absent = any), offset, limit      SearchPage of Person     people matching q (in that profile field)
 * GET  search/groups             q, offset, limit                            SearchPage of Group3     groups matching q
 * GET  search/posts              q, scope_id (group id, 0 = all), offset, limit   SearchPage of Post  posts containing q
 * GET  search/postsByTag         tag, offset, limit                          SearchPage of Post       posts carrying the hashtag
 * -- groups --
 * GET  groups/mine               -                                           Group3[]                 groups I belong to
 * GET  groups/get                group_id                                    Group3                   one group, as seen by me
 * GET  groups/categories         -                                           Category[]               group categories
 * GET  groups/byCategory         category_id, offset, limit                  Group3[]                 groups of a category: all, invitations (inviting me), owned (by me), my (I am a member), else a subject category
 * GET  groups/byTag              tag (Tag.name), offset, limit               Group3[]                 groups carrying the tag
 * GET  groups/ofUser             user_id, owner_only, offset, limit          Group3[]                 the person's groups (owner_only: those the person owns)
 * GET  groups/supervised         user_id                                     Group3[]                 groups I own/supervise, each with the person's state in it ("user", "user_status"; "inevitable" = I may invite)
 * GET  groups/invitationCount    -                                           IntValue                 my pending group invitations
 * POST groups/create             file part "avatar"; title, description, brief_description, tags[], privacy (membership mode)   GroupCreation   creates the group with me as owner
 * POST groups/edit               group_id, file part "avatar" (optional); title, description, brief_description, tags[], membership_mode, content_access, wire_enabled, comment_enabled, comment_not_joined_users, owner_ids[], supervisor_ids[], categories[]   GroupCreation   updates the group
 * POST groups/delete             group_id                                    SimpleResult             deletes the group
 * POST groups/membership         group_id, user_id, action                   PostPermissions          join (public: member, private: request) / leave (also my request or invitation) / killinvitation / acceptrequest / killrequest
 * POST groups/invite             group_id, user_id                           EntityResponse           invites the person
 * POST groups/removeMember       group_id, user_id                           EntityResponse           removes the member
 * GET  groups/members            group_id, q (optional), offset, limit       Person[]                 members (whose name contains q)
 * GET  groups/requests           group_id, offset, limit                     User[]                   pending join requests
 * GET  groups/postCategories     group_id                                    Category[]               the group's internal post categories
 * POST groups/category/save      group_id, title, old_title (edit only), mode   SimpleResult          adds a category, or renames old_title to title
 * POST groups/category/delete    group_id, title                             SimpleResult             deletes the category
 * POST groups/category/replace   group_id, target, title                     raw                      moves the posts of category title to target, then deletes title
 * -- circles --
 * GET  circles/list              -                                           Group2[]                 my circles with their members
 * POST circles/create            name                                        Group2                   creates a circle
 * POST circles/rename            circle_id, name                             Group2                   renames it
 * POST circles/delete            circle_id                                   EntityResponse           deletes it
 * POST circles/setMembership     user_id, circle_ids[]                       raw                      the person is in exactly these circles of mine
 * GET  recipients/all            -                                           CollectionGroup[]        the circle tab's audiences: everyone (id -100000), my friends (-2000000), my circles
 * GET  recipients/list           offset, limit                               CollectionGroup[]        the group tab's audiences: the groups I may post in (with their categories)
 * GET  recipients/search         q, offset, limit                            CollectionGroup[]        the same, whose title contains q
 * -- posts --
 * GET  posts/list                type (RecipientType), page (pages loaded), changed, context_id, keyword, last_post_id (absent on the first page), limit, filter   Post[]   the feed: all / of a user / of a circle / of a group, older than last_post_id, matching keyword and filter (category)
 * GET  posts/get                 post_id                                     Post                     one post with its comments
 * GET  posts/recommendedLinks    -                                           MenuItem2[]              links shown above the feed
 * GET  posts/activity            post_id, offset, limit                      ActivityItem[]           who liked/commented/shared the post; for a comment's id (one id sequence), who liked the comment
 * POST posts/create              post_type, text, recipients, privacy + by type:   EntityResponse (entity = Post)   creates the post for the recipients
 *      text: -; image: file parts "files"; file: file parts "files", file_titles[]; media: media_title, media_description;
 *      documentation: title, description, document_type, file parts "files"; poll: question, poll_type, answers[];
 *      sharedPost: url, message, favicon_url, title, description; group_suggestion: group_id (no privacy)
 * POST posts/edit                post_id, post_type, text + by type:         EntityResponse (entity = Post)   edits the post
 *      edit_text: -; edit_image: image_ids[] (kept images); edit_file: file_names[], file_ids[], removed_file_ids[], removed_file_names[];
 *      edit_media: media_title, media_description; edit_poll: options[], option_ids[]; edit_sharedPost: comments_enabled, shares_enabled;
 *      edit_documentation: title, description, document_type, result_id, tags[], categories[], file parts "files"
 * POST posts/delete              post_id                                     EntityResponse           deletes the post
 * POST posts/like                post_id, reaction (like|love|haha|wow|sad|angry; empty = like)   EntityResponse (likes, user_liked, user_liked_type)   toggles my reaction
 * POST posts/report              post_id, title, description                 EntityResponse           records the report
 * POST posts/category            post_id, category                           EntityResponse           moves the post to that category
 * POST posts/toggleComments      post_id                                     EntityResponse           closes or reopens the comments (a post's comment_enabled is true while they are closed)
 * POST posts/togglePin           post_id                                     EntityResponse           switches pin_group
 * POST posts/togglePublication   post_id                                     EntityResponse           switches post_status (published / not)
 * GET  comments/list             post_id                                     Comment[]                the post's comments
 * POST comments/add              post_id, text                               EntityResponse (entity = Comment)   adds a comment
 * POST comments/edit             comment_id, text                            EntityResponse           edits it
 * POST comments/delete           comment_id                                  EntityResponse           deletes it
 * POST comments/like             comment_id                                  EntityResponse           toggles my like
 * POST polls/vote                post_id, choice_ids[]                       raw                      records my vote
 * POST polls/status              post_id, active                             EntityResponse           opens/closes the poll
 * GET  tags/list                 offset, limit                               Tag[]                    the groups' subject tags, each with its group count
 * GET  tags/mostUsed             offset, limit                               TagInfo[]                most used hashtags of the posts I see; link = the tag as HTML, an in-app link post_tag://tag
 * GET  tags/suggest              q, limit                                    ValueCount[]             hashtags starting with q
 * GET  links/preview             url                                         LinkPreview2             title, description, favicon of the page
 * GET  links/images              url                                         ImageResponse            images found on the page
 * POST media/upload              file part "file"                            result = string: the file's URL   stores the file
 * GET  ads/list                  offset, limit                               MediaLink[]              banners
 * GET  apps/list                 offset, limit                               PluginInfo[]             the systems (apps) menu
 * -- messages --
 * GET  messages/inbox            filter, offset, limit                       Message[]                my messages of that kind, newest first
 * GET  messages/sent             offset, limit                               Message[]                messages I sent
 * GET  messages/thread           message_id                                  Message[]                the conversation of the message (all share its msg_hash), each with its read state
 * GET  messages/unread           filter (optional), limit                    MessageBatch             unread count and the newest unread messages
 * POST messages/send             recipient_ids[], title, body, reply_to (message id, optional), file parts "files" (optional)   EntityResponse   sends the message
 * POST messages/action           message_id, action                          NotificationList         marks read/unread or deletes; unread_count = {"hash": {msg_hash: the thread's unread count}}
 * -- files: links the app builds itself (ServiceConfig.getMediaBaseUrl(), the same api/v1/ base) --
 * GET  image/get                 id, size (tiny|small|medium|large|master), auth_token   the image bytes
 * GET  (the base itself)         method=image.get, id, size, auth_token      the image bytes (older form of image/get)
 * GET  file/download             id, auth_token                              the file bytes (counts a download)
 * GET  media/stream              id, auth_token                              the media bytes
 *      These serve what the uploads above stored. The token may come as auth_token or auth.token, or
 *      not at all (the image loader fetches avatar and image URLs as they are). Every file/image URL
 *      the server puts into a result (avatar_url sizes, attachment url/image/icon) is absolute and
 *      already has a query string (e.g. base + "image/get?id=7&size=small"): UploadedFile appends
 *      "&auth.token=..." to it.
 * </pre>
 */
public class RemoteApiService extends ServiceApi {

    // Request builders, one per request shape

    private Builders.Any.B builder(ApiClient.HttpMethod method, String path) {
        // Ion parses the replies with its own Gson; the app's one knows the post types and the date
        // format.
        Ion.getDefault(context).configure().setGson(getGson());
        return Ion.with(context).load(method.toString(), ServiceConfig.getApiBaseUrl() + path);
    }

    private <T extends BaseResponse> ApiClient.RequestConfig<T> config(ApiClient.HttpMethod method, String path, Map<String, List<String>> params, TypeToken<T> type, Map<String, List<File>> files, ProgressCallback listener) {
        Builders.Any.B request = builder(method, path);
        if (listener != null)
            request = request.uploadProgressHandler(listener);
        return new ApiClient.RequestConfig<T>(method, request, params, type, files);
    }

    private <T extends BaseResponse> T get(String path, Map<String, List<String>> params, TypeToken<T> type) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return ApiClient.executeRequest(config(ApiClient.HttpMethod.GET, path, params, type, null, null));
    }

    private <T extends BaseResponse> T post(String path, Map<String, List<String>> params, TypeToken<T> type) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return ApiClient.executeRequest(config(ApiClient.HttpMethod.POST, path, params, type, null, null));
    }

    private <T extends BaseResponse> T upload(String path, Map<String, List<String>> params, Map<String, List<File>> files, ProgressCallback listener, TypeToken<T> type) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return ApiClient.executeRequest(config(ApiClient.HttpMethod.POST, path, params, type, files, listener));
    }

    private <T extends BaseResponse> void getAsync(String path, Map<String, List<String>> params, TypeToken<T> type, FutureCallback<T> callback) {
        ApiClient.executeRequestAsync(config(ApiClient.HttpMethod.GET, path, params, type, null, null), callback);
    }

    private <T extends BaseResponse> void postAsync(String path, Map<String, List<String>> params, TypeToken<T> type, FutureCallback<T> callback) {
        ApiClient.executeRequestAsync(config(ApiClient.HttpMethod.POST, path, params, type, null, null), callback);
    }

    /**
     * The token request is sent straight through Ion: ApiClient would answer its own -20 by asking
     * for a token again.
     */
    private ResponseFuture<StringResponse> tokenRequest(String username, String password) {
        return builder(ApiClient.HttpMethod.POST, "auth/token")
                .setBodyParameters(params("username", username, "password", password))
                .as(new TypeToken<StringResponse>() {
                });
    }

    /**
     * Pairs of key and value. A null value is left out, a List becomes the key repeated once per
     * item, anything else its String.valueOf.
     */
    private static Map<String, List<String>> params(Object... pairs) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof List) {
                List<String> values = new ArrayList<String>();
                for (Object item : (List<?>) value)
                    values.add(String.valueOf(item));
                params.put((String) pairs[i], values);
            } else if (value != null) {
                params.put((String) pairs[i], Collections.singletonList(String.valueOf(value)));
            }
        }
        return params;
    }

    private static Map<String, List<File>> files(String key, List<File> files) {
        return files == null ? null : Collections.singletonMap(key, files);
    }

    private static Long id(Person person) {
        return person != null ? person.getId() : null;
    }

    // Cache helpers: only successful results are cached, as in MappingServiceImpl

    private static <T extends BaseResponse> T cache(String key, T response) {
        if (response != null && response.isSuccess2())
            CacheManager.getInstance().put(key, response.getResult());
        return response;
    }

    /** A password the server took is kept as a login keeps it, so that the next token request uses it. */
    private static <T extends BaseResponse> T keepPassword(String password, T response) {
        if (response != null && response.isSuccess2()) {
            AppSettings.getInstance().setPassword(password);
            AccountManager accounts = AccountManager.get(MyApplication.getAppContext());
            for (Account account : accounts.getAccountsByType(AuthenticatorConstants.accountType))
                accounts.setPassword(account, password);
        }
        return response;
    }

    private static <T> T fromCache(String key, TypeToken<T> type) throws CacheMissException {
        if (CacheManager.getInstance().contains(key))
            return CacheManager.getInstance().get(key, type);
        throw new CacheMissException();
    }

    private static <T> List<T> cachedList(String key, TypeToken<List<T>> type) {
        List<T> list = null;
        if (CacheManager.getInstance().contains(key))
            list = CacheManager.getInstance().get(key, type);
        return list != null ? list : new ArrayList<T>();
    }

    private static final TypeToken<List<Group3>> MY_GROUPS = new TypeToken<List<Group3>>() {
    };
    private static final TypeToken<List<Group2>> MY_CIRCLES = new TypeToken<List<Group2>>() {
    };
    private static final TypeToken<List<NamedLabel>> PEOPLE_CATEGORIES = new TypeToken<List<NamedLabel>>() {
    };
    private static final TypeToken<Map<String, List<Message>>> RECEIVED_MESSAGES = new TypeToken<Map<String, List<Message>>>() {
    };
    private static final TypeToken<List<Message>> MESSAGES = new TypeToken<List<Message>>() {
    };
    private static final TypeToken<BaseResponse<EntityResponse>> ENTITY = new TypeToken<BaseResponse<EntityResponse>>() {
    };
    /** The entity read as the new Comment: PostAction.Comment adds it to the post. */
    @SuppressWarnings("unchecked")
    private static final TypeToken<BaseResponse<EntityResponse>> NEW_COMMENT = (TypeToken) new TypeToken<BaseResponse<EntityResponse<Comment>>>() {
    };
    private static final TypeToken<BaseResponse> PLAIN = new TypeToken<BaseResponse>() {
    };
    private static final TypeToken<ListResponse<Person>> PEOPLE = new TypeToken<ListResponse<Person>>() {
    };

    // Session

    @Override
    public StringResponse requestToken(String username, String password) throws InterruptedException, ExecutionException {
        return tokenRequest(username, password).get();
    }

    @Override
    public void requestTokenAsync(String username, String password, FutureCallback<StringResponse> callback) {
        tokenRequest(username, password).setCallback(callback);
    }

    @Override
    public BaseResponse<UserProfile> getProfileByToken(String token) throws InterruptedException, ExecutionException {
        return builder(ApiClient.HttpMethod.GET, "user/profile").addQuery("auth.token", token)
                .as(new TypeToken<BaseResponse<UserProfile>>() {
                }).get();
    }

    @Override
    public String getAccessToken() {
        return ApiClient.getAuthToken();
    }

    @Override
    public void clearSession() {
        ApiClient.clearAuthToken();
        AppSettings.getInstance().setToken("");
    }

    // User

    @Override
    public BaseResponse<UserProfile> getUserProfile(Person person, boolean full) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("user/profile", params("user_id", id(person), "full", full), new TypeToken<BaseResponse<UserProfile>>() {
        });
    }

    @Override
    public void getUserProfileAsync(Person person, boolean full, FutureCallback<BaseResponse<UserProfile>> callback) {
        getAsync("user/profile", params("user_id", id(person), "username", person != null ? person.getUserName() : null, "full", full), new TypeToken<BaseResponse<UserProfile>>() {
        }, callback);
    }

    @Override
    public BaseResponse<EntityResponse> saveProfile(Map<String, String> profile) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        for (Map.Entry<String, String> field : profile.entrySet())
            params.put(field.getKey(), Collections.singletonList(field.getValue()));
        return post("user/updateProfile", params, ENTITY);
    }

    @Override
    public BaseResponse changeAvatar(File file, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return upload("user/avatar", params(), files("avatar", Collections.singletonList(file)), listener, PLAIN);
    }

    @Override
    public BaseResponse changePassword(String oldPassword, String newPassword, String newPasswordRepeat) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return keepPassword(newPassword, post("user/changePassword", params("old_password", oldPassword, "new_password", newPassword, "new_password_repeat", newPasswordRepeat), PLAIN));
    }

    @Override
    public BaseResponse<SimpleResult> forceChangePassword(String newPassword, String newPasswordRepeat) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return keepPassword(newPassword, post("user/forceChangePassword", params("new_password", newPassword, "new_password_repeat", newPasswordRepeat), new TypeToken<BaseResponse<SimpleResult>>() {
        }));
    }

    @Override
    public BaseResponse<PasswordPolicy> getPasswordPolicy(String action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("user/passwordPolicy", params("action", action), new TypeToken<BaseResponse<PasswordPolicy>>() {
        });
    }

    @Override
    public BaseResponse<UserPolicy> getUserPolicy() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("user/policy", params(), new TypeToken<BaseResponse<UserPolicy>>() {
        });
    }

    @Override
    public BaseResponse<EntityResponse> acceptUserAgreement() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("user/acceptAgreement", params(), ENTITY);
    }

    @Override
    public BaseResponse<FormDescriptor> getProfileForm() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("user/profileForm", params(), new TypeToken<BaseResponse<FormDescriptor>>() {
        });
    }

    @Override
    public BaseResponse<SimpleResult> submitFields(Map<String, List<String>> params) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("user/submitProfileForm", params, new TypeToken<BaseResponse<SimpleResult>>() {
        });
    }

    @Override
    public BaseResponse registerPushNotificationId(String value, String pushNotificationId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("user/pushId", params("value", value, "push_id", pushNotificationId), PLAIN);
    }

    @Override
    public BaseResponse<EntityResponse> resetPassword(String username, InviteMethod method, String destination) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("user/resetPassword", params("username", username, "method", method, "destination", destination), ENTITY);
    }

    @Override
    public BaseResponse<AppUpdateInfo> fetchAppUpdate(int versionCode, String packageName) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("app/version", params("version_code", versionCode, "package", packageName), new TypeToken<BaseResponse<AppUpdateInfo>>() {
        });
    }

    @Override
    public ListResponse<TitledItem> getCities(String provinceId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("geo/cities", params("province_id", provinceId), new TypeToken<ListResponse<TitledItem>>() {
        });
    }

    @Override
    public BaseResponse sendViewpoint(String title, String body) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("feedback/send", params("title", title, "body", body), PLAIN);
    }

    // Friends and people

    @Override
    public BaseResponse<EntityResponse> addFriend(Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("friends/add", params("user_id", id(person)), ENTITY);
    }

    @Override
    public BaseResponse<EntityResponse> removeFriend(Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("friends/remove", params("user_id", id(person)), ENTITY);
    }

    @Override
    public void getFriendsCountAsync(Person person, FutureCallback<IntResponse> callback) {
        getAsync("friends/count", params("user_id", id(person)), new TypeToken<IntResponse>() {
        }, callback);
    }

    @Override
    public void getFriendsOfCountAsync(Person person, FutureCallback<IntResponse> callback) {
        getAsync("friends/ofCount", params("user_id", id(person)), new TypeToken<IntResponse>() {
        }, callback);
    }

    @Override
    public ListResponse<Person> getFriends(Person person, boolean onlineOnly, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("friends/list", params("user_id", id(person), "online_only", onlineOnly, "offset", offset, "limit", limit), PEOPLE);
    }

    @Override
    public void getFriendsAsync(Person person, boolean onlineOnly, int offset, int limit, FutureCallback<ListResponse<Person>> callback) {
        getAsync("friends/list", params("user_id", id(person), "online_only", onlineOnly, "offset", offset, "limit", limit), PEOPLE, callback);
    }

    @Override
    public ListResponse<Person> getAllFriendsOf(long personId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("friends/of", params("user_id", personId), PEOPLE);
    }

    @Override
    public ListResponse<Person> fetchFriendsOf(Person person, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("friends/of", params("user_id", id(person), "offset", offset, "limit", limit), PEOPLE);
    }

    @Override
    public BaseResponse<EntityResponse> ignoreRecommendation(Person person, String action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("friends/ignoreRecommendation", params("user_id", id(person), "action", action), ENTITY);
    }

    @Override
    public ListResponse<NamedLabel> getPeopleCategories() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return cache("PeopleCategories", get("people/labels", params(), new TypeToken<ListResponse<NamedLabel>>() {
        }));
    }

    @Override
    public ListResponse<Person> getPeople(NamedLabel label, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("people/list", params("label", label != null ? label.getName() : null, "offset", offset, "limit", limit), PEOPLE);
    }

    @Override
    public ListResponse<Person> searchUsers(String query, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("people/search", params("q", query, "limit", limit), PEOPLE);
    }

    @Override
    public ListResponse<RankedUser> getTopUsers(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("people/top", params("offset", offset, "limit", limit), new TypeToken<ListResponse<RankedUser>>() {
        });
    }

    // Search

    @Override
    public BaseResponse<SearchResultContainer> getSearchAll(String query) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("search/all", params("q", query), new TypeToken<BaseResponse<SearchResultContainer>>() {
        });
    }

    @Override
    public BaseResponse<SearchPage<Person>> searchEntities(String query, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return searchMembers(query, (String) null, offset, limit);
    }

    @Override
    public BaseResponse<SearchPage<Person>> searchMembers(String query, String field, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("search/people", params("q", query, "field", field, "offset", offset, "limit", limit), new TypeToken<BaseResponse<SearchPage<Person>>>() {
        });
    }

    @Override
    public BaseResponse<SearchPage<Group3>> searchGroups(String query, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("search/groups", params("q", query, "offset", offset, "limit", limit), new TypeToken<BaseResponse<SearchPage<Group3>>>() {
        });
    }

    @Override
    public BaseResponse<SearchPage<Post>> searchPosts(String query, long scopeId, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("search/posts", params("q", query, "scope_id", scopeId, "offset", offset, "limit", limit), new TypeToken<BaseResponse<SearchPage<Post>>>() {
        });
    }

    @Override
    public BaseResponse<SearchPage<Post>> searchPostsByTag(String tag, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("search/postsByTag", params("tag", tag, "offset", offset, "limit", limit), new TypeToken<BaseResponse<SearchPage<Post>>>() {
        });
    }

    // Groups

    @Override
    public ListResponse<Group3> getMyGroups() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return cache("MyGroups", get("groups/mine", params(), new TypeToken<ListResponse<Group3>>() {
        }));
    }

    @Override
    public BaseResponse<Group3> getGroupById(long groupId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("groups/get", params("group_id", groupId), new TypeToken<BaseResponse<Group3>>() {
        });
    }

    @Override
    public ListResponse<Category> getGroupCategories() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return cache("GroupCategories", get("groups/categories", params(), new TypeToken<ListResponse<Category>>() {
        }));
    }

    @Override
    public ListResponse<Group3> getGroupsByCategory(Category category, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("groups/byCategory", params("category_id", category.getId(), "offset", offset, "limit", limit), new TypeToken<ListResponse<Group3>>() {
        });
    }

    @Override
    public ListResponse<Group3> getGroupsByTag(Tag tag, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("groups/byTag", params("tag", tag.getName(), "offset", offset, "limit", limit), new TypeToken<ListResponse<Group3>>() {
        });
    }

    @Override
    public ListResponse<Group3> getGroupsByUser(long userId, boolean ownerOnly, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("groups/ofUser", params("user_id", userId, "owner_only", ownerOnly, "offset", offset, "limit", limit), new TypeToken<ListResponse<Group3>>() {
        });
    }

    @Override
    public void getSupervisedGroupsAsync(Person person, FutureCallback<ListResponse<Group3>> callback) {
        getAsync("groups/supervised", params("user_id", id(person)), new TypeToken<ListResponse<Group3>>() {
        }, callback);
    }

    @Override
    public void getGroupInvitationCount(FutureCallback<IntValue> callback) {
        getAsync("groups/invitationCount", params(), new TypeToken<IntValue>() {
        }, callback);
    }

    @Override
    public BaseResponse<GroupCreation> saveGroup(File avatar, String title, String description, String briefDescription, List<String> tags, int privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return upload("groups/create", params("title", title, "description", description, "brief_description", briefDescription, "tags", tags, "privacy", privacy),
                files("avatar", Collections.singletonList(avatar)), listener, new TypeToken<BaseResponse<GroupCreation>>() {
                });
    }

    @Override
    public BaseResponse<GroupCreation> editGroup(long groupId, File avatar, String title, String description, String briefDescription, List<String> tags, int membershipMode, ContentAccess contentAccess, boolean wireEnabled, boolean commentEnabled, boolean commentNotJoinedUsers, List<String> ownerIds, List<String> supervisorIds, List<String> categories, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return upload("groups/edit", params("group_id", groupId, "title", title, "description", description, "brief_description", briefDescription, "tags", tags,
                "membership_mode", membershipMode, "content_access", contentAccess, "wire_enabled", wireEnabled, "comment_enabled", commentEnabled,
                "comment_not_joined_users", commentNotJoinedUsers, "owner_ids", ownerIds, "supervisor_ids", supervisorIds, "categories", categories),
                avatar != null ? files("avatar", Collections.singletonList(avatar)) : null, listener, new TypeToken<BaseResponse<GroupCreation>>() {
                });
    }

    @Override
    public BaseResponse<SimpleResult> removeItem(long groupId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("groups/delete", params("group_id", groupId), new TypeToken<BaseResponse<SimpleResult>>() {
        });
    }

    @Override
    public BaseResponse<PostPermissions> changeMembership(long groupId, int userId, MembershipAction action) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("groups/membership", params("group_id", groupId, "user_id", userId, "action", action), new TypeToken<BaseResponse<PostPermissions>>() {
        });
    }

    @Override
    public void changeMembershipAsync(long groupId, int userId, MembershipAction action, FutureCallback<BaseResponse<PostPermissions>> callback) {
        postAsync("groups/membership", params("group_id", groupId, "user_id", userId, "action", action), new TypeToken<BaseResponse<PostPermissions>>() {
        }, callback);
    }

    @Override
    public BaseResponse<EntityResponse> sendGroupInvitation(Group3 group, Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("groups/invite", params("group_id", group.getId(), "user_id", id(person)), ENTITY);
    }

    @Override
    public BaseResponse<EntityResponse> removeGroupMember(Group3 group, Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("groups/removeMember", params("group_id", group.getId(), "user_id", id(person)), ENTITY);
    }

    @Override
    public ListResponse<Person> getMembers(Group3 group, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return searchMembers(null, group, offset, limit);
    }

    @Override
    public ListResponse<Person> searchMembers(String query, Group3 group, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("groups/members", params("group_id", group.getId(), "q", query, "offset", offset, "limit", limit), PEOPLE);
    }

    @Override
    public ListResponse<User> getJoinRequests(Group3 group, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("groups/requests", params("group_id", group.getId(), "offset", offset, "limit", limit), new TypeToken<ListResponse<User>>() {
        });
    }

    @Override
    public ListResponse<Category> getGroupPostCategories(long groupId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("groups/postCategories", params("group_id", groupId), new TypeToken<ListResponse<Category>>() {
        });
    }

    @Override
    public BaseResponse<SimpleResult> saveInternalCategories(long groupId, String title, String oldTitle, ActionMode mode) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("groups/category/save", params("group_id", groupId, "title", title, "old_title", oldTitle, "mode", mode), new TypeToken<BaseResponse<SimpleResult>>() {
        });
    }

    @Override
    public BaseResponse<SimpleResult> deleteGroupCategory(long groupId, String title) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("groups/category/delete", params("group_id", groupId, "title", title), new TypeToken<BaseResponse<SimpleResult>>() {
        });
    }

    @Override
    public BaseResponse replaceInternalCategories(long groupId, String target, String title) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("groups/category/replace", params("group_id", groupId, "target", target, "title", title), PLAIN);
    }

    // Circles and post audiences

    @Override
    public ListResponse<Group2> getMyCircles() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return cache("MyCircles", get("circles/list", params(), new TypeToken<ListResponse<Group2>>() {
        }));
    }

    @Override
    public BaseResponse<Group2> createCircle(String name) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("circles/create", params("name", name), new TypeToken<BaseResponse<Group2>>() {
        });
    }

    @Override
    public BaseResponse<Group2> renameGroup(Group2 group, String name) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("circles/rename", params("circle_id", group.getId(), "name", name), new TypeToken<BaseResponse<Group2>>() {
        });
    }

    @Override
    public BaseResponse<EntityResponse> deleteGroup(Group2 group) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("circles/delete", params("circle_id", group.getId()), ENTITY);
    }

    @Override
    public BaseResponse updateUserGroups(List<Group2> circles, Person person) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        List<Long> circleIds = new ArrayList<Long>();
        for (Group2 circle : circles)
            circleIds.add(circle.getId());
        return post("circles/setMembership", params("user_id", id(person), "circle_ids", circleIds), PLAIN);
    }

    @Override
    public ListResponse<CollectionGroup> getCircleRecipients() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return cache("PostRecipients", get("recipients/all", params(), new TypeToken<ListResponse<CollectionGroup>>() {
        }));
    }

    /**
     * Served from "PostRecipients" while it holds; CacheManager drops it whenever groups, circles or
     * group categories change.
     */
    @Override
    public ListResponse<CollectionGroup> getCollectionGroups() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        try {
            return new ListResponse<CollectionGroup>(fromCache("PostRecipients", new TypeToken<List<CollectionGroup>>() {
            }));
        } catch (CacheMissException e) {
            return getCircleRecipients();
        }
    }

    @Override
    public ListResponse<CollectionGroup> getGroupRecipients(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("recipients/list", params("offset", offset, "limit", limit), new TypeToken<ListResponse<CollectionGroup>>() {
        });
    }

    @Override
    public ListResponse<CollectionGroup> searchGroupRecipients(String groupId, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("recipients/search", params("q", groupId, "offset", offset, "limit", limit), new TypeToken<ListResponse<CollectionGroup>>() {
        });
    }

    // Posts

    /**
     * The first page of the plain home feed (all, no last_post_id, keyword or filter) is kept as
     * "HomePosts" for offline use.
     */
    @Override
    public ListResponse<Post> getPosts(RecipientType type, int page, boolean changed, Long contextId, String keyword, Integer lastPostId, int limit, String filter) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        ListResponse<Post> response = get("posts/list", params("type", type, "page", page, "changed", changed, "context_id", contextId, "keyword", keyword,
                "last_post_id", lastPostId, "limit", limit, "filter", filter), new TypeToken<ListResponse<Post>>() {
        });
        if (type == RecipientType.All && lastPostId == null && keyword == null && filter == null)
            cache("HomePosts", response);
        return response;
    }

    @Override
    public void loadPost(int postId, FutureCallback<BaseResponse<Post>> callback) {
        getAsync("posts/get", params("post_id", postId), new TypeToken<BaseResponse<Post>>() {
        }, callback);
    }

    @Override
    public ListResponse<MenuItem2> getRecommendedLinks() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("posts/recommendedLinks", params(), new TypeToken<ListResponse<MenuItem2>>() {
        });
    }

    @Override
    public ListResponse<ActivityItem> getPostActivity(long postId, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("posts/activity", params("post_id", postId, "offset", offset, "limit", limit), new TypeToken<ListResponse<ActivityItem>>() {
        });
    }

    private BaseResponse<EntityResponse<Post>> sendPost(String path, Map<String, List<String>> params, List<File> files, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return upload(path, params, files("files", files), listener, new TypeToken<BaseResponse<EntityResponse<Post>>>() {
        });
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addPost(String text, PostRecipients recipients, Integer privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.Text, "text", text, "recipients", recipients.toJson(), "privacy", privacy), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addGroupPost(String text, PostRecipients recipients, long groupId, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.GroupSuggestion, "text", text, "recipients", recipients.toJson(), "group_id", groupId), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addImagePost(String text, List<File> images, PostRecipients recipients, Integer privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.Image, "text", text, "recipients", recipients.toJson(), "privacy", privacy), images, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addFilePost(String text, List<File> files, List<String> titles, PostRecipients recipients, Integer privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.File, "text", text, "file_titles", titles, "recipients", recipients.toJson(), "privacy", privacy), files, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addMediaPost(String text, String mediaTitle, String mediaDescription, PostRecipients recipients, Integer privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.Media, "text", text, "media_title", mediaTitle, "media_description", mediaDescription, "recipients", recipients.toJson(), "privacy", privacy), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addDocumentationPost(String text, String title, String description, NamedItem documentType, List<File> files, PostRecipients recipients, Integer privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.Documentation, "text", text, "title", title, "description", description,
                "document_type", documentType != null ? documentType.getId() : null, "recipients", recipients.toJson(), "privacy", privacy), files, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addPollPost(String text, String question, PollType pollType, List<String> answers, PostRecipients recipients, Integer privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.Poll, "text", text, "question", question, "poll_type", pollType, "answers", answers,
                "recipients", recipients.toJson(), "privacy", privacy), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> addSharedPost(String text, String url, String message, String faviconUrl, String title, String description, PostRecipients recipients, Integer privacy, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/create", params("post_type", PostType.SharedPost, "text", text, "url", url, "message", message, "favicon_url", faviconUrl,
                "title", title, "description", description, "recipients", recipients.toJson(), "privacy", privacy), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editPost(Post post, String text, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return editPostText(text, post.getId(), listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editPostText(String text, Integer postId, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/edit", params("post_id", postId, "post_type", PostType.Edit_Text, "text", text), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editImagePost(String text, List<Long> imageIds, long postId, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/edit", params("post_id", postId, "post_type", PostType.EditImage, "text", text, "image_ids", imageIds), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editFilePost(String text, List<String> fileNames, List<String> fileIds, List<String> removedFileIds, List<String> removedFileNames, Integer postId, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/edit", params("post_id", postId, "post_type", PostType.Edit_File, "text", text, "file_names", fileNames, "file_ids", fileIds,
                "removed_file_ids", removedFileIds, "removed_file_names", removedFileNames), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editMediaPost(String text, String mediaTitle, String mediaDescription, Integer postId, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/edit", params("post_id", postId, "post_type", PostType.Edit_Media, "text", text, "media_title", mediaTitle, "media_description", mediaDescription), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editPollPost(String text, Integer postId, List<String> options, List<String> optionIds, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/edit", params("post_id", postId, "post_type", PostType.EditPoll, "text", text, "options", options, "option_ids", optionIds), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editSharedPost(String text, Integer postId, boolean commentsEnabled, boolean sharesEnabled, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/edit", params("post_id", postId, "post_type", PostType.EditSharedPost, "text", text, "comments_enabled", commentsEnabled, "shares_enabled", sharesEnabled), null, listener);
    }

    @Override
    public BaseResponse<EntityResponse<Post>> editDocumentationPost(String text, String title, String description, NamedItem documentType, List<File> files, Integer postId, long resultId, List<String> tags, List<String> categories, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return sendPost("posts/edit", params("post_id", postId, "post_type", PostType.Edit_Documentation, "text", text, "title", title, "description", description,
                "document_type", documentType.getId(), "result_id", resultId, "tags", tags, "categories", categories), files, listener);
    }

    @Override
    public BaseResponse<EntityResponse> deletePost(Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("posts/delete", params("post_id", post.getId()), ENTITY);
    }

    @Override
    public void deletePostAsync(Post post, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("posts/delete", params("post_id", post.getId()), ENTITY, callback);
    }

    @Override
    public BaseResponse<EntityResponse> likePost(Post post, String reaction) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("posts/like", params("post_id", post.getId(), "reaction", reaction), ENTITY);
    }

    @Override
    public void likePostAsync(Post post, String reaction, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("posts/like", params("post_id", post.getId(), "reaction", reaction), ENTITY, callback);
    }

    @Override
    public BaseResponse<EntityResponse> reportPost(Post post, String title, String description) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("posts/report", params("post_id", post.getId(), "title", title, "description", description), ENTITY);
    }

    @Override
    public void reportPostAsync(Post post, String title, String description, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("posts/report", params("post_id", post.getId(), "title", title, "description", description), ENTITY, callback);
    }

    @Override
    public BaseResponse<EntityResponse> editPostCategory(Post post, String category) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("posts/category", params("post_id", post.getId(), "category", category), ENTITY);
    }

    @Override
    public BaseResponse<EntityResponse> toggleCommentPermission(Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("posts/toggleComments", params("post_id", post.getId()), ENTITY);
    }

    @Override
    public void toggleCommentPermissionAsync(Post post, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("posts/toggleComments", params("post_id", post.getId()), ENTITY, callback);
    }

    @Override
    public BaseResponse<EntityResponse> togglePinGroup(Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("posts/togglePin", params("post_id", post.getId()), ENTITY);
    }

    @Override
    public BaseResponse<EntityResponse> togglePublication(Post post) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("posts/togglePublication", params("post_id", post.getId()), ENTITY);
    }

    // Comments and polls

    @Override
    public void getComments(Post post, FutureCallback<ListResponse<Comment>> callback) {
        getAsync("comments/list", params("post_id", post.getId()), new TypeToken<ListResponse<Comment>>() {
        }, callback);
    }

    @Override
    public BaseResponse<EntityResponse> commentOnPost(Post post, String text) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("comments/add", params("post_id", post.getId(), "text", text), NEW_COMMENT);
    }

    @Override
    public void commentOnPostAsync(Post post, String text, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("comments/add", params("post_id", post.getId(), "text", text), NEW_COMMENT, callback);
    }

    @Override
    public BaseResponse<EntityResponse> editComment(Comment comment, String text) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("comments/edit", params("comment_id", comment.getId(), "text", text), ENTITY);
    }

    @Override
    public void editCommentAsync(Comment comment, String text, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("comments/edit", params("comment_id", comment.getId(), "text", text), ENTITY, callback);
    }

    @Override
    public BaseResponse<EntityResponse> deleteComment(Comment comment) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("comments/delete", params("comment_id", comment.getId()), ENTITY);
    }

    @Override
    public void deleteCommentAsync(Comment comment, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("comments/delete", params("comment_id", comment.getId()), ENTITY, callback);
    }

    @Override
    public BaseResponse<EntityResponse> likeComment(Comment comment) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("comments/like", params("comment_id", comment.getId()), ENTITY);
    }

    @Override
    public void likeCommentAsync(Comment comment, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("comments/like", params("comment_id", comment.getId()), ENTITY, callback);
    }

    @Override
    public BaseResponse voteInPoll(PollPost post, List<Poll.PollChoice> choices) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        List<Integer> choiceIds = new ArrayList<Integer>();
        for (Poll.PollChoice choice : choices)
            choiceIds.add(choice.getId());
        return post("polls/vote", params("post_id", post.getId(), "choice_ids", choiceIds), PLAIN);
    }

    @Override
    public BaseResponse<EntityResponse> changePollStatus(PollPost post, boolean active) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("polls/status", params("post_id", post.getId(), "active", active), ENTITY);
    }

    @Override
    public void changePollStatusAsync(PollPost post, boolean active, FutureCallback<BaseResponse<EntityResponse>> callback) {
        postAsync("polls/status", params("post_id", post.getId(), "active", active), ENTITY, callback);
    }

    // Tags, links, media, apps

    @Override
    public ListResponse<Tag> getTags(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("tags/list", params("offset", offset, "limit", limit), new TypeToken<ListResponse<Tag>>() {
        });
    }

    @Override
    public ListResponse<TagInfo> getMostUsedTags(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("tags/mostUsed", params("offset", offset, "limit", limit), new TypeToken<ListResponse<TagInfo>>() {
        });
    }

    @Override
    public ListResponse<ValueCount> searchHashtags(String tag, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("tags/suggest", params("q", tag, "limit", limit), new TypeToken<ListResponse<ValueCount>>() {
        });
    }

    @Override
    public Pair<BaseResponse<LinkPreview2>, BaseResponse<ImageResponse>> getUrlResult(String url) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        BaseResponse<LinkPreview2> preview = get("links/preview", params("url", url), new TypeToken<BaseResponse<LinkPreview2>>() {
        });
        BaseResponse<ImageResponse> images = get("links/images", params("url", url), new TypeToken<BaseResponse<ImageResponse>>() {
        });
        return new Pair<BaseResponse<LinkPreview2>, BaseResponse<ImageResponse>>(preview, images);
    }

    @Override
    public BaseResponse<String> uploadMedia(File file, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return upload("media/upload", params(), files("file", Collections.singletonList(file)), listener, new TypeToken<BaseResponse<String>>() {
        });
    }

    @Override
    public ListResponse<MediaLink> fetchMediaPage(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return get("ads/list", params("offset", offset, "limit", limit), new TypeToken<ListResponse<MediaLink>>() {
        });
    }

    @Override
    public ListResponse<PluginInfo> getApps(int offset, int limit) throws AuthenticatorException, OperationCanceledException, CacheMissException, IOException, InterruptedException, ExecutionException {
        return cache("WhcApps", get("apps/list", params("offset", offset, "limit", limit), new TypeToken<ListResponse<PluginInfo>>() {
        }));
    }

    // Messages

    /**
     * The first page of each filter is kept in "ReceivedMessages", a map by filter, for offline use.
     */
    @Override
    public ListResponse<Message> getReceivedMessages(InboxFilter filter, int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        ListResponse<Message> response = get("messages/inbox", params("filter", filter, "offset", offset, "limit", limit), new TypeToken<ListResponse<Message>>() {
        });
        // The tabs load at once: one at a time reads, adds to and writes back the map.
        synchronized (this) {
            if (offset == 0 && response != null && response.isSuccess2()) {
                Map<String, List<Message>> inbox = null;
                if (CacheManager.getInstance().contains("ReceivedMessages"))
                    inbox = CacheManager.getInstance().get("ReceivedMessages", RECEIVED_MESSAGES);
                if (inbox == null)
                    inbox = new HashMap<String, List<Message>>();
                inbox.put(filter.toString(), response.getResult());
                CacheManager.getInstance().put("ReceivedMessages", inbox);
            }
        }
        return response;
    }

    @Override
    public ListResponse<Message> getSentMessages(int offset, int limit) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        ListResponse<Message> response = get("messages/sent", params("offset", offset, "limit", limit), new TypeToken<ListResponse<Message>>() {
        });
        return offset == 0 ? cache("SentMessages", response) : response;
    }

    /**
     * The thread is kept under its message hash for offline reading (getCachedMessageThread).
     */
    @Override
    public ListResponse<Message> getMessage(long id) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        ListResponse<Message> response = get("messages/thread", params("message_id", id), new TypeToken<ListResponse<Message>>() {
        });
        Message last = response != null ? response.getLast() : null;
        return last != null ? cache("MessageThread_" + last.getMessageHash(), response) : response;
    }

    @Override
    public void getMessages(InboxFilter filter, int limit, FutureCallback<BaseResponse<MessageBatch>> callback) {
        getAsync("messages/unread", params("filter", filter, "limit", limit), new TypeToken<BaseResponse<MessageBatch>>() {
        }, callback);
    }

    @Override
    public BaseResponse<EntityResponse> sendMessage(List<Person> recipients, String title, String body, Message replyTo, List<File> files, ProgressCallback listener) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        List<Long> recipientIds = new ArrayList<Long>();
        for (Person recipient : recipients)
            recipientIds.add(recipient.getId());
        return upload("messages/send", params("recipient_ids", recipientIds, "title", title, "body", body, "reply_to", replyTo != null ? replyTo.getId() : null),
                files("files", files), listener, ENTITY);
    }

    @Override
    public BaseResponse<NotificationList> performMessageAction(Message message, MessageAction action, boolean broadcastEvent) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return post("messages/action", params("message_id", message.getId(), "action", action), new TypeToken<BaseResponse<NotificationList>>() {
        });
    }

    @Override
    public void performMessageActionAsync(Message message, MessageAction action, boolean broadcastEvent, FutureCallback<BaseResponse<NotificationList>> callback) {
        postAsync("messages/action", params("message_id", message.getId(), "action", action), new TypeToken<BaseResponse<NotificationList>>() {
        }, callback);
    }

    // Cache readers: no request, a miss is a CacheMissException

    @Override
    public List<Post> getStories() throws CacheMissException {
        return fromCache("HomePosts", new TypeToken<List<Post>>() {
        });
    }

    @Override
    public List<Group3> getCachedMyGroups() throws CacheMissException {
        return fromCache("MyGroups", MY_GROUPS);
    }

    @Override
    public List<Group2> getCachedMyCircles() throws CacheMissException {
        return fromCache("MyCircles", MY_CIRCLES);
    }

    @Override
    public List<NamedLabel> getCachedPeopleCategories() throws CacheMissException {
        return fromCache("PeopleCategories", PEOPLE_CATEGORIES);
    }

    @Override
    public NamedLabel getCachedPeopleCategory(String name) throws CacheMissException {
        for (NamedLabel label : fromCache("PeopleCategories", PEOPLE_CATEGORIES)) {
            if (name.equals(label.getName()))
                return label;
        }
        throw new CacheMissException();
    }

    @Override
    public List<Message> getCachedReceivedMessages(InboxFilter filter) throws CacheMissException {
        List<Message> messages = fromCache("ReceivedMessages", RECEIVED_MESSAGES).get(filter.toString());
        if (messages == null)
            throw new CacheMissException();
        return messages;
    }

    @Override
    public List<Message> getCachedSentMessages() throws CacheMissException {
        return fromCache("SentMessages", MESSAGES);
    }

    @Override
    public List<Message> getCachedMessageThread(String messageHash) throws CacheMissException {
        return fromCache("MessageThread_" + messageHash, MESSAGES);
    }

    @Override
    public ListResponse<PluginInfo> getCachedApps() throws CacheMissException {
        return new ListResponse<PluginInfo>(fromCache("WhcApps", new TypeToken<List<PluginInfo>>() {
        }));
    }

    // Cache updates after a change made on the server; the result tells whether the list changed.
    // Groups and circles are equal when their ids are.

    @Override
    public boolean addGroupToCache(Group3 group) {
        return addToCachedList("MyGroups", MY_GROUPS, group);
    }

    @Override
    public boolean updateGroup(Group3 group) {
        return replaceInCachedList("MyGroups", MY_GROUPS, group);
    }

    @Override
    public boolean removeGroupFromCache(Group3 group) {
        return removeFromCachedList("MyGroups", MY_GROUPS, group);
    }

    @Override
    public boolean saveGroup(Group2 circle) {
        return addToCachedList("MyCircles", MY_CIRCLES, circle);
    }

    @Override
    public boolean updateGroup(Group2 circle) {
        return replaceInCachedList("MyCircles", MY_CIRCLES, circle);
    }

    @Override
    public boolean removeGroup(Group2 circle) {
        return removeFromCachedList("MyCircles", MY_CIRCLES, circle);
    }

    private static <T> boolean addToCachedList(String key, TypeToken<List<T>> type, T item) {
        List<T> list = cachedList(key, type);
        if (list.contains(item))
            return false;
        list.add(item);
        CacheManager.getInstance().put(key, list);
        return true;
    }

    private static <T> boolean replaceInCachedList(String key, TypeToken<List<T>> type, T item) {
        List<T> list = cachedList(key, type);
        int index = list.indexOf(item);
        if (index < 0)
            return false;
        list.set(index, item);
        CacheManager.getInstance().put(key, list);
        return true;
    }

    private static <T> boolean removeFromCachedList(String key, TypeToken<List<T>> type, T item) {
        List<T> list = cachedList(key, type);
        if (!list.remove(item))
            return false;
        CacheManager.getInstance().put(key, list);
        return true;
    }
}
