/*
 * Turns user actions into screen launches, confirmation dialogs, popup and bottom-sheet menus, and
 * background tasks, all through static methods. Model objects reach target activities as JSON text
 * from the shared Gson instance under fixed extra keys, while ids and flags travel as plain
 * extras, so each key here must match what the receiving activity reads. Custom-scheme links are
 * handled twice: routeLink starts the matching screen at once, and getIntentFromRouteLink only
 * builds the Intent. The Html helpers rewrite markup and replace link spans with LinkSpan, so
 * clicks in rendered text come back through routeLink. The validation helpers show a toast and
 * move focus when input fails.
 */
package ir.talnorel.sn.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;

import ir.talnorel.sn.app.AddGroupActivity;
import ir.talnorel.sn.app.AdvertisementActivity;
import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.ChoiceDialog;
import ir.talnorel.sn.app.CircleMembersActivity;
import ir.talnorel.sn.app.CommentMenuDialog;
import ir.talnorel.sn.app.CreatePostActivity;
import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.DocumentSendDialog;
import ir.talnorel.sn.app.EditGroupActivity;
import ir.talnorel.sn.app.FeedbackActivity;
import ir.talnorel.sn.app.GroupMemberShipActivity;
import ir.talnorel.sn.app.GroupMembersActivity;
import ir.talnorel.sn.app.GroupPostsActivity;
import ir.talnorel.sn.app.GroupsActivity;
import ir.talnorel.sn.app.GroupsByCategoryActivity;
import ir.talnorel.sn.app.GroupsCategoryActivity;
import ir.talnorel.sn.app.HashTagPostsActivity;
import ir.talnorel.sn.app.HtmlViewActivity;
import ir.talnorel.sn.app.InputDialog;
import ir.talnorel.sn.app.MessageActivity;
import ir.talnorel.sn.app.MostUsedTagsActivity;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.app.PeopleActivity;
import ir.talnorel.sn.app.PeopleByTagsActivity;
import ir.talnorel.sn.app.PostActivity;
import ir.talnorel.sn.app.PostSearchActivity;
import ir.talnorel.sn.app.ProfileActivity;
import ir.talnorel.sn.app.ProfileEditActivity;
import ir.talnorel.sn.app.ReportDialog;
import ir.talnorel.sn.app.SearchAllActivity;
import ir.talnorel.sn.app.SendMessageActivity;
import ir.talnorel.sn.content.ActionTask;
import ir.talnorel.sn.content.ApplyListTask;
import ir.talnorel.sn.content.ChannelTask;
import ir.talnorel.sn.content.ActionTask2;
import ir.talnorel.sn.content.CreateCircleTask;
import ir.talnorel.sn.content.DeleteCircleTask;
import ir.talnorel.sn.content.EditActionTask;
import ir.talnorel.sn.content.EditCircleTask;
import ir.talnorel.sn.content.ListTask;
import ir.talnorel.sn.content.PostActionTask;
import ir.talnorel.sn.content.UserActionTask;
import ir.talnorel.sn.font.span.ColoredUrlSpan;
import ir.talnorel.social.service.ApiClient;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.social.service.ServiceConfig;
import ir.talnorel.sn.service.authenticator.AuthenticatorActivity;
import ir.talnorel.sn.service.authenticator.AuthenticatorHelper;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.CommentAction;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.MembershipAction;
import ir.talnorel.sn.service.model.Tag;
import ir.talnorel.sn.service.model.MemberRole;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.MessageAction;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAction;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.User;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.push_service.PushRegistrar;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PeopleItemView;
import ir.talnorel.sn.view.SearchAdapters;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ly.count.android.sdk.Countly;

import org.json.JSONObject;

/**
 * Holds only static methods and static listener fields. Most methods need a Context that can start
 * activities, and showShareSheet and openLatestChanges also read MyApplication.currentActivity, so
 * that must be set when they run.
 */
public class Navigator {
    public static void openProfile(Context context, Person user) {
        // A null person is ignored. Otherwise the whole person is serialized under "user", unlike
        // openProfileById and showProfileByUserName, which pass only an id or a user name under
        // their own keys.
        if (user != null) {
            context.startActivity(new Intent(context, ProfileActivity.class).putExtra("user", ServiceApi.getGson().toJson(user)));
        }
    }

    public static void openUrl(Context context, String url) {
        // ACTION_VIEW with no target class lets the system pick a handler. If none exists or the
        // URL is unusable, startActivity throws and the exception is only printed, so the caller
        // gets no signal of failure.
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(url));
            context.startActivity(myIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the same Intent as openUrl but does not start it. The context argument is not read;
     * it keeps the signature in line with the other Intent builders that getIntentFromRouteLink
     * calls.
     */
    public static Intent getOpenUrlIntent(Context context, String url) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        return myIntent;
    }

    public static void openProfileById(Context context, long personId) {
        context.startActivity(new Intent(context, ProfileActivity.class).putExtra("user_id", personId));
    }

    public static void showProfileByUserName(Context context, String personUserName) {
        context.startActivity(new Intent(context, ProfileActivity.class).putExtra("user_name", personUserName));
    }

    public static Intent getProfileByUserNameIntent(Context context, String personUserName) {
        return new Intent(context, ProfileActivity.class).putExtra("user_name", personUserName);
    }

    public static void openGroupPostsById(Context context, long groupId) {
        context.startActivity(new Intent(context, GroupPostsActivity.class).putExtra("group_id", groupId));
    }

    public static void searchGroups(Context context, String filter) {
        context.startActivity(new Intent(context, GroupsActivity.class).putExtra("group_search", filter));
    }

    public static void searchPeople(Context context, String filter) {
        context.startActivity(new Intent(context, PeopleActivity.class).putExtra("people_search", filter));
    }

    public static void openMostUsedTags(Context context) {
        context.startActivity(new Intent(context, MostUsedTagsActivity.class));
    }

    public static void openAdvertisement(Context context) {
        context.startActivity(new Intent(context, AdvertisementActivity.class));
    }

    /**
     * Asks the launcher for a home-screen shortcut that reopens the group's posts screen. The
     * inner intent carries only the group id and ACTION_MAIN, and the outer broadcast carries that
     * intent, the group name as label, and an icon.
     */
    public static void createGroupShortcut(Context context, Group3 group, Bitmap bitmap) {

        // Built from the application context because the shortcut intent is stored by the launcher
        // and outlives the calling screen.
        Intent shortcutIntent = new Intent(context.getApplicationContext(), GroupPostsActivity.class)
                .putExtra("group_id", group.getId());
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, group.getName());
        // If rounding the icon throws, for example on a null bitmap, the unrounded bitmap is
        // stored instead so the shortcut is still requested.
        try {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, getCircularBitmap(bitmap));
        } catch (Exception ex) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        }
        // The install request is a one-way broadcast, so nothing reports whether the launcher
        // accepted it; the toast below is shown either way.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // Do not allow duplicate shortcuts
        addIntent.putExtra("duplicate", false);

        // Post Intent.
        context.getApplicationContext().sendBroadcast(addIntent);

        // The group name is substituted into the formatted toast text.
        UiUtils.makeToast(context, String.format(context.getResources().getString(R.string.create_group_shortcut_toast), group.getName())).show();
    }

    /**
     * Draws an opaque circle on a transparent ARGB_8888 canvas of the same size, then draws the
     * source with SRC_IN, which keeps source pixels only where the circle is. The centre is (w/2,
     * h/2) and the radius is w/2, using integer division. For a 100x60 source the circle has
     * radius 50 and is centred at (50,30), so it spills past the top and bottom and only the left
     * and right edges come out rounded.
     */
    public static Bitmap getCircularBitmap(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the alpha of this colour matters: SRC_IN keeps the source wherever the destination
        // is opaque, so any fully opaque colour gives the same mask.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so every pixel outside the circle stays
        // transparent after the SRC_IN pass.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2,
                source.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    public static void openSearchAll(Context context) {
        context.startActivity(new Intent(context, SearchAllActivity.class));
    }

    public static void showHashTagPosts(Context context, String hashTag) {
        context.startActivity(new Intent(context, HashTagPostsActivity.class).putExtra("hash_tag", hashTag));
    }

    public static Intent getHashTagPostsIntent(Context context, String hashTag) {
        return new Intent(context, HashTagPostsActivity.class).putExtra("hash_tag", hashTag);
    }

    public static void openAddGroup(Context context) {
        context.startActivity(new Intent(context, AddGroupActivity.class));
    }

    /**
     * The whole Tag is serialized under "filter_group_category". routeLink and
     * getIntentFromRouteLink call this with a Tag that has only its name set from the link path.
     */
    public static void showGroupsByCategory(Context context, Tag category) {
        if (SocialApiService.DEBUG) {
            Log.e("LOG", "showGroupByCategory: " + category);
        }
        context.startActivity(new Intent(context, GroupsByCategoryActivity.class)
                .putExtra("filter_group_category", ServiceApi.getGson().toJson(category)));
    }

    public static Intent getGroupsByCategoryIntent(Context context, Tag category) {
        if (SocialApiService.DEBUG) {
            Log.e("LOG", "showGroupByCategoryIntent: " + category);
        }
        return new Intent(context, GroupsByCategoryActivity.class)
                .putExtra("filter_group_category", ServiceApi.getGson().toJson(category));
    }

    /**
     * Takes an Activity rather than a plain Context, so callers must pass one.
     */
    public static void openGroupsCategory(Activity context) {
        context.startActivity(new Intent(context, GroupsCategoryActivity.class));
    }

    public static void showEditGroup(Context context, long groupId) {
        context.startActivity(new Intent(context, EditGroupActivity.class).putExtra("group_id", groupId));
    }

    public static void openNewGroupPosts(Context context, GroupCreation response) {
        // A null response is ignored. The response is passed both as JSON under "add_group" and as
        // its group guid under "group_id", with is_add_group set to true.
        if (response != null) {
            context.startActivity(new Intent(context, GroupPostsActivity.class)
                    .putExtra("add_group", ServiceApi.getGson().toJson(response))
                    .putExtra("is_add_group", true)
                    .putExtra("group_id", response.getGroupGuid()));
        }
    }

    /**
     * Same extras as openNewGroupPosts but with is_edit_group set. The response must not be null
     * here, because getGroupGuid is called on it directly.
     */
    public static void openEditGroupPosts(Context context, GroupCreation response) {
        context.startActivity(new Intent(context, GroupPostsActivity.class)
                .putExtra("add_group", ServiceApi.getGson().toJson(response))
                .putExtra("is_edit_group", true)
                .putExtra("group_id", response.getGroupGuid()));
    }

    public static boolean checkPostAccess(Context c, Post p, boolean b) {
        return false;
    }

    /**
     * Shows the post's popup menu with only the actions this post allows. A null post shows
     * nothing.
     */
    public static void showPostMenu(final Context context, final Post post, final View menuAnchor) {
        if (post != null) {
            final PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items whose id has no PostAction are ignored. The others dispatch on the
                    // item id: report, delete, reshare, edit and category open their own dialog or
                    // screen, and the toggle-style actions run a task directly.
                    PostAction act = PostAction.fromId(item.getItemId());
                    if (act != null) {
                        switch (item.getItemId()) {
                            case R.id.action_report:
                                Navigator.reportPost(context, post);
                                break;
                            case R.id.action_delete:
                                Navigator.deletePost(context, post);
                                break;
                            case R.id.action_reshare:
                                Navigator.resharePost(context, post);
                                break;
                            case R.id.action_edit:
                                Navigator.editPost(context, post);
                                break;
                            case R.id.action_like:
                            case R.id.action_toggle_publication:
                            case R.id.action_toggle_comment_permission:
                            case R.id.action_change_pin_group_status:
                            case R.id.action_change_poll_status:
                                // Five menu ids share one path: PostActionTask runs the chosen
                                // action, with the progress text taken from that action for this
                                // post.
                                new PostActionTask(post, act).execute(context, act.getProgressMessage(post));
                                break;
                            case R.id.action_edit_post_category:
                                Navigator.editPostCategory(context, post);
                                break;
                            default:
                                break;
                        }
                    }
                    // Returns true for every item so the popup treats each click as handled.
                    return true;
                }
            };
            PopupMenu menu = new PopupMenu(context, menuAnchor);
            menu.inflate(R.menu.post_actions);
            menu.setOnMenuItemClickListener(listener);
            List<PostAction> actions = post.getActions();
            MenuItem item;
            PostAction action;
            // Walks backward because removeItem shifts later items down. With five items, removing
            // index 2 moves the old index 3 to 2, which a forward loop at i=3 would skip.
            for (int i = menu.getMenu().size() - 1; i >= 0; i--) {
                item = menu.getMenu().getItem(i);
                action = PostAction.fromId(item.getItemId());
                // An item is kept only if its id maps to a PostAction that appears in
                // post.getActions(). Kept items get a title from the action for this post, so the
                // wording can depend on the post.
                if (action != null && actions.contains(action)) {
                    item.setTitle(action.getDisplayName(post));
                } else {
                    menu.getMenu().removeItem(item.getItemId());
                }
            }
            menu.show();
        }
    }

    public static void deletePost(final Context context, final Post post) {
        // Every button dismisses the dialog, but only the positive button starts the delete task.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    new PostActionTask(post, PostAction.Delete).execute(context, PostAction.Delete.getProgressMessage(post));
                }
            }
        };

        DialogHelper.showDialog(
                context, R.string.message_delete_post_confirm, listener)
                .show();
    }

    public static void editPost(final Context context, final Post post) {
        // Opens the post composer in edit mode with the full post serialized as JSON.
        context.startActivity(new Intent(context, CreatePostActivity.class)
                .putExtra("post_is_edit", true)
                .putExtra("post", ServiceApi.getGson().toJson(post)));
    }

    public static void editPostCategory(final Context context, final Post post) {
        // Fetches the categories of the post's group, showing a receiving message. The category
        // dialog opens only when the fetch succeeds with at least one category, so errors and
        // empty lists show nothing more here.
        new ListTask(post.getGroup().getId()).execute(context, R.string.receiving, new com.koushikdutta.async.future.FutureCallback<List<Category>>() {
            @Override
            public void onCompleted(Exception e, List<Category> result) {
                if (e == null && result != null && result.size() > 0) {
                    // The result is copied into a fresh ArrayList before it is handed to the
                    // dialog.
                    List<Category> list = new ArrayList<>();
                    list.addAll(result);
                    new DocumentSendDialog(context, R.style.Theme_MyTheme_Dialog_Alert).setItems(post, list).show();
                }
            }
        });

    }

    public static void resharePost(Context context, Post post) {
        // If the post is itself a reshare, the id of the post it reshared is used, so resharing a
        // reshare points at the source: post 12 that reshared post 7 gives post_id 7. The pure
        // content of the post on screen goes along as reshare_info.
        int postId = (post.getReshareInfo() != null) ? post.getReshareInfo().getId() : post.getId();
        context.startActivity(new Intent(context, CreatePostActivity.class)
                .putExtra("post_id", postId)
                .putExtra("reshare_info", post.getPureContent()));
    }

    public static void reportPost(final Context context, final Post post) {

        ReportDialog.ReportListener listener = new ReportDialog.ReportListener() {
            @Override
            public void onReport(String reportText, String reportTitle) {
                // The dialog's title and text go to the report task under these two bundle keys.
                Bundle bundle = new Bundle();
                bundle.putString("report_title", reportTitle);
                bundle.putString("report_description", reportText);
                new PostActionTask(post, PostAction.Report, bundle).execute(context, PostAction.Report.getProgressMessage(post));
            }
        };


        // The report dialog title is the first 50 characters of the pure content. An 80-character
        // post gives 50 characters, and shorter or null content is used unchanged.
        String title = (post.getPureContent() != null && post.getPureContent().length() > 50) ?
                post.getPureContent().substring(0, 50) :
                post.getPureContent();

        new ReportDialog(context)
                .setMinLines(2)
                .setTitleText(title)
                .setListener(listener)
                .show();

    }

    public static void openPostById(Context c, Post p) {
        // A null post is ignored; otherwise only its id is passed on, so PostActivity loads by id.
        if (p != null) {
            showPostById(c, p.getId());
        }
    }

    public static void showPostById(Context c, int postId) {
        // Only the integer post id is passed, under "post_id".
        c.startActivity(new Intent(c, PostActivity.class).putExtra("post_id", postId));
    }

    public static Intent getPostByIdIntent(Context c, int postId) {
        return new Intent(c, PostActivity.class).putExtra("post_id", postId);
    }

    public static void showShareSheet(final Context context, final Post post, final View menuAnchor) {
        if (post != null) {

            // The grid sheet is hosted by MyApplication.currentActivity rather than the given
            // context, so a current activity must exist when this runs.
            new BottomSheet.Builder(MyApplication.currentActivity, R.style.BottomSheet_StyleDialogShare).grid().title(R.string.action_inner_title)
                    .sheet(R.menu.reshare_actions).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int id) {
                    switch (id) {
                        case R.id.action_outer_share:
                            // Every share branch records an analytics event with count 1 and the
                            // shared analytics parameters before acting; copy-link records its own
                            // event inside copyPostLink.
                            Countly.sharedInstance().recordEvent(context.getResources().getString(R.string.reshare_out), AnalyticsParams.getAnalyticsParams(context), 1);
                            ShareDispatcher.share(context, post, null);
                            break;
                        case R.id.action_inner_share:
                            Countly.sharedInstance().recordEvent(context.getResources().getString(R.string.reshare_kowsarnet), AnalyticsParams.getAnalyticsParams(context), 1);
                            Navigator.resharePost(context, post);
                            break;
                        case R.id.action_copy_link:
                            Navigator.copyPostLink(post, context);
                            break;
                        case R.id.action_copy:
                            Countly.sharedInstance().recordEvent(context.getResources().getString(R.string.copy_text), AnalyticsParams.getAnalyticsParams(context), 1);
                            ClipboardManager clipboard2 = (ClipboardManager) MyApplication.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Html.fromHtml followed by toString drops the markup, so the
                            // clipboard gets plain text rather than HTML.
                            clipboard2.setText(Html.fromHtml(post.getContent()).toString());
                            Toast.makeText(MyApplication.currentActivity, MyApplication.currentActivity.getResources()
                                    .getString(R.string.copy_to_clipboard_msg), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * Records the copy-link event, puts the post's URL on the clipboard and confirms with a toast.
     */
    private static void copyPostLink(final Post post, final Context context) {
        Countly.sharedInstance().recordEvent(context.getResources().getString(R.string.copy_url_post), AnalyticsParams.getAnalyticsParams(context), 1);
        ClipboardManager clipboard2 = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard2.setText(post.getUrl());
        UiUtils.makeToast(context, context.getResources().getString(R.string.copy_post_link_to_clipboard_msg)).show();
    }

    /**
     * Shows the comment's actions in a CommentMenuDialog rather than as a popup. The PopupMenu is
     * inflated from comment_actions but never shown. Copy is added to the action list in every
     * case, and CommentActivity is added when the comment has at least one like.
     */
    public static void showCommentMenu(final Context context, final Post post, final Comment comment, final View menuAnchor) {
        if (post != null && comment != null) {
            PopupMenu menu = new PopupMenu(context, menuAnchor);
            menu.inflate(R.menu.comment_actions);
            List<CommentAction> actions = comment.getActions();
            if (!actions.contains(CommentAction.Copy)) {
                actions.add(CommentAction.Copy);
            }
            // For example, a liked count of 3 adds CommentActivity if it is missing; a count of 0
            // leaves the list as it was.
            if (comment.getLikedCount() > 0 && !actions.contains(CommentAction.CommentActivity)) {
                actions.add(CommentAction.CommentActivity);
            }
            MenuItem item;
            CommentAction action;
            // Backward walk for the same index-shifting reason as in showPostMenu. Items whose
            // action is not in the list are removed from the menu.
            for (int i = menu.getMenu().size() - 1; i >= 0; i--) {
                item = menu.getMenu().getItem(i);
                action = CommentAction.fromId(item.getItemId());
                if (action != null && actions.contains(action)) {
                    item.setTitle(action.getDisplayName(comment));
                } else {
                    menu.getMenu().removeItem(item.getItemId());
                    actions.remove(action);
                }
            }

            CommentMenuDialog dialog = new CommentMenuDialog(context, R.style.Theme_MyTheme_Dialog_Alert);
            // The dialog receives the post, the comment and the action list built above.
            dialog.bindActions(post, comment, actions).show();
        }
    }

    public static void editComment(final Context context, final Post post, final Comment comment) {
        // The entered text goes to ActionTask2 under "comment_text" as an Edit action. The input
        // starts with the comment's edit text rather than its displayed text.
        final InputDialog.InputDialogListener listener = new InputDialog.InputDialogListener() {
            @Override
            public void onInputEntered(String text) {
                Bundle bundle = new Bundle();
                bundle.putString("comment_text", text);
                new ActionTask2(post, comment, CommentAction.Edit, bundle).execute(context, CommentAction.Edit.getProgressMessage(comment));

            }
        };
        new InputDialog(context).setInputText(comment.getTextForEdit()).setCallback(listener).show();
    }

    public static void confirmDeleteComment(final Context context, final Post post, final Comment comment) {
        // Every button dismisses the dialog; only the positive button deletes the comment through
        // ActionTask2.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    new ActionTask2(post, comment, CommentAction.Delete).execute(context, CommentAction.Delete.getProgressMessage(comment));
                }
            }
        };

        DialogHelper.showDialog(context, R.string.message_delete_comment_confirm, listener).show();
    }

    /**
     * Shows a group popup with members, a membership action and an edit entry. The membership
     * entry appears only when the group has an action with a display name, and the edit entry only
     * when the user may edit the group. A null group shows nothing.
     */
    public static void showGroupMenu(final Activity c, final Group3 group, final View menuAnchor) {
        if (group != null) {
            PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_members:
                            Navigator.showGroupMembers(c, group);
                            break;
                        case R.id.group_action:
                            // The membership action is read again at click time, so the task uses
                            // the group's state when the item is tapped.
                            final MembershipAction act = group.getGroupAction();
                            new EditActionTask(group, act, 0).execute(c, act.getProgressMessage(group));
                            break;
                        case R.id.edit_group:
                            Navigator.showEditGroup(c, group.getId());
                            // The calling activity is finished after the editor starts, so
                            // pressing back from the editor does not return to this group screen.
                            c.finish();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            };
            PopupMenu menu = new PopupMenu(c, menuAnchor);
            menu.inflate(R.menu.group_actions);
            menu.setOnMenuItemClickListener(listener);

            MembershipAction act = group.getGroupAction();

            MenuItem item = menu.getMenu().findItem(R.id.group_action);
            // The entry is removed if the action, the menu item or the display name is null.
            if (act != null && item != null && act.getDisplayName(group) != null) {
                item.setTitle(act.getDisplayName(group));
            } else {
                menu.getMenu().removeItem(R.id.group_action);
            }

            MenuItem item_edit_group = menu.getMenu().findItem(R.id.edit_group);
            // The edit item's title is set from a string resource instead of the menu resource.
            if (group.isUserCanEditGroup()) {
                item_edit_group.setTitle(c.getResources().getString(R.string.edit_group_title));
            } else {
                menu.getMenu().removeItem(R.id.edit_group);
            }

            menu.show();
        }
    }

    public static void showGroup(Context context, Group3 group) {
        // A null group is ignored. The whole group goes as JSON under "group", whereas
        // showGroupById and getGroupByIdIntent pass only "group_id".
        if (group != null) {
            context.startActivity(new Intent(context, GroupPostsActivity.class)
                    .putExtra("group", ServiceApi.getGson().toJson(group)));
        }
    }

    public static void showGroupById(Context context, long group_id) {
        context.startActivity(new Intent(context, GroupPostsActivity.class)
                .putExtra("group_id", group_id));
    }

    public static Intent getGroupByIdIntent(Context context, long group_id) {
        return new Intent(context, GroupPostsActivity.class)
                .putExtra("group_id", group_id);
    }

    public static void openCreatePostForGroup(Context context, Group3 group) {
        // Opens the post composer for this group by passing the serialized group.
        context.startActivity(new Intent(context, CreatePostActivity.class)
                .putExtra("group", ServiceApi.getGson().toJson(group)));
    }

    public static void showGroupMembers(Context context, Group3 group) {
        context.startActivity(new Intent(context, GroupMembersActivity.class)
                .putExtra("group", ServiceApi.getGson().toJson(group)));
    }

    public static void openGroupMembersEdit(Context context, Group3 group, boolean IS_FROM_EDIT_GROUPS_ACTIVITY, MemberRole personType) {
        // Along with the group JSON, passes the edit-origin flag and the role's name as a string.
        // A null role would throw on toString.
        context.startActivity(new Intent(context, GroupMembersActivity.class)
                .putExtra("group", ServiceApi.getGson().toJson(group))
                .putExtra("is_from_edit_group", IS_FROM_EDIT_GROUPS_ACTIVITY)
                .putExtra("edit_group_person_type", personType.toString()));
    }

    public static void openGroupMembership(Context context, Group3 group) {
        context.startActivity(new Intent(context, GroupMemberShipActivity.class)
                .putExtra("group", ServiceApi.getGson().toJson(group)));
    }

    /**
     * Shows the circle popup with every entry from circle_actions and no filtering. Members, edit
     * and delete each go to their own helper. A null circle shows nothing.
     */
    public static void showCircleMenu(final Context activity, final Group2 circle, final View menuAnchor) {
        if (circle != null) {
            PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_members:
                            Navigator.showCircleMembers(activity, circle);
                            break;
                        case R.id.action_edit:
                            Navigator.editCircle(activity, circle);
                            break;
                        case R.id.action_delete:
                            Navigator.deleteCircle(activity, circle);
                            break;
                        default:

                            break;
                    }
                    return true;
                }
            };
            PopupMenu menu = new PopupMenu(activity, menuAnchor);
            menu.inflate(R.menu.circle_actions);
            menu.setOnMenuItemClickListener(listener);
            menu.show();
        }
    }

    public static void deleteCircle(final Context context, final Group2 circle) {
        // Every button dismisses the dialog; only the positive button runs DeleteCircleTask.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    new DeleteCircleTask(circle).execute(context, R.string.deleting_circle);
                }
            }
        };

        DialogHelper.showDialog(
                context, R.string.message_delete_circle_confirm, listener)
                .show();
    }

    public static void showNewCircleDialog(final Context context) {
        // The InputDialog validates the name with the INSERT_CIRCLE_NAME rule, then
        // CreateCircleTask runs with the entered name.
        final InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {
            @Override
            public void onInputEntered(final String input) {
                new CreateCircleTask(input).execute(context, R.string.creating_new_circle);
            }
        };
        new InputDialog(context).setCallback(inputListener).setInputKind(InputValidator.INSERT_CIRCLE_NAME).setHint(R.string.message_enter_circle_name).show();
    }

    public static void editCircle(final Context context, final Group2 circle) {
        // Same input rules as showNewCircleDialog, but the field starts with the circle's current
        // name and EditCircleTask renames that circle.
        final InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {
            @Override
            public void onInputEntered(final String input) {
                new EditCircleTask(circle, input).execute(context, R.string.editing_circle);
            }
        };
        new InputDialog(context).setCallback(inputListener).setInputKind(InputValidator.INSERT_CIRCLE_NAME).setHint(R.string.message_enter_circle_name).setInputText(circle.getName()).show();

    }

    public static void showCircleMembers(Context context, Group2 circle) {
        context.startActivity(new Intent(context, CircleMembersActivity.class)
                .putExtra("circle", ServiceApi.getGson().toJson(circle)));
    }

    /**
     * Builds a multi-choice dialog of circles for one person. A header row creates a new circle,
     * and a footer row removes the friend. The person's current circles start checked, and every
     * change in the checks sends the whole checked set to ApplyListTask.
     */
    public static void showAddToCircleDialog(final Context context, final Person person) {
        final ChoiceDialog dialog = new ChoiceDialog(context, R.style.Theme_MyTheme_Dialog_Alert);

        final SearchAdapters.FriendAdapter adapter = new SearchAdapters.FriendAdapter(context, R.layout.multi_choice_circle_item, R.id.text_view);


        // Runs on each change of the checked rows and turns list positions back into circles.
        ChoiceDialog.OnMultiChoiceListener mcl = new ChoiceDialog.OnMultiChoiceListener() {

            @Override
            public void onChoicesChanged(SparseBooleanArray mChosenIndices) {
                try {
                    //get selected items
                    int count = adapter.getCount();
                    List<Group2> data = new ArrayList<>(count);
                    int headerCount = (dialog.getListView()).getHeaderViewsCount();
                    // Reads at most as many entries as the sparse array holds, taking each key as
                    // a list row and keeping rows whose value is true. With one header and checks
                    // {1:true, 3:false}, row 1 maps to adapter item 0 and row 3 is skipped.
                    for (int i = 0; i < count; i++) {
                        if (i < mChosenIndices.size()) {
                            int position = mChosenIndices.keyAt(i);
                            if (mChosenIndices.get(position)) {
                                data.add(adapter.getItem(position - headerCount));
                            }
                        }
                    }
                    //edit circles
                    new ApplyListTask(person, data).execute(context, R.string.editing_circles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Runs after a circle is created from the header. It reloads the adapter and then appends
        // and checks the new circle.
        final com.koushikdutta.async.future.FutureCallback<Group2> circleCallback = new com.koushikdutta.async.future.FutureCallback<Group2>() {
            @Override
            public void onCompleted(Exception e, final Group2 result) {
                if (result != null && e == null) {
                    try {
                        adapter.loadFriends();
                        // The append and check are queued on the list view. getCount includes the
                        // header, so count - 1 is the last row, which is where the new circle was
                        // appended.
                        dialog.getListView().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.add(result);
                                adapter.notifyDataSetChanged();
                                int size = dialog.getListView().getCount() - 1;
                                dialog.setItemChecked(size, true);
                                dialog.getListView().setSelection(size);
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        final InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {
            @Override
            public void onInputEntered(final String input) {
                new CreateCircleTask(input).execute(context, R.string.creating_new_circle, circleCallback);
            }
        };

        // One click listener serves both the header's create button and the footer's remove-friend
        // button, telling them apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.create_new_circle:
                        new InputDialog(context).setCallback(inputListener).setInputKind(InputValidator.INSERT_CIRCLE_NAME).setHint(R.string.message_enter_circle_name).show();
                        break;
                    case R.id.remove_friend:
                        // The dialog is dismissed before the friend is removed, because the circle
                        // choices no longer apply.
                        dialog.dismiss();
                        new UserActionTask(person).execute(context, R.string.removing_friend);
                        break;
                    default:
                        break;
                }
            }
        };

        dialog.setTypeface(UiUtils.getDefaultTypeface());

        // The header is inflated against the list without being attached, then added as a list
        // header. From then on, adapter item i sits at list row headerCount + i.
        View createCircleHeader = LayoutInflater.from(context).inflate(R.layout.create_new_circle_item, dialog.getListView(), false);
        createCircleHeader.findViewById(R.id.create_new_circle).setOnClickListener(clickListener);
        dialog.getListView().addHeaderView(createCircleHeader);

        adapter.setHeaderShown(false);
        dialog.setListAdapter(adapter);

        //set checked items
        int headerCount = (dialog.getListView()).getHeaderViewsCount();
        List<Group2> defaultCircles = person.getCircles();
        // Rows start checked when the person's circles contain the adapter's circle, which depends
        // on how Group2 defines equality. A null or empty circle list leaves every row unchecked.
        if (defaultCircles != null && defaultCircles.size() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (defaultCircles.contains(adapter.getItem(i))) {
                    dialog.setItemChecked(headerCount + i, true);
                }
            }
        }

        // The footer is inflated against the dialog's footer container and then handed to
        // setFooterView.
        View removeFriendItem = LayoutInflater.from(context).inflate(R.layout.remove_friend_item, dialog.getFooterContainer(), false);
        removeFriendItem.findViewById(R.id.remove_friend).setOnClickListener(clickListener);

        dialog.setFooterView(removeFriendItem);
        dialog.setMultiChoiceListener(mcl);
        dialog.show();

    }

    public static void openMessage(Context context, Message message, InboxFilter inbox) {
        // A null message is ignored. The message goes as JSON from SocialApiService's Gson, and
        // the inbox filter goes under "message_type" as its name.
        if (message != null) {
            Intent intent = new Intent(context, MessageActivity.class);
            intent.putExtra("message", SocialApiService.getGson().toJson(message));
            intent.putExtra("message_type", inbox.toString());
            context.startActivity(intent);
        }
    }

    /**
     * Shows a message popup whose entries are filtered by the actions the message allows on the
     * inbox or sent side. Any exception while building the menu is printed and no menu appears.
     * flag must not be null, because equals is called on it.
     */
    public static void showMessageMenu(final Context context, final Message message, final boolean isInbox, final View link, String flag) {
        if (message != null) {
            try {
                PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items with no MessageAction are ignored. Delete asks for confirmation
                        // and reply opens the composer with the message. Any other mapped action
                        // runs ActionTask directly.
                        MessageAction act = MessageAction.fromId(item.getItemId());
                        if (act != null) {
                            switch (item.getItemId()) {
                                case R.id.action_delete:
                                    Navigator.deleteMessage(context, message, isInbox);
                                    break;
                                case R.id.action_reply:
                                    Intent intent = new Intent(context, SendMessageActivity.class)
                                            .putExtra("message", ServiceApi.getGson().toJson(message));
                                    context.startActivity(intent);
                                    break;
                                default:
                                    new ActionTask(message, act, isInbox).execute(context, act.getProgressMessage());
                                    break;
                            }
                        }
                        return true;
                    }
                };
                PopupMenu menu = new PopupMenu(context, link);
                menu.inflate(R.menu.message_actions);


                // Notification entries lose the reply item before filtering.
                if (flag.equals(InboxFilter.Notification.toString()))
                    menu.getMenu().removeItem(R.id.action_reply);

                menu.setOnMenuItemClickListener(menuListener);

                List<MessageAction> actions = message.getActions(isInbox);
                MenuItem item;
                MessageAction action;
                // Backward walk for the same index-shifting reason as in showPostMenu. An item
                // stays only if its action is in message.getActions(isInbox).
                for (int i = menu.getMenu().size() - 1; i >= 0; i--) {
                    item = menu.getMenu().getItem(i);
                    action = MessageAction.fromId(item.getItemId());
                    if (action != null && actions.contains(action)) {
                        item.setTitle(action.getDisplayName(message));
                    } else {
                        menu.getMenu().removeItem(item.getItemId());
                    }

                }
                menu.show();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteMessage(final Context context, final Message message, final boolean isInbox) {
        // Every button dismisses the dialog; only the positive button deletes the message through
        // ActionTask with the same inbox flag.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    new ActionTask(message, MessageAction.Delete, isInbox).execute(context, MessageAction.Delete.getProgressMessage());
                }
            }
        };

        DialogHelper.showDialog(
                context, R.string.message_delete_message_confirm, listener)
                .show();
    }

    public static void openFeedback(Context c) {
        c.startActivity(new Intent(c, FeedbackActivity.class));
    }

    public static void openLatestChanges(Context context) {
        // The event name comes from MyApplication.currentActivity's resources, so a current
        // activity must exist. The screen then loads release_note.html from the assets with a
        // title from resources.
        Countly.sharedInstance().recordEvent(MyApplication.currentActivity.getResources().getString(R.string.latest_change));
        context.startActivity(new Intent(context, HtmlViewActivity.class).putExtra("title",
                context.getResources().getString(R.string.new_changes)).putExtra("asset_html", "release_note.html"));
    }

    public static void openProfileEdit(Context c) {
        c.startActivity(new Intent(c, ProfileEditActivity.class));
    }

    public static void showLogin(Context c) {
        Intent intent = new Intent(c, AuthenticatorActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole task with the login screen, so back
        // cannot return to earlier screens. NEW_TASK also lets a non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.startActivity(intent);
    }

    /**
     * Asks for confirmation, then removes the account while a loading dialog shows. Either outcome
     * ends on a cleared-task login screen. Only a successful removal also wipes the stored
     * credentials and cached data.
     */
    public static void logout(final Context context) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    final Dialog loading = DialogHelper.showLoading(context, R.string.message_please_wait);
                    // The loading dialog is dismissed first thing in the callback, before either
                    // branch runs.
                    loading.show();
                    AuthenticatorHelper.getInstance().removeAccount(new com.koushikdutta.async.future.FutureCallback<Boolean>() {
                        @Override
                        public void onCompleted(Exception e, Boolean result) {
                            loading.dismiss();
                            // Success means no exception and a true result. The steps run in
                            // order: finish the activity if there is one, clear the stored person,
                            // user name, password and token, mark the app as logged out, clear the
                            // user data, then open login.
                            if (e == null && result) {
                                if (context instanceof Activity)
                                    ((Activity) context).finish();
                                AppSettings.getInstance().clearPersonInfo();

                                AppSettings.getInstance().setUsername("");
                                AppSettings.getInstance().setPassword("");
                                AppSettings.getInstance().setToken("");
                                AppSettings.getInstance().setLogOutApp(true);
                                Navigator.clearUserData();
                                Intent intent = new Intent(context, AuthenticatorActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            } else {
                                UiUtils.makeToast(context, context.getResources().getString(R.string.message_action_fail)).show();
                                Intent intent = new Intent(context, AuthenticatorActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        };

        DialogHelper.showDialog(context, R.string.message_logout_confirm, listener).show();
    }

    /**
     * Clears the push user id first, outside the try. Inside the try, an exception in any step
     * skips the steps after it: if clearAuthToken throws, no cache entry is removed and
     * AppDataCleaner does not run.
     */
    public static void clearUserData() {
        PushRegistrar.clearUserId();

        try {
            ApiClient.clearAuthToken();
            CacheManager cm = CacheManager.getInstance();

            cm.remove("GroupCategories");
            cm.remove("MyGroups");
            cm.remove("MyCircles");
            cm.remove("MyProfile");
            cm.remove("PeopleCategories");
            cm.remove("PostRecipients");
            cm.remove("HomePosts");
            cm.remove("ReceivedMessages");
            cm.remove("SentMessages");
            cm.remove("Mapping");
            cm.remove("WhcApps");
            // Cleans up with the application context rather than a screen context.
            AppDataCleaner.clear(MyApplication.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes when the field is empty and not required, or when the validator accepts the text. An
     * empty required field still goes to the validator. On failure, the resource toast is shown
     * and focus moves to the field. Example: an empty optional field passes without calling
     * validate.
     */
    public static boolean validateInput(EditText editText, InputValidator validator, boolean required, int errorResourceId) {
        boolean b;
        final Editable text = editText.getText();
        if ((org.apache.commons.lang3.StringUtils.isEmpty(text) && !required) || validator.validate(text)) {
            b = true;
        } else {
            UiUtils.makeToast(editText.getContext(), errorResourceId).show();
            editText.requestFocus();
            b = false;
        }
        return b;
    }

    public static boolean validatePattern(Context context, String message, CharSequence input, Pattern pattern) {
        boolean b;
        // A null pattern or an empty pattern string always passes. find() matches anywhere in the
        // input, so a digit pattern accepts "a1b". Only a failure shows the message toast.
        if (pattern == null || org.apache.commons.lang3.StringUtils.isEmpty(pattern.pattern()) || pattern.matcher(input).find()) {
            b = true;
        } else {
            b = false;
        }
        if (!b) {
            UiUtils.makeToast(context, message).show();
        }
        return b;
    }

    public static boolean validateNotEmpty(EditText tb) {
        String message;

        // isBlank treats whitespace-only text as empty, so "   " fails. The toast substitutes the
        // field's hint into the message, and focus moves to the field.
        if (org.apache.commons.lang3.StringUtils.isBlank(tb.getText())) {
            boolean b = false;
            final Context context = tb.getContext();
            final Resources resources = context.getResources();
            message = String.format(resources.getString(R.string.message_complete_input_unformatted), tb.getHint());
            UiUtils.makeToast(tb.getContext(), message).show();
            tb.requestFocus();
            return b;
        }
        return true;

    }

    public static boolean validatePasswordLength(EditText editText) {
        boolean b;
        // Requires at least 5 characters: "abcd" fails and "abcde" passes. A failure shows a fixed
        // toast and focuses the field.
        if (editText.getText().toString().length() < 5) {
            b = false;
            final Context context = editText.getContext();
            final Resources resources = context.getResources();
            String message = resources.getString(R.string.message_pass_input_counter);
            UiUtils.makeToast(editText.getContext(), message).show();
            editText.requestFocus();
        } else {
            b = true;
        }

        return b;

    }

    public static boolean validateMinLength(EditText editText, final int i) {
        boolean b;
        // Fails when the text is shorter than i. The toast formats i into the message, so
        // validateMinLength(field, 8) on a 6-character text reports 8.
        if (editText.getText().toString().length() < i) {
            b = false;
            final Context context = editText.getContext();
            final Resources resources = context.getResources();
            String message = String.format(resources.getString(R.string.message_pass_input_counter_value), String.valueOf(i));
            UiUtils.makeToast(editText.getContext(), message).show();
            editText.requestFocus();
        } else {
            b = true;
        }

        return b;

    }

    /**
     * Shared post-list click listener. The header count is subtracted from the tapped position
     * before the item is looked up. The header count is read from ListView or StaggeredGridView;
     * any other parent counts as having no headers.
     */
    public static AdapterView.OnItemClickListener onPostClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCount = 0;
            if (parent instanceof ListView)
                headerCount = ((ListView) parent).getHeaderViewsCount();
            else if (parent instanceof com.etsy.android.grid.StaggeredGridView)
                headerCount = ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();

            // With one header, tapping position 3 looks up item 2. A cast failure or lookup error
            // is printed and nothing opens.
            int pos = position - headerCount;
            try {
                Post p = (Post) parent.getItemAtPosition(pos);
                Navigator.openPostById(view.getContext(), p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same header adjustment as the post listener; the item is expected to be a Group3 and opens
     * through showGroup.
     */
    public static AdapterView.OnItemClickListener onGroupClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCount = 0;
            if (parent instanceof ListView)
                headerCount = ((ListView) parent).getHeaderViewsCount();
            else if (parent instanceof com.etsy.android.grid.StaggeredGridView)
                headerCount = ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();

            int pos = position - headerCount;
            try {
                Group3 g = (Group3) parent.getItemAtPosition(pos);
                Navigator.showGroup(view.getContext(), g);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same header adjustment. A User item is turned into a Person holding only its id before the
     * profile opens, and any other item is cast to Person.
     */
    public static AdapterView.OnItemClickListener onUserClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCount = 0;
            if (parent instanceof ListView)
                headerCount = ((ListView) parent).getHeaderViewsCount();
            else if (parent instanceof com.etsy.android.grid.StaggeredGridView)
                headerCount = ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();

            int pos = position - headerCount;
            try {
                Object p = parent.getItemAtPosition(pos);
                Navigator.openProfile(view.getContext(), p instanceof User ? Person.ofId(((User) p).getId()) : (Person) p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same header adjustment; the item is expected to be a Group2 and opens its members screen.
     */
    public static AdapterView.OnItemClickListener onCircleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCount = 0;
            if (parent instanceof ListView)
                headerCount = ((ListView) parent).getHeaderViewsCount();
            else if (parent instanceof com.etsy.android.grid.StaggeredGridView)
                headerCount = ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();

            int pos = position - headerCount;
            try {
                Group2 p = (Group2) parent.getItemAtPosition(pos);
                Navigator.showCircleMembers(view.getContext(), p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Long press on a people row shows or hides that row's ignore button. The row view must be a
     * CardViewEx holding a PeopleItemView, because both casts depend on it.
     */
    public static AdapterView.OnItemLongClickListener onIgnoreLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            CardViewEx card = (CardViewEx) view;
            PeopleItemView contentView = (PeopleItemView) card.getContentView();
            // Hides the button when it is already visible or when the person is already ignored,
            // so an ignored person never gets the button from here. Otherwise the button is shown.
            if (contentView.getIgnoreBtn().getVisibility() == View.VISIBLE || contentView.getData().isIgnored()) {
                contentView.getIgnoreBtn().setVisibility(View.GONE);
            } else {
                contentView.getIgnoreBtn().setVisibility(View.VISIBLE);
            }
            // Returning true consumes the long press.
            return true;
        }
    };
    /**
     * Unlike the other listeners, this one does not subtract a header count, and it always opens
     * the message with the Private filter.
     */
    public static AdapterView.OnItemClickListener onMessageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Message m = (Message) parent.getItemAtPosition(position);
                Navigator.openMessage(view.getContext(), m, InboxFilter.Private);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static boolean routeLink(Context context, String url) {
        boolean isRouteLink = false;
        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        if (SocialApiService.DEBUG) {
            Log.e("LOG", "routeLink url: " + url);
            Log.e("LOG", "routeLink schema: " + schema);
            Log.e("LOG", "routeLink schema: " + uri.getHost());
        }
        if ("post_view".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                Navigator.showPostById(context, Integer.valueOf(uri.getHost()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("groups_profile".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                // The host is parsed as an int and widened to the long that showGroupById takes.
                Navigator.showGroupById(context, Integer.valueOf(uri.getHost()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("user".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                // String.valueOf turns a missing host into the text "null", which is then passed
                // on as the user name.
                Navigator.showProfileByUserName(context, String.valueOf(uri.getHost()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("post_search".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                Navigator.showPostSearch(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("groups_requests".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                Navigator.showGroupRequests(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("post_tag".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                Navigator.showHashTagPosts(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("media".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                Navigator.openMedia(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                Navigator.downloadFile(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("image".equalsIgnoreCase(schema)) {
            try {
                isRouteLink = true;
                Navigator.openImage(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("page".equalsIgnoreCase(schema)) {
            try {
                // For the page scheme the host names the screen. The checks are separate ifs on
                // distinct values, so at most one matches, and an unknown host still returns true
                // without opening anything.
                isRouteLink = true;
                if ("groups_invitations".equalsIgnoreCase(uri.getHost()))
                    Navigator.showGroupInvitations(context);
                if ("groups".equalsIgnoreCase(uri.getHost())) {

                    List<String> params = uri.getPathSegments();
                    String filter = (params != null && params.size() > 0) ? params.get(0) : null;
                    Navigator.showGroupPage(context, filter);

                }
                if ("groups_filter".equalsIgnoreCase(uri.getHost())) {

                    List<String> params = uri.getPathSegments();
                    String category_id = (params != null && params.size() > 0) ? params.get(0) : null;
                    // The Tag has only its name set, taken from the first path segment. With no
                    // segment that name is null.
                    Tag cat = new Tag();
                    cat.setName(category_id);
                    Navigator.showGroupsByCategory(context, cat);
                }

                if ("search".equalsIgnoreCase(uri.getHost())) {
                    Navigator.showSearch(context, uri);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isRouteLink;
    }

    public static Intent getIntentFromRouteLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        if (SocialApiService.DEBUG) {

            Log.e("LOG", "getIntentFromRouteLink schema: " + schema);
            Log.e("LOG", "getIntentFromRouteLink getHost: " + uri.getHost());
        }

        if ("post_view".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getPostByIdIntent(context, Integer.valueOf(uri.getHost()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("http".equalsIgnoreCase(schema) || "https".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getOpenUrlIntent(context, url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("groups_profile".equalsIgnoreCase(schema)) {
            try {

                return Navigator.getGroupByIdIntent(context, Integer.valueOf(uri.getHost()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("user".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getProfileByUserNameIntent(context, String.valueOf(uri.getHost()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("post_search".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getPostSearchIntent(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("groups_requests".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getGroupRequestsIntent(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("post_tag".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getHashTagPostsIntent(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("media".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getMediaIntent(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getFileDownloadIntent(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("image".equalsIgnoreCase(schema)) {
            try {
                return Navigator.getImageIntent(context, uri.getHost());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("page".equalsIgnoreCase(schema)) {
            try {
                if ("groups_invitations".equalsIgnoreCase(uri.getHost()))
                    return Navigator.getGroupInvitationsIntent(context);
                if ("groups".equalsIgnoreCase(uri.getHost())) {

                    List<String> params = uri.getPathSegments();
                    final String filter = (params != null && params.size() > 0) ? params.get(0) : null;
                    // Without a path segment this falls back to the plain groups screen; with one,
                    // the segment becomes the category id.
                    return (filter != null) ? Navigator.getGroupPageIntent(context, filter) : Navigator.getGroupsIntent(context);

                }
                if ("groups_filter".equalsIgnoreCase(uri.getHost())) {

                    List<String> params = uri.getPathSegments();
                    final String category_id = (params != null && params.size() > 0) ? params.get(0) : null;
                    Tag cat = new Tag();
                    cat.setName(category_id);
                    return Navigator.getGroupsByCategoryIntent(context, cat);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private static void showSearch(Context context, Uri uri) {
        List<String> params = uri.getPathSegments();
        // Both segments are read before the try, so a link with fewer than two segments throws out
        // of this method, and routeLink's own try catches it.
        String query = params.get(0);
        String filter = params.get(1);

        try {
            String search_type = "";
            String entity_type = "";
            String tag_names = "";
            String entity_subtype = "";
            JSONObject jsonReader = new JSONObject(filter);
            if (jsonReader.has("search_type"))
                search_type = jsonReader.getString("search_type");
            if (jsonReader.has("entity_type"))
                entity_type = jsonReader.getString("entity_type");
            if (jsonReader.has("tag_names"))
                tag_names = jsonReader.getString("tag_names");
            if (jsonReader.has("entity_subtype"))
                entity_subtype = jsonReader.getString("entity_subtype");
            if (search_type.equals("all")) {
                context.startActivity(new Intent(context, SearchAllActivity.class)
                        .putExtra("search_query", query));
            }
            if (search_type.equals("tags") && entity_type.equals("user")) {
                // A tag search for users sends the tag names and the query as the tag value to the
                // people-by-tags screen.
                Intent intent = new Intent(context, PeopleByTagsActivity.class);
                intent.putExtra("peopleTagName", tag_names);
                intent.putExtra("peopleTagValue", query);
                context.startActivity(intent);
            }
            if (search_type.equals("entities") && entity_type.equals("user")) {
                Navigator.searchPeople(context, query);
            }
            if (search_type.equals("entities") && entity_type.equals("group")) {
                Navigator.searchGroups(context, query);
            }
            // Object entities are searched as posts only when the subtype is exactly "thewire".
            if (search_type.equals("entities") && entity_type.equals("object") && entity_subtype.equals("thewire")) {
                Navigator.showPostSearch(context, query);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the groups screen, adding group_category_id only when an id is given.
     */
    private static void showGroupPage(Context context, String id2) {
        if (SocialApiService.DEBUG) {
            Log.e("LOG", "showGroupPage: " + id2);
        }
        Intent intent = new Intent(context, GroupsActivity.class);
        if (id2 != null)
            intent.putExtra("group_category_id", id2);
        context.startActivity(intent);
    }

    private static Intent getGroupPageIntent(Context context, String id2) {
        if (SocialApiService.DEBUG) {
            Log.e("LOG", "showGroupPageIntent: " + id2);
        }
        Intent intent = new Intent(context, GroupsActivity.class);
        if (id2 != null)
            intent.putExtra("group_category_id", id2);
        return intent;
    }

    private static Intent getGroupsIntent(Context context) {
        return new Intent(context, GroupsActivity.class);
    }

    /**
     * Opens the groups screen with its invitation filter set.
     */
    private static void showGroupInvitations(Context c) {
        c.startActivity(new Intent(c, GroupsActivity.class).putExtra("group_filter_is_invitation", true));
    }

    private static Intent getGroupInvitationsIntent(Context c) {
        return new Intent(c, GroupsActivity.class).putExtra("group_filter_is_invitation", true);
    }

    /**
     * Opens the master-size image in an external viewer through openUrl. The current auth token
     * and the URL-encoded id are appended to the media base URL; Uri.encode turns "a b" into
     * "a%20b".
     */
    private static void openImage(Context context, String id) {
        openUrl(context, ServiceConfig.getMediaBaseUrl() + "?auth_token=" + ApiClient.getAuthToken()
                + "&method=image.get&id=" + Uri.encode(id) + "&size=master");
    }

    /**
     * Builds a view intent for a master-size image URL with the auth token and encoded id, without
     * starting it.
     */
    private static Intent getImageIntent(Context context, String id) {
        return getOpenUrlIntent(context, ServiceConfig.getMediaBaseUrl() + "image/get?auth_token=" + ApiClient.getAuthToken()
                + "&id=" + Uri.encode(id) + "&size=master");
    }

    /**
     * Opens the file download URL, with the auth token and encoded id, in whatever app handles it.
     */
    private static void downloadFile(Context context, String id) {
        openUrl(context, ServiceConfig.getMediaBaseUrl() + "file/download?auth_token=" + ApiClient.getAuthToken()
                + "&id=" + Uri.encode(id));
    }

    private static Intent getFileDownloadIntent(Context context, String id) {
        return getOpenUrlIntent(context, ServiceConfig.getMediaBaseUrl() + "file/download?auth_token=" + ApiClient.getAuthToken()
                + "&id=" + Uri.encode(id));
    }

    /**
     * Opens the media stream URL, with the auth token and encoded id, in whatever app handles it.
     */
    private static void openMedia(Context context, String id) {
        openUrl(context, ServiceConfig.getMediaBaseUrl() + "media/stream?auth_token=" + ApiClient.getAuthToken()
                + "&id=" + Uri.encode(id));

    }

    private static Intent getMediaIntent(Context context, String id) {
        return (getOpenUrlIntent(context, ServiceConfig.getMediaBaseUrl() + "media/stream?auth_token=" + ApiClient.getAuthToken()
                + "&id=" + Uri.encode(id)));
    }

    public static void showPostSearch(Context c, String filter) {
        // The search filter is passed under "filter".
        Intent intent = new Intent(c, PostSearchActivity.class);
        intent.putExtra("filter", filter);
        c.startActivity(intent);
    }

    private static Intent getPostSearchIntent(Context c, String filter) {
        Intent intent = new Intent(c, PostSearchActivity.class);
        intent.putExtra("filter", filter);
        return intent;
    }

    /**
     * Builds a Group3 with only its id set and passes it as JSON to the membership screen.
     * Integer.valueOf throws on a non-numeric id, which the routeLink try catches.
     */
    private static void showGroupRequests(Context context, String group_id) {
        Group3 group = new Group3();
        group.setId(Integer.valueOf(group_id));
        context.startActivity(new Intent(context, GroupMemberShipActivity.class)
                .putExtra("group", ServiceApi.getGson().toJson(group)));
    }

    private static Intent getGroupRequestsIntent(Context context, String group_id) {
        Group3 group = new Group3();
        group.setId(Integer.valueOf(group_id));
        return (new Intent(context, GroupMemberShipActivity.class)
                .putExtra("group", ServiceApi.getGson().toJson(group)));
    }

    /**
     * Wraps text in underline, font and strong tags that Html.fromHtml understands: "Docs" becomes
     * "<u><font color= #1976D2><strong>Docs</strong></font></u>".
     */
    public static String formatLink(String url_name) {
        return "<u><font color= #1976D2><strong>" + url_name + "</strong></font></u>";
    }


    /**
     * Rewrites span tags as underlined, coloured bold text, keeping the span's attributes on an
     * inner u tag. "<span class=x>a</span>" becomes "<u><font color= #ff0000><strong><u
     * class=x>a</u></strong></font></u>".
     */
    public static String highlightSpan(String text) {
        return text.replace("<span", "<u><font color= #ff0000><strong><u")
                .replace("</span>", "</u></strong></font></u>");
    }

    /**
     * "<mark>a</mark>" becomes "<font color= #ff0000><strong><u>a</u></strong></font>", so marked
     * text renders as coloured, bold and underlined after Html parsing.
     */
    public static String highlightMarks(String text) {
        return text.replace("<mark>", "<font color= #ff0000><strong><u>")
                .replace("</mark>", "</u></strong></font>");
    }

    public static String wrapLinkHtmlAlt(String text) {
        return formatLink(text);
    }


    /**
     * Converts mark tags first, then parses the HTML with the given image getter and no tag
     * handler, then replaces every URLSpan with a LinkSpan so link taps go through routeLink.
     */
    public static Spanned toSpannedHtml(String response, Html.ImageGetter imageGetter) {

        Spanned text = Html.fromHtml(highlightMarks(response), imageGetter, null);
        return replaceUrlSpans(text);
    }

    /**
     * The cast relies on the Spanned from Html.fromHtml also being Spannable. The spans are
     * changed in place and the same object is returned.
     */
    private static Spanned replaceUrlSpans(Spanned text) {
        Spannable s = (Spannable) text;
        int start = 0;
        int end = text.length();
        // The span array is a snapshot taken before the loop, so the LinkSpans added inside it are
        // not visited again.
        Object[] spans = s.getSpans(start, end, Object.class);

        for (Object span : spans) {
            // Remove all hyperlink spans and create our own ones.
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            int spanFlags = s.getSpanFlags(span);

            if (span instanceof URLSpan) {
                URLSpan urlSpan = (URLSpan) span;
                s.removeSpan(span);

                // The new span reuses the old span's start, end and flags, so it covers exactly
                // the same text.
                span = new LinkSpan(urlSpan.getURL());
                s.setSpan(span, spanStart, spanEnd, spanFlags);
            }
        }

        return text;
    }

    /**
     * Reads a whole asset as text, adding "\n" after every line, so lines "a" and "b" give
     * "a\nb\n". Any read error is swallowed and whatever was read so far is returned, which may be
     * an empty string.
     */
    public static String readAssetText(Context c, String file) {
        BufferedReader reader = null;
        StringBuilder html = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            is = c.getResources().getAssets().open(file, AssetManager.ACCESS_RANDOM);
            isr = new InputStreamReader(is);
            reader = new BufferedReader(
                    isr);
            String line;
            while ((line = reader.readLine()) != null) {
                html.append(line).append("\n");
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // All three readers are closed in one try, so an exception on the first close skips
            // the ones after it.
            try {
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }

        }
        return html.toString();
    }

    /**
     * Plain text replacements that remove style property names but keep their values:
     * "font-size:14px" becomes "14px". "<font color=x>" becomes "<color=x>", every "</font>" is
     * removed, and every "width=" gets "width=\"100%;\"" placed in front of its old value.
     */
    public static String cleanHtmlStyles(String response) {
        response = response.replace("text-align:", "");
        response = response.replace("font-family:", "");
        response = response.replace("font-size:", "");
        response = response.replace("line-height:", "");
        response = response.replace("dir=", "");
        response = response.replace("width=", "width=\"100%;\"");
        response = response.replace("font color", "color");
        response = response.replace("</font>", "");
        return response;
    }

    /**
     * The lint check for a missing Parcelable CREATOR is suppressed for this span.
     */
    @SuppressLint("ParcelCreator")
    public static class LinkSpan extends ColoredUrlSpan {
        public LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // Tries the app's own link routing first. Only when routeLink does not recognise the
            // scheme is the parent span's click handling used, and any exception from it is
            // printed.
            boolean b = routeLink(widget.getContext(), getURL());
            if (!b) {
                try {
                    super.onClick(widget);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void openInBlogApp(Context context, Post post) {
        // The target package name comes from a string resource. A non-null launch intent means it
        // is installed and launchable, and then the post's HTML content is sent to it; otherwise a
        // download prompt is shown.
        PackageManager pm = context.getPackageManager();
        try {
            Intent mIntent = pm.getLaunchIntentForPackage(context.getResources().getString(R.string.kowsarblog_app_pakage));
            if (mIntent != null) {
                sendToBlogApp(context, post.getContent());
            } else {
                showDownloadAppDialog(String.format(context.getResources().getString(R.string.message_download_app),
                        context.getResources().getString(R.string.kowsarblog_title)), context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a confirmation dialog with the given message. Only the positive button starts the
     * download; any button dismisses the dialog.
     */
    public static void showDownloadAppDialog(CharSequence message, final Context context) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    downloadBlogApp(context);
                }
            }
        };

        DialogHelper.showDialog(context, message, listener).show();

    }

    private static void downloadBlogApp(final Context context) {
        // ChannelTask is asked for the target package using this app's last installed version
        // code. On success, FileDownloader fetches the returned URL under resource name and title
        // strings; on failure or a null result, a connection-failure toast is shown.
        int versionCode = AppSettings.getInstance().getLastInstalledVersion();
        new ChannelTask(versionCode, context.getResources().getString(R.string.kowsarblog_app_pakage)).execute(context, context.getResources().getString(R.string.get_down_link_app_kowsarblog_msg), new com.koushikdutta.async.future.FutureCallback<AppUpdateInfo>() {
            @Override
            public void onCompleted(Exception e, AppUpdateInfo result) {
                if (result != null && e == null) {
                    FileDownloader.downloadApp(context, result.getDownloadURL(), context.getResources().getString(R.string.kowsarblog_name),
                            context.getResources().getString(R.string.kowsarblog_title));
                } else {
                    UiUtils.makeToast(context, R.string.connection_fail).show();
                }

            }
        });
    }

    public static void sendToBlogApp(Context context, String text) {
        try {
            // Sends the text as plain text to one fixed activity in another package, wrapped in a
            // chooser with the share title. If that activity cannot be started, the exception is
            // printed.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            intent.setComponent(new ComponentName("ir.whc.kowsarblog", "ir.whc.kowsarblog.ui.ShareIntentReceiverActivity"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when the caller or this app holds WRITE_EXTERNAL_STORAGE.
     */
    public static boolean hasStoragePermission(Context context) {
        boolean b = false;
        int res = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (res == PackageManager.PERMISSION_GRANTED) {
            b = true;
        }
        return b;
    }


}
