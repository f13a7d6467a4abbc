/*
 * Turns a push notification's deep link into an Intent for the screen it names. fromSchema maps
 * the link's scheme text to a constant, and getIntent switches on that constant, reads ids from
 * the Uri host and fills the extras the target activity expects. A System link that points at the
 * configured server is rewritten into a PostView, GroupsProfile or UserProfile link and fed back
 * through getIntent once. A failure or an unmatched kind ends at HomeActivity.
 */
package ir.talnorel.sn.service.push_service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.talnorel.sn.app.AdvertisementActivity;
import ir.talnorel.sn.app.GroupPostsActivity;
import ir.talnorel.sn.app.GroupsActivity;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.app.MessageActivity;
import ir.talnorel.sn.app.MessageBoxActivity;
import ir.talnorel.sn.app.PostActivity;
import ir.talnorel.sn.app.ProfileActivity;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.social.service.ServiceConfig;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.util.Navigator;

import java.util.List;

public enum DeepLinkType {
    PostView, GroupsProfile, GroupsInvitation, Groups, UserProfile, PrivateMessageBox, NotificationMessageBox, Advertisement,System;

    /**
     * Holds the last Intent built. Every branch assigns it before returning, so its value carries
     * no meaning between calls.
     */
    private static Intent intent;


    public static DeepLinkType fromSchema(String schema) {


        // Matching ignores case, so "POST_VIEW" also gives PostView. A scheme matching none of the
        // nine strings returns null, which getIntent turns into a HomeActivity intent. A null
        // schema throws NullPointerException, since equalsIgnoreCase is called on it.
        return schema.equalsIgnoreCase("post_view") ? PostView :
                schema.equalsIgnoreCase("groups_profile") ? GroupsProfile :
                        schema.equalsIgnoreCase("groups_invitation") ? GroupsInvitation :
                                schema.equalsIgnoreCase("groups") ? Groups :
                                        schema.equalsIgnoreCase("user_profile") ? UserProfile :
                                                schema.equalsIgnoreCase("__private_message_box") ? PrivateMessageBox :
                                                        schema.equalsIgnoreCase("__notification_message_box") ? NotificationMessageBox :
                                                                schema.equalsIgnoreCase("advertisement") ? Advertisement:
                                                                        schema.equalsIgnoreCase("system") ? System : null;

    }


    public static Intent getIntent(Context context, DeepLinkType link, Uri deepLink) {
        try {
            if (link != null) {
                switch (link) {
                    case PostView:
                        intent = new Intent(context, PostActivity.class);
                        intent.putExtra("post_id", Integer.parseInt(deepLink.getHost()));
                        return intent;
                    case UserProfile:
                        intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("user_id", Integer.parseInt(deepLink.getHost()));
                        return intent;
                    case PrivateMessageBox:
                        try {
                            // A host of 7 opens MessageActivity with a Message holding only id 7,
                            // serialized by SocialApiService. An id of 0, a negative id or an
                            // unparsable host opens MessageBoxActivity on page 2 instead.
                            long messageId = Long.parseLong(deepLink.getHost());
                            Message message = new Message();
                            message.setId(messageId);
                            if (messageId > 0) {
                                intent = new Intent(context, MessageActivity.class);
                                intent.putExtra("message", SocialApiService.getInstance().serializeMessage(message));
                            } else {
                                intent = new Intent(context, MessageBoxActivity.class);
                                intent.putExtra("INITIAL_ACTIVE_PAGE", 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            intent = new Intent(context, MessageBoxActivity.class);
                            intent.putExtra("INITIAL_ACTIVE_PAGE", 2);

                        }
                        return intent;
                    case NotificationMessageBox:
                        try {
                            // Handled like the private box, but every fallback opens
                            // MessageBoxActivity on page 0.
                            long messageId = Long.parseLong(deepLink.getHost());
                            Message message = new Message();
                            message.setId(messageId);
                            if (messageId > 0) {
                                intent = new Intent(context, MessageActivity.class);
                                intent.putExtra("message", SocialApiService.getInstance().serializeMessage(message));
                            } else {
                                intent = new Intent(context, MessageBoxActivity.class);
                                intent.putExtra("INITIAL_ACTIVE_PAGE", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            intent = new Intent(context, MessageBoxActivity.class);
                            intent.putExtra("INITIAL_ACTIVE_PAGE", 0);
                        }
                        return intent;
                    case GroupsProfile:
                        // Group ids are parsed as long, while post and user ids must fit in an
                        // int.
                        intent = new Intent(context, GroupPostsActivity.class).putExtra("group_id", Long.parseLong(deepLink.getHost()));
                        return intent;
                    case Groups:
                        intent = new Intent(context, GroupsActivity.class).putExtra("group_category_id", "invitations");
                        return intent;
                    case GroupsInvitation:
                        intent = new Intent(context, GroupsActivity.class).putExtra("group_filter_is_invitation", true);
                        return intent;
                    case Advertisement:
                        try {
                            String route = deepLink.toString().replace("advertisement://","");
                            if (route != null && !route.equals("") && route.length() > 3) {
                                intent = Navigator.getIntentFromRouteLink(context, route);
                            } else {
                                intent = new Intent(context, AdvertisementActivity.class);
                            }
                        } catch (Exception e) {
                            intent = new Intent(context, AdvertisementActivity.class);
                            e.printStackTrace();
                        }
                        return intent;
                    case System:
                        if (!deepLink.toString().startsWith("system://" + ServiceConfig.getServer())) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(deepLink.toString().replace("system://", "")));

                        } else {
                            // Links to the site are mapped to the matching in-app screen
                            try {
                                DeepLinkType deepLinkType = null;
                                Uri uri = null;
                                List<String> pathSegment = Uri.parse(deepLink.toString().replace("system://", "")).getPathSegments();
                                String host = pathSegment.get(0);
                                if (host.equals("thewire")) {
                                    deepLinkType = PostView;
                                    uri = Uri.parse("post_view://" + Long.valueOf(pathSegment.get(2)));
                                } else if (host.equals("groups")) {
                                    deepLinkType = GroupsProfile;
                                    uri = Uri.parse("groups_profile://" + Long.valueOf(pathSegment.get(2)));
                                } else if (host.equals("profile")) {
                                    deepLinkType = UserProfile;
                                    uri = Uri.parse("user_profile://" + Long.valueOf(pathSegment.get(1)));
                                }
                                return getIntent(context, deepLinkType, uri);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A path with too few segments or a non-numeric id lands here.
                                intent = new Intent(context, HomeActivity.class);
                            }
                        }
                        return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when link is null or a case threw outside its own try, since each case
        // returns on its own.
        intent = new Intent(context, HomeActivity.class);
        return intent;
    }


}
